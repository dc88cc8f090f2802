/*
 * Hosts the registration steps as fragments in one frame, starting with AccountTypeFragment. The
 * fragments drive navigation through the ActivityToFragmentCommunicator methods. Both the back key
 * and any options item step back through the fragment manager's back stack, and the activity
 * closes from the last step.
 */
package com.tornetia.education.auth.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.tornetia.education.R;
import com.tornetia.education.auth.ui.fragment.AccountTypeFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CustomActivity;

import java.util.Stack;

public class RegisterActivity extends CustomActivity implements ActivityToFragmentCommunicator {

    Stack<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        fragments = new Stack<>();
        initFragment(R.id.frame, new AccountTypeFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        back();
        return super.onOptionsItemSelected(item);
    }

    /** RegisterCustomFragment Communication Handlers*/
    @Override
    public void displayFragment(Fragment fragment) {
        initFragment(R.id.frame, fragment);
    }

    @Override
    public void pushFragment(Fragment fragment) {
        fragments.push(fragment);
    }

    @Override
    public Fragment popFragment() {
        return null;
    }

    /** On Back Button */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through back(), and false is returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }

    private void back(){
        // Only a count of exactly one finishes the activity; any other count, including zero, goes
        // to popBackStack.
        if(getSupportFragmentManager().getBackStackEntryCount() == 1){
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

}
