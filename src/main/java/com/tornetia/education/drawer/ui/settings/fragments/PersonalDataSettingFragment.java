/*
 * Edits the name, phone and gender for "users/update-profile". initUI fills the form from the
 * stored user. getChanges turns the checked radio back into a number, so a user's gender id
 * round-trips through the radio group.
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;


import com.tornetia.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name, phone and gender (1 male, 2 female).
 */
public class PersonalDataSettingFragment extends UpdateSettingFragment {

    private EditText name_edit, phone_edit;
    private RadioGroup gender_group;

    public PersonalDataSettingFragment() {
        setFragmentTitle("Personal data");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_personal_data;
    }

    @Override
    protected void initUI(View rootView) {
        name_edit = rootView.findViewById(R.id.name_edit);
        phone_edit = rootView.findViewById(R.id.phone_edit);
        gender_group = rootView.findViewById(R.id.gender_group);
        save_btn = rootView.findViewById(R.id.save_btn);
        name_edit.setTypeface(typeface);
        phone_edit.setTypeface(typeface);
        save_btn.setTypeface(typeface);
        save_btn.setOnClickListener(this);

        name_edit.setText(tornetiaUser.getName());
        phone_edit.setText(tornetiaUser.getPhone());
        // Any id other than 1 or 2 leaves both radios unchecked.
        if (tornetiaUser.getGenderId() == 1) {
            gender_group.check(R.id.male_radio);
        } else if (tornetiaUser.getGenderId() == 2) {
            gender_group.check(R.id.female_radio);
        }
    }

    @Override
    protected String getPath() {
        return "users/update-profile";
    }

    @Override
    protected JSONObject getChanges() throws JSONException {
        // Only the name is required; an empty phone is sent as an empty string.
        String name = name_edit.getText().toString().trim();
        if (name.isEmpty()) {
            return null;
        }
        // Stays 0 when no radio is checked, so a user who never chose a gender sends gender 0.
        int gender = 0;
        if (gender_group.getCheckedRadioButtonId() == R.id.male_radio) {
            gender = 1;
        } else if (gender_group.getCheckedRadioButtonId() == R.id.female_radio) {
            gender = 2;
        }
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("phone", phone_edit.getText().toString().trim());
        body.put("gender", gender);
        return body;
    }
}
