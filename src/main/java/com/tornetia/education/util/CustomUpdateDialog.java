/*
 * Shows an update prompt with two messages, an update button that opens the app's store page
 * through CommonUtils, and a skip text that closes the prompt. onCreate sets the layout and binds
 * the views with ButterKnife before it attaches listeners and the font, because the fields are
 * null until binding.
 */
package com.tornetia.education.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;

public class CustomUpdateDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.update_btn)
    Button updateBtn;
    @BindView(R.id.text_skip)
    TextView skip;
    @BindView(R.id.msg1)
    TextView msg1;
    @BindView(R.id.msg2)
    TextView msg2;

    Context context;
    public CustomUpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            // The dialog stays open after the store is opened; only skip dismisses it.
            case R.id.update_btn:
                CommonUtils.openPlayStore(context);
                break;
            case R.id.text_skip:
                this.dismiss();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface regular_typeface;

        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_update);
        // The transparent decor background lets the layout's own shape show in place of the
        // default dialog frame.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        ButterKnife.bind(this);
        regular_typeface = Typeface.createFromAsset(context.getAssets(),"fonts/jf_flat_regular.ttf");
        updateBtn.setOnClickListener(this);
        skip.setOnClickListener(this);
        msg1.setTypeface(regular_typeface);
        msg2.setTypeface(regular_typeface);
        skip.setTypeface(regular_typeface);
        updateBtn.setTypeface(regular_typeface);
    }
}
