/*
 * Collects the old password, the new one and its confirmation for "users/update-password". Only
 * the first two fields are required before UpdateSettingFragment posts the body.
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.view.View;
import android.widget.EditText;


import com.tornetia.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old password, new password and its confirmation; the server checks them.
 */
public class PasswordSettingFragment extends UpdateSettingFragment {

    private EditText old_password_edit, password_edit, password_confirm_edit;

    public PasswordSettingFragment() {
        setFragmentTitle("Password");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_password;
    }

    @Override
    protected void initUI(View rootView) {
        old_password_edit = rootView.findViewById(R.id.old_password_edit);
        password_edit = rootView.findViewById(R.id.password_edit);
        password_confirm_edit = rootView.findViewById(R.id.password_confirm_edit);
        save_btn = rootView.findViewById(R.id.save_btn);
        // Only the button gets the typeface here; the three input fields keep their layout font.
        save_btn.setTypeface(typeface);
        save_btn.setOnClickListener(this);
    }

    @Override
    protected String getPath() {
        return "users/update-password";
    }

    @Override
    protected JSONObject getChanges() throws JSONException {
        // None of the fields is trimmed, so spaces are part of the password.
        String old_password = old_password_edit.getText().toString();
        String password = password_edit.getText().toString();
        // The confirmation is neither required nor compared with the new password here; it is sent
        // as typed.
        if (old_password.isEmpty() || password.isEmpty()) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("old_password", old_password);
        body.put("password", password);
        body.put("password_confirmation", password_confirm_edit.getText().toString());
        return body;
    }
}
