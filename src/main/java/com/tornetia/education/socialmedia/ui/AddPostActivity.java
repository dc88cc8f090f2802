/*
 * Screen for writing a post from a body text, a type picked in a spinner, and an optional image.
 * onCreate binds the views, builds an AddPostPresenter with the "user_id" kept in Shared storage,
 * and fills the spinner from that presenter's type list. Picking an image goes gallery chooser,
 * then onActivityResult, which passes the result to the presenter, then showPickedImg, which
 * decodes, stores and compresses the image and swaps the pick button for a preview. Submitting
 * hands the current bitmap and text to the presenter, and clearFields puts the form back to that
 * starting state.
 */
package com.tornetia.education.socialmedia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornetia.education.R;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;
import com.tornetia.education.socialmedia.presenter.AddPostPresenter;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.CustomDialogPostPending;
import com.tornetia.education.util.M;
import com.tornetia.education.util.Shared;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Acts as the presenter's IAddPostView and as the ClearPostForm callback of the post-pending
 * dialog, so both can reset or read this form.
 */
public class AddPostActivity extends CustomActivity implements IAddPostView, CustomDialogPostPending.ClearPostForm {
    //XML
    @BindView(R.id.img)
    Button postImgBtn;
    @BindView(R.id.post_body_edit_text)
    EditText post_body_ed;
    @BindView(R.id.post_image)
    ImageView postImgPreview;
    @BindView(R.id.add_post)
    Button add_post;
    @BindView(R.id.post_types)
    Spinner types;
    //vars
    private SpinnerAdapter typeSpinnerAdapter;
    private AddPostPresenter addPostPresenter;
    /**
     * Stays null until an image has been picked and decoded, and again once clearFields empties the
     * form. makeRequest passes it on as it is, null included.
     */
    private Bitmap bitmap;


    /**
     * Only the image and body text go to the presenter here; the spinner choice is not passed but
     * stays readable through getSelectedType.
     */
    @OnClick(R.id.add_post)
    public void makeRequest() {
        addPostPresenter.addPost(bitmap, post_body_ed.getText().toString());
    }

    /**
     * Both the pick button and the preview are wired here, so tapping a preview that is already
     * shown picks a replacement image.
     */
    @OnClick({R.id.img, R.id.post_image})
    public void pickImg() {
        openGallery();
    }

    private void openGallery() {
        if (CommonUtils.isStoragePermissionGranted(this)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Nothing opens when storage permission is missing. The request code comes back through
            // onActivityResult, which hands it to the presenter.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), AddPostPresenter.PICK_IMAGE_REQUEST);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_post_activity);
        ButterKnife.bind(this);
        //setup typeface
        postImgBtn.setTypeface(typeface);
        post_body_ed.setTypeface(typeface);
        add_post.setTypeface(typeface);

        String user_id = Shared.getInstance(this).load("user_id");
        // The presenter must exist before the spinner is set up, because its type list feeds the
        // adapter.
        addPostPresenter = new AddPostPresenter(this, user_id);
        //init spinners
        typeSpinnerAdapter = new StringSpinnerAdapter(this, addPostPresenter.getTypes());
        types.setAdapter(typeSpinnerAdapter);

        setupActionBar();
        setCustomTitle(getString(R.string.add_post_activity_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addPostPresenter.getImageFromAlbum(this, requestCode, resultCode, data);
    }

    @Override
    public void showPickedImg(Uri path) {
        try {
            Timber.d(path.toString());
            // The full-size decode is written to a file first, then that file is compressed back
            // into a bitmap, so the field ends up holding the compressed version. The button and
            // preview switch only after both steps succeed; an IOException is only printed and
            // leaves the visibility as it was.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
            File imageFile = CommonUtils.persistImage(bitmap, path.getAuthority(), this);
            bitmap = new Compressor(this).compressToBitmap(imageFile);
            postImgBtn.setVisibility(View.GONE);
            postImgPreview.setVisibility(View.VISIBLE);
            postImgPreview.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSelectedType() {
        // Returns a position, not the item itself, so index 0 is the first type; clearFields
        // resets to that position.
        return types.getSelectedItemPosition();
    }

    @Override
    public void showErrorToast() {
        M.showToast(this, getString(R.string.post_validation));
    }

    @Override
    public void clearFields() {
        // Undoes showPickedImg: the preview is hidden, the pick button comes back, and the image
        // reference is dropped.
        post_body_ed.setText("");
        types.setSelection(0);
        postImgPreview.setVisibility(View.GONE);
        postImgBtn.setVisibility(View.VISIBLE);
        bitmap = null;
    }

    @Override
    public void close() {
        this.finish();
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
