/*
 * Shows the welcome screen with the bundled font on its message and two buttons. Start replaces
 * the whole task with DrawerActivity, and share hands off to CommonUtils.share.
 */
package com.tornetia.education.auth.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetia.education.R;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.util.CommonUtils;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener{
    Button start_btn;
    Button share_btn;
    TextView welcome_msg;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Loaded once from the app's assets and shared by all three views below.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");

        // Initilaization
        start_btn = findViewById(R.id.start_btn);
        welcome_msg = findViewById(R.id.welcome_msg);
        share_btn = findViewById(R.id.share_btn);

        // Configuration
        start_btn.setTypeface(typeface);
        welcome_msg.setTypeface(typeface);
        share_btn.setTypeface(typeface);

        // Handlers
        start_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through with no action.
        switch (v.getId()){
            case R.id.start_btn:
                Intent goToDrawer = new Intent(this, DrawerActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task before the drawer starts, so
                // back from the drawer cannot return to this or earlier screens.
                goToDrawer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToDrawer);
                finish();
                break;
            case R.id.share_btn:
                CommonUtils.share(this);
                break;
        }
    }
}
