/*
 * Non-cancelable dialog with two buttons that hands the user's choice to an optional
 * ClearPostForm. Ok calls close, the add-new-post button calls clearFields, and each then
 * dismisses the dialog. The click methods are wired by ButterKnife.bind through their @OnClick
 * annotations, so bind must run in onCreate after the content is set.
 */
package com.tornetia.education.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornetia.education.R;

public class CustomDialogPostPending extends Dialog
{
    private Context context;
    private Typeface typeface;

    @BindView(R.id.add_new_post)
    Button add_new_post;

    @BindView(R.id.ok)
    Button button;
    @BindView(R.id.title)
    TextView title;
    /**
     * Optional; when it is null, both buttons still dismiss the dialog but no callback runs.
     */
    private ClearPostForm clearPostFields;

    public CustomDialogPostPending(@NonNull Context context)
    {
        super(context);
        this.context = context;
    }

    public void setClearPostFields(ClearPostForm clearPostFields)
    {
        this.clearPostFields = clearPostFields;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_post_pending);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        ButterKnife.bind(this);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        title.setTypeface(typeface);
        button.setTypeface(typeface);
        add_new_post.setTypeface(typeface);
        // The user cannot dismiss the dialog with back or an outside tap, so from the user's side
        // one of the two buttons is the way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @OnClick(R.id.ok)
    void close()
    {
      if (clearPostFields !=null)
          clearPostFields.close();

      this.dismiss();
    }
    @OnClick(R.id.add_new_post)
    void addNewPost()
    {
        if (clearPostFields !=null)
            clearPostFields.clearFields();

        this.dismiss();
    }

    /**
     * close answers the ok button, and clearFields answers the add-new-post button.
     */
    public interface ClearPostForm
    {
        public void clearFields();

        void close();
    }
}
