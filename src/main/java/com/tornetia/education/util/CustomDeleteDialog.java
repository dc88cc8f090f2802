/*
 * Dialog with a delete button and a skip button that reports a delete choice for one list
 * position. The position is fixed at construction and handed back unchanged through
 * DialogDeletionListener.onDelete, so the caller decides what it refers to. Every button press
 * closes the dialog.
 */
package com.tornetia.education.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Answer;
import com.tornetia.education.browse.model.Question;

/**
 * This class responsible for creating
 * dialog that confirms deleting the item at a given position.
 */
public class CustomDeleteDialog extends Dialog implements View.OnClickListener
{


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.skipDeleteBtn)
    Button skipDeleteBtn;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;

    Activity activity;

    private DialogDeletionListener dialogDeletionListener;
    private Answer answer = null;
    /**
     * Index supplied by the caller and returned as-is to the listener; it is not checked against
     * any list.
     */
    private int position;
    private Question question = null;

    public CustomDeleteDialog(@NonNull Activity activity, int position)
    {
        super(activity);
        this.activity = activity;
        this.position = position;
    }

    /**
     * Must be set before the user can press delete, because onClick calls the listener without a
     * null check.
     */
    public void setDialogDeletionListener(DialogDeletionListener dialogDeletionListener)
    {
        this.dialogDeletionListener = dialogDeletionListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content must be set before ButterKnife.bind, which looks up the buttons and the
        // title in the window's views.
        setContentView(R.layout.custom_delete_dialog);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        ButterKnife.bind(this);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/jf_flat_regular.ttf");
        deleteBtn.setOnClickListener(this);
        skipDeleteBtn.setOnClickListener(this);
        deleteBtn.setTypeface(typeface);
        skipDeleteBtn.setTypeface(typeface);
        title.setTypeface(typeface);
    }

    @Override
    public void onClick(View view)
    {
        // Delete notifies the listener first and then dismisses; any other button, here the skip
        // button, only dismisses.
        switch (view.getId())
        {
            case R.id.deleteBtn:
                dialogDeletionListener.onDelete(position);
                break;

            default:
                this.dismiss();

        }
        this.dismiss();

    }

    public interface DialogDeletionListener
    {
        void onDelete(int position);
    }
}
