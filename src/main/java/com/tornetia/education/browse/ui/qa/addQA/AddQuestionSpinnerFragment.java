/*
 * Builds a four-level chain of spinners (country, grade, subject, lesson) and, when the question
 * field is tapped, opens AddQuestionFragment for the chosen subject and lesson. SpinnerData loads
 * each level and reports back through onSpinnerInitialized with a level number. Selecting a real
 * entry at one level asks SpinnerData for the next level, and that callback fills the next
 * spinner. Values stored in Shared (ids and names) decide the first lists loaded and which entries
 * are preselected. Spinner position 0 has no entry in SpinnerData's arrays, so every lookup uses
 * position - 1, and position 0 counts as "nothing chosen".
 */
package com.tornetia.education.browse.ui.qa.addQA;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.ui.qa.spinner.SpinnerData;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.M;
import com.tornetia.education.util.RootFragment;
import com.tornetia.education.util.Shared;

public class AddQuestionSpinnerFragment extends RootFragment implements SpinnerData.SpinnerCallBack, View.OnClickListener {
    @BindView(R.id.spinnerGrades)
    Spinner gradeSpinner;
    @BindView(R.id.spinnerSubjects)
    Spinner subjectSpinner;
    @BindView(R.id.spinnerCountries)
    Spinner countrySpinner;
    @BindView(R.id.spinnerLessons)
    Spinner lessonSpinner;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.questionEdit)
    EditText questionEdit;
    @BindView(R.id.userImg)
    ImageView userImg;

    @BindView(R.id.card_add_question)
    LinearLayout card_add_question;

    private final String LOG_TAG = getClass().getSimpleName();
    private SpinnerData spinnerData;
    private TornetiaUser tornetiaUser;
    /**
     * Read from the current user in onActivityCreated and passed to AddQuestionFragment; stays
     * null if loading the user throws.
     */
    private String user_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // An existing view is reused rather than inflated again, but ButterKnife.bind still runs
        // on every call so the bound fields point at that view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_spinner_add_question, container, false);
        }
        ButterKnife.bind(this, view);
        sendAnalytics(getClass());
        setFragmentTitle(R.string.add_question);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The question field works as a button: tapping it opens the next screen instead of
        // accepting text here.
        questionEdit.setOnClickListener(this);

        spinnerData = new SpinnerData();
        spinnerData.setSpinnerCallBack(this);
        // All four levels are requested up front from the stored country, grade and subject ids,
        // so a returning user sees the previous choice without reselecting; a stored value that
        // isn't a number makes Integer.valueOf throw here.
        spinnerData.initCountrySpinner();
        spinnerData.initGradeSpinner(Integer.valueOf(Shared.getInstance(getActivity()).load("country_id")));
        spinnerData.initSubjectSpinner(Integer.valueOf(Shared.getInstance(getActivity()).load("grade_id")));
        spinnerData.initLessonsSpinner(Integer.valueOf(Shared.getInstance(getActivity()).load("subject_id")));

        questionEdit.setTypeface(typeface);
        userName.setTypeface(typeface);

        // Any exception while loading the user or the image is printed and swallowed, leaving the
        // name and picture unset while the spinners keep working.
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
            user_id = TornetiaUser.getCurrentUser(getActivity()).getId();
            userName.setText(tornetiaUser.getName());

            Glide.with(getActivity())
                    .load(tornetiaUser.getProfileImg())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(userImg) {
                        // Wraps the loaded bitmap in a circular drawable so the profile picture is
                        // shown round.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userImg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSpinnerInitialized(String[] data, int spinnerLevel) {
        // 1 = countries, 2 = grades, 3 = subjects, 4 = lessons
        switch (spinnerLevel) {
            case 1:
                // Falls back to 1 when the stored country id isn't a number; the id is then used
                // directly as the spinner position.
                int countryId = 1;
                try {
                    countryId = Integer.valueOf(Shared.getInstance(getActivity()).load("country_id"));
                } catch (NumberFormatException e) {
                }
                StringSpinnerAdapter countryAdapter = new StringSpinnerAdapter(getActivity(), data);
                countrySpinner.setAdapter(countryAdapter);
                // A stored id of 7 is shown at position 4; for example, id 3 selects position 3,
                // while id 7 selects position 4.
                if (countryId == 7) {
                    countryId = 4;
                }
                countrySpinner.setSelection(countryId);

                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 loads nothing; position 2 loads grades for getCountries()[1].
                        if (position > 0) {
                            // Grades are loaded for the id of the country shown at this position.
                            spinnerData.initGradeSpinner(spinnerData.getCountries()[position - 1].getId());
                            gradeSpinner.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case 2:
                // Grade results that arrive while the country spinner is still at position 0 are
                // dropped, so this level depends on the country selection being set first.
                if (countrySpinner.getSelectedItemPosition() > 0) {
                    StringSpinnerAdapter gradeAdapter = new StringSpinnerAdapter(getActivity(), data);
                    gradeSpinner.setAdapter(gradeAdapter);
                    String gradeName = Shared.getInstance(getActivity()).load("grade_name");
                    // The grade is preselected by the stored grade name, not the id, with getIndex
                    // giving its position in the new adapter.
                    int gradePosition = spinnerData.getIndex(gradeSpinner, gradeName);
                    gradeSpinner.setSelection(gradePosition);
                    gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The null check keeps a selection event from indexing grades before
                            // they are loaded.
                            if (spinnerData.getGrades() != null && position > 0) {
                                int gradeID = spinnerData.getGrades()[position - 1].getId();
                                spinnerData.initSubjectSpinner(gradeID);
                                subjectSpinner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                break;
            case 3:
                // Same pattern as grades: subject data is applied only after a real grade has been
                // chosen.
                if (gradeSpinner.getSelectedItemPosition() > 0) {
                    StringSpinnerAdapter spinnerSubjectAdapter = new StringSpinnerAdapter(getActivity(), data);
                    subjectSpinner.setAdapter(spinnerSubjectAdapter);

                    String subjectName = Shared.getInstance(getActivity()).load("subject_name");
                    int subjectPosition = spinnerData.getIndex(subjectSpinner, subjectName);
                    subjectSpinner.setSelection(subjectPosition);
                    subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // With position 1 the subject id comes from getSubjects()[0] and its
                            // lessons are requested.
                            if (spinnerData.getSubjects() != null && position > 0) {
                                int subjectID = spinnerData.getSubjects()[position - 1].getId();
                                spinnerData.initLessonsSpinner(subjectID);
                                lessonSpinner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                break;
            case 4:
                // Lesson data is applied only when a real subject is selected.
                if (subjectSpinner.getSelectedItemPosition() > 0) {
                    StringSpinnerAdapter spinnerLessonAdapter = new StringSpinnerAdapter(getActivity(), data);
                    lessonSpinner.setAdapter(spinnerLessonAdapter);
                    lessonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Any lesson selection, position 0 included, reveals the question
                            // card, so choosing a lesson is optional.
                            card_add_question.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    String lessonName = Shared.getInstance(getActivity()).load("lesson_name");

                    // A stored lesson name equal to the text "null" means no lesson was saved, so
                    // the first position is selected.
                    if (!lessonName.equals("null")) {
                        int lessonPosition = spinnerData.getIndex(lessonSpinner, lessonName);
                        lessonSpinner.setSelection(lessonPosition);
                    } else {
                        lessonSpinner.setSelection(0);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the question field is registered with this listener; other ids do nothing.
        switch (v.getId()) {
            case R.id.questionEdit:
                displayAddQuestionFragment();
                break;
        }
    }

    private void displayAddQuestionFragment() {
        // Country, grade and subject are required; the lesson is not.
        if (countrySpinner.getSelectedItemPosition() == 0 || gradeSpinner.getSelectedItemPosition() == 0 || subjectSpinner.getSelectedItemPosition() == 0) {
            M.showToast(getActivity(), getString(R.string.choose_spinner_qa));
            return;
        }
        int subjectID = spinnerData.getSubjects()[subjectSpinner.getSelectedItemPosition() - 1].getId();
        // Lessons come from a List rather than an array; lesson position 3 gives
        // getLessons().get(2).getId(), and position 0 gives lessonId 0.
        int lessonId = lessonSpinner.getSelectedItemPosition() != 0 ? spinnerData.getLessons().get(lessonSpinner.getSelectedItemPosition() - 1).getId() : lessonSpinner.getSelectedItemPosition();
        AddQuestionFragment fragment = AddQuestionFragment.newInstance(user_id, subjectID, lessonId, spinnerData.getSubjects()[subjectSpinner.getSelectedItemPosition() - 1]);
        // The host activity must implement ActivityToFragmentCommunicator, otherwise this cast
        // throws ClassCastException.
        ActivityToFragmentCommunicator fragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        fragmentCommunicator.displayFragment(fragment);
        // The new fragment is displayed first, then this fragment is passed to pushFragment.
        fragmentCommunicator.pushFragment(this);
    }

}
