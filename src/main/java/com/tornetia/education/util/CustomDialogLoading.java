/*
 * Loading dialog with a single title label in the app font that the user cannot close; code that
 * shows it must also dismiss it.
 */
package com.tornetia.education.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;

/**
 * This dialog responsible for handling custom loading
 */
public class CustomDialogLoading extends Dialog
{

    Activity context;
    Typeface typeface;
    @BindView(R.id.loadingTitle)
    TextView loadingTitle;

    public CustomDialogLoading(@NonNull Activity context)
    {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_loading);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        ButterKnife.bind(this);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        loadingTitle.setTypeface(typeface);
        // Together these two flags block both outside taps and the back key, so the dialog stays
        // up until dismiss is called.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


    }
}
