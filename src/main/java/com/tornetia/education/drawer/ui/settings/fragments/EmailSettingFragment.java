/*
 * Changes the user's e-mail address, which must be confirmed with the password. initUI shows the
 * stored address. getChanges builds the body only when both fields are filled.
 * UpdateSettingFragment adds the user fields and posts it to "users/update-email".
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.tornetia.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new e-mail, confirmed with the password.
 */
public class EmailSettingFragment extends UpdateSettingFragment {

    private EditText email_edit, password_edit;

    public EmailSettingFragment() {
        setFragmentTitle("E-mail");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_email;
    }

    @Override
    protected void initUI(View rootView) {
        // initUI runs after initUser, so tornetiaUser is already set here.
        TextView current_email = rootView.findViewById(R.id.current_email);
        email_edit = rootView.findViewById(R.id.email_edit);
        password_edit = rootView.findViewById(R.id.password_edit);
        save_btn = rootView.findViewById(R.id.save_btn);
        current_email.setTypeface(typeface);
        email_edit.setTypeface(typeface);
        save_btn.setTypeface(typeface);
        save_btn.setOnClickListener(this);

        current_email.setText(tornetiaUser.getEmail());
    }

    @Override
    protected String getPath() {
        return "users/update-email";
    }

    @Override
    protected JSONObject getChanges() throws JSONException {
        // The e-mail is trimmed but the password is not, so " secret " is sent with its spaces.
        String email = email_edit.getText().toString().trim();
        String password = password_edit.getText().toString();
        // Null makes the parent show the complete-data toast and skip the request.
        if (email.isEmpty() || password.isEmpty()) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("password", password);
        return body;
    }
}
