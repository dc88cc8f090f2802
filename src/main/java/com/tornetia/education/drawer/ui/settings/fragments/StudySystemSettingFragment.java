/*
 * Edits the education system, school type and school name for "users/update-study-system". Each
 * spinner is filled from a string array and starts at the user's stored id. Its selected position
 * is sent back as the id, so array order must match the server's ids.
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;


import com.tornetia.education.R;
import com.tornetia.education.auth.model.StudySystem;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Education system, school type and school. A spinner position is the id sent (0 = not set).
 */
public class StudySystemSettingFragment extends UpdateSettingFragment {

    private Spinner spinner_edu_system, spinner_school_type;
    private EditText school_edit;

    public StudySystemSettingFragment() {
        setFragmentTitle("Study system");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_study_system;
    }

    @Override
    protected void initUI(View rootView) {
        spinner_edu_system = rootView.findViewById(R.id.spinner_edu_system);
        spinner_school_type = rootView.findViewById(R.id.spinner_school_type);
        school_edit = rootView.findViewById(R.id.school_edit);
        save_btn = rootView.findViewById(R.id.save_btn);
        school_edit.setTypeface(typeface);
        save_btn.setTypeface(typeface);
        save_btn.setOnClickListener(this);

        // Array indices double as ids, with position 0 as the unset entry.
        String[] systems = getResources().getStringArray(R.array.home_edu_systems);
        String[] types = getResources().getStringArray(R.array.home_school_types);
        spinner_edu_system.setAdapter(new StringSpinnerAdapter(getActivity(), systems));
        spinner_school_type.setAdapter(new StringSpinnerAdapter(getActivity(), types));

        StudySystem studySystem = tornetiaUser.studySystem;
        // An id is applied only when it is between 1 and length minus 1; for example, with four
        // systems, id 4 or 0 leaves the spinner at position 0.
        if (studySystem.getEduSystemId() > 0 && studySystem.getEduSystemId() < systems.length) {
            spinner_edu_system.setSelection(studySystem.getEduSystemId());
        }
        if (studySystem.getSchoolTypeId() > 0 && studySystem.getSchoolTypeId() < types.length) {
            spinner_school_type.setSelection(studySystem.getSchoolTypeId());
        }
        school_edit.setText(studySystem.getSchool());
    }

    @Override
    protected String getPath() {
        return "users/update-study-system";
    }

    @Override
    protected JSONObject getChanges() throws JSONException {
        // Never returns null, so save always posts, even when nothing is chosen, which sends
        // positions 0 and an empty school.
        JSONObject body = new JSONObject();
        body.put("edu_system_id", spinner_edu_system.getSelectedItemPosition());
        body.put("school_type", spinner_school_type.getSelectedItemPosition());
        body.put("school", school_edit.getText().toString().trim());
        return body;
    }
}
