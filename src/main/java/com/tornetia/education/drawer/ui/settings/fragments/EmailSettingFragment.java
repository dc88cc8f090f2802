package com.tornetia.education.drawer.ui.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_setting_email, container, false);
        initUser();
        initUI(rootView);
        sendAnalytics(getClass());
        return rootView;
    }

    @Override
    protected void initUI(View rootView) {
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
        String email = email_edit.getText().toString().trim();
        String password = password_edit.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("password", password);
        return body;
    }
}
