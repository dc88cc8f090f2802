/*
 * Shows the grade and country of the current user's curriculum, or a placeholder when none is set.
 * getData reads the curriculum from TornetiaUser.getCurrentUser on every onResume, so a change
 * saved in AddCurriculumActivity appears on return. initUI must run before getData, because
 * getData writes into the two text views it finds. Any exception while reading, including one from
 * getCurrentUser, is logged and shows the connection error toast.
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.curriculum.model.Curriculum;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.ui.settings.SettingFragment;
import com.tornetia.education.util.M;

/**
 * Shows the stored curriculum; "change" opens AddCurriculumActivity, which saves the new one.
 */
public class CurriculumSettingFragment extends SettingFragment implements View.OnClickListener {

    private static final String LOG_TAG = CurriculumSettingFragment.class.getSimpleName();

    /**
     * Filled by getData, never by initUI.
     */
    private TextView grade_name, curriculum_country;

    public CurriculumSettingFragment() {
        setFragmentTitle("Curriculum");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_setting_curriculum, container, false);
        initUI(rootView);
        sendAnalytics(getClass());
        return rootView;
    }

    @Override
    public void onResume() {
        // onResume always follows onCreateView, so the views used by getData already exist.
        super.onResume();
        // the curriculum may have changed in AddCurriculumActivity
        getData();
    }

    @Override
    protected void initUI(View rootView) {
        grade_name = rootView.findViewById(R.id.grade_name);
        curriculum_country = rootView.findViewById(R.id.curriculum_country);
        Button change_btn = rootView.findViewById(R.id.change_curriculum_btn);
        grade_name.setTypeface(typeface);
        curriculum_country.setTypeface(typeface);
        change_btn.setTypeface(typeface);
        change_btn.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        try {
            Curriculum curriculum = TornetiaUser.getCurrentUser(getActivity()).curriculum;
            // With no curriculum, the country text and flag are also cleared, since the view may
            // still show them from an earlier resume.
            if (curriculum == null) {
                grade_name.setText(R.string.home_no_curriculum);
                curriculum_country.setText("");
                // Resource id 0 means no drawable on that side, so all four sides end up empty.
                curriculum_country.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                grade_name.setText(curriculum.grade.getName());
                curriculum_country.setText(curriculum.country.getName());
                // The third argument is the right-hand drawable, so the flag sits after the
                // country name.
                curriculum_country.setCompoundDrawablesWithIntrinsicBounds(0, 0, curriculum.getCountryFlag(), 0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            onError();
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), AddCurriculumActivity.class));
    }

    @Override
    protected void onError() {
        M.showToast(getActivity(), getString(R.string.connection_error));
    }
}
