/*
 * Drives the add-post screen: it passes a picked gallery image to the view, checks the post text
 * and chosen type, and sends the post to the server with an optional Base64 JPEG image. A loading
 * dialog covers the upload. On success it is swapped for a pending dialog that can clear the form,
 * and on error it is only dismissed.
 */
package com.tornetia.education.socialmedia.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.socialmedia.ui.IAddPostView;
import com.tornetia.education.util.CustomDialogLoading;
import com.tornetia.education.util.CustomDialogPostPending;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPostPresenter implements VolleyRequest.VolleyCallBackJson {

    public static final int PICK_IMAGE_REQUEST = 1;

    private static final String BASE_URL = "https://social.example/api/";

    private IAddPostView addPostView;
    private CustomDialogLoading customDialogLoading;
    private CustomDialogPostPending customDialogPostPending;
    private String user_id;

    public AddPostPresenter(IAddPostView addPostView, String user_id) {
        this.addPostView = addPostView;
        this.user_id = user_id;
        customDialogLoading = new CustomDialogLoading(addPostView.getContext());
    }

    /**
     * Acts only on a successful result from the PICK_IMAGE_REQUEST chooser that carries a URI; any
     * other result is ignored.
     */
    public void getImageFromAlbum(Activity activity, int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri uri = data.getData();
            addPostView.showPickedImg(uri);
        }

    }

    /**
     * Index 0 is a prompt rather than a post type, which is why storePost rejects a selected type
     * of 0; the other indexes are sent as post_type_id.
     */
    public String[] getTypes() {
        return new String[]{"اختر نوع الحوار", "فكرة", "سؤال", "إنجاز"};
    }

    //upload post to the server
    public void addPost(Bitmap postImg, String postBody) {

        // An empty body shows the error toast and sends nothing; the chosen type is checked later,
        // in storePost.
        if (postBody.isEmpty()) {
            addPostView.showErrorToast();
        } else {
            try {
                storePost(postImg, postBody, user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void storePost(Bitmap postImg, String postBody, String user_id) throws JSONException {

        customDialogLoading.show();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", user_id);

        if (postImg != null ) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 50 to keep the payload small. Base64.DEFAULT inserts line breaks
            // into the encoded text.
            postImg.compress(Bitmap.CompressFormat.JPEG,50,stream);
            byte[] byte_arr = stream.toByteArray();
            String encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
            jsonObject.put("image", encodedImage);
        }

        // The image is already encoded by this point, but with no type chosen nothing is sent and
        // the loading dialog shown above is closed again.
        if(addPostView.getSelectedType() == 0){
            customDialogLoading.dismiss();
            addPostView.showErrorToast();
        }else {
            jsonObject.put("post_type_id", addPostView.getSelectedType());
            jsonObject.put("body", postBody);
            jsonObject.put("android", true);
            // The callback is registered on the shared VolleyRequest instance before the request
            // goes out, so the response reaches onSuccess or onError here.
            VolleyRequest.getInstance().setVolleyCallBackJson(this);
            VolleyRequest.getInstance().postRequest(BASE_URL + "post/store", jsonObject);
        }

    }

    @Override
    public void onSuccess(JSONObject response) {

        // The pending dialog appears only while the loading dialog is still up; the cast requires
        // the view's context to implement ClearPostForm, or a ClassCastException is thrown.
        if (customDialogLoading != null && customDialogLoading.isShowing()) {
            customDialogLoading.dismiss();

            customDialogPostPending = new CustomDialogPostPending(addPostView.getContext());
            customDialogPostPending.setClearPostFields((CustomDialogPostPending.ClearPostForm) addPostView.getContext());
            customDialogPostPending.show();
        }

    }

    @Override
    public void onError(VolleyError error) {
        customDialogLoading.dismiss();
    }

}
