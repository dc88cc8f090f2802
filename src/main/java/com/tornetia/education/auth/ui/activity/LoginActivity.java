/*
 * Hosts a LoginFragment in the frame container. The back key or any options item closes the
 * screen, and activity results are passed on to the hosted fragment.
 */
package com.tornetia.education.auth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.tornetia.education.R;
import com.tornetia.education.auth.ui.fragment.LoginFragment;
import com.tornetia.education.util.CustomActivity;

public class LoginActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initFragment(R.id.frame, new LoginFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to whichever fragment currently sits in the frame, so that
        // fragment sees results delivered to this activity.
        getSupportFragmentManager().findFragmentById(R.id.frame).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Returns false for every key, back included, after finishing on back.
        return false;
    }
}
