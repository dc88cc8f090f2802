/*
 * Yes/no dialog for logging out. Yes signs the user out through TornetiaUser and opens the Splash
 * screen as the root of a new task. No does nothing beyond closing, and both paths dismiss the
 * dialog afterwards.
 */
package com.tornetia.education.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.Splash;
import com.tornetia.education.auth.model.TornetiaUser;

/**
 * This dialog responsible for handling user logout
 */
public class CustomDialogLogout extends Dialog implements View.OnClickListener
{

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.no)
    Button no;

    @BindView(R.id.yes)
    Button yes;
    /**
     * Used both to read the font asset and to start Splash.
     */
    Activity context;
    Typeface typeface;

    public CustomDialogLogout(Activity context)
    {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_logout);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Binding must follow setContentView so that the four views already exist in the window.
        ButterKnife.bind(this);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        yes.setTypeface(typeface);
        no.setTypeface(typeface);
        title.setTypeface(typeface);
        desc.setTypeface(typeface);


    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.no:

                break;

            case R.id.yes:

                TornetiaUser.signOut(context);
                Intent intent = new Intent(context, Splash.class);
                // NEW_TASK combined with CLEAR_TASK removes the task's existing activities, so
                // pressing back after logout cannot return to screens of the signed-out user.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;

        }
        // Runs for every button, after the sign-out work when yes was pressed.
        this.dismiss();

    }
}
