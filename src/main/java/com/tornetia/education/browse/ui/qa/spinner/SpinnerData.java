/*
 * Builds the label arrays for a four-step chain of selection spinners (curriculum, grade, subject,
 * lesson) and keeps the model objects behind the labels, so a chosen position can be mapped back
 * to its object. The curriculum step is filled from a fixed table. The other three steps each
 * issue one GetRequest for the id of the level above, parse the JSON reply, and replace their
 * stored array only once parsing ends. Each step hands its labels to the single registered
 * SpinnerCallBack with a level number from 1 to 4. Every label array starts with a prompt entry,
 * so label position p matches stored element p - 1.
 */
package com.tornetia.education.browse.ui.qa.spinner;

import android.widget.Spinner;

import com.tornetia.education.R;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.model.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerData {
    /**
     * Each array stays null until its step has run, and the getters return whatever the latest
     * successful step stored.
     */
    private Country[] countries;
    private Grade[] grades;
    private Subject[] subjects;
    private Unit[] units;
    /**
     * Only one listener is held, and setting it again replaces it. While it is null, every step
     * still fills its arrays but reports nothing.
     */
    private SpinnerCallBack spinnerCallBack;
    /**
     * Holds the lessons of all units flattened in unit order, and stays null until a lesson reply
     * parses.
     */
    private ArrayList<Lesson> lessons;

    public ArrayList<Lesson> getLessons() {
        return lessons;
    }

    public Country[] getCountries() {
        return countries;
    }

    public Grade[] getGrades() {
        return grades;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public Unit[] getUnits() {
        return units;
    }

    private void setupCountries() {
        // The array is rebuilt on each initCountrySpinner call, so the display order is always
        // these six entries as listed. The numeric arguments are passed to Country exactly as
        // written.
        countries = new Country[6];

        Country tornetia = new Country("مصر", R.drawable.ic_flag_eg, 1, "المنهح المصرى");
        countries[0] = tornetia;
        Country syria = new Country("سوريا", R.drawable.ic_flag_syr, 2, "المنهج السورى");
        countries[1] = syria;
        Country soudia = new Country("السعودية", R.drawable.ic_flag_sa, 3, "المنهج السعودى");
        countries[2] = soudia;
        Country kuwate = new Country("الكويت", R.drawable.ic_flag_kuw, 7, "المنهج الكويتى");
        countries[3] = kuwate;
        Country algazar = new Country("الجزائر", R.drawable.ic_flag_alg, 5, "المنهج الجزائرى");
        countries[4] = algazar;
        Country freeEducation = new Country("تعليم حر", 0, 6, "تعليم حر");
        countries[5] = freeEducation;

    }


    public void setSpinnerCallBack(SpinnerCallBack spinnerCallBack) {
        this.spinnerCallBack = spinnerCallBack;
    }

    public void initCountrySpinner() {
        setupCountries();
        List<String> list = new ArrayList<>();
        list.add("اختر منهج");
        // Unset slots are skipped. With all six filled, the result is seven labels: the prompt,
        // then six course names.
        for (int i = 0; i < countries.length; i++) {
            if (countries[i] != null)
                list.add(countries[i].getCourse());
        }
        String[] values = new String[list.size()];
        list.toArray(values);
        if (spinnerCallBack != null) {
            // Level 1 marks the curriculum spinner.
            spinnerCallBack.onSpinnerInitialized(values, 1);
        }
    }

    public void initGradeSpinner(int value) {
        new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {

            }

            @Override
            public void onTaskFinished(String result) {
                // Any exception ends processing silently and skips the callback. grades is replaced
                // only after every item is read, so it keeps matching the labels still shown.
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("grades");
                    List<String> list = new ArrayList<>();
                    list.add("اختر صف");
                    Grade[] read = new Grade[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Grade grade = new Grade(jsonArray.getJSONObject(i), true);
                        read[i] = grade;
                        list.add(grade.getName());
                    }
                    grades = read;
                    String[] values = new String[list.size()];
                    list.toArray(values);
                    if (spinnerCallBack != null) {
                        // Level 2 marks the grade spinner.
                        spinnerCallBack.onSpinnerInitialized(values, 2);
                    }
                } catch (Exception ignored) {
                }
            }
        }).execute("grades/?country_id=" + value + "&&apiKey=YOUR_API_KEY");
    }

    public void initSubjectSpinner(int value) {
        new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {

            }

            @Override
            public void onTaskFinished(String result) {
                // A null reply ends the step before parsing, which leaves subjects unchanged.
                if (result == null) return;
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("subjects");
                    Subject[] read = new Subject[jsonArray.length()];
                    List<String> list = new ArrayList<>();
                    list.add("اختر موضوع");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        read[i] = new Subject(jsonArray.getJSONObject(i));
                        list.add(read[i].getName());
                    }
                    // The field is replaced only after the whole loop succeeds, so a malformed
                    // item keeps the earlier subjects in step with the labels already shown.
                    subjects = read;
                    String[] values = new String[list.size()];
                    list.toArray(values);
                    if (spinnerCallBack != null) {
                        spinnerCallBack.onSpinnerInitialized(values, 3);
                    }
                } catch (Exception ignored) {
                }
            }
        }).execute("subjects/?grade_id=" + value + "&&apiKey=YOUR_API_KEY");
    }

    public void initLessonsSpinner(int value) {
        new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {

            }

            @Override
            public void onTaskFinished(String result) {
                if (result == null) return;
                try {
                    // Lessons are read out of units. For example, a reply with two units of 2 and
                    // 3 lessons yields six labels and a five-item lessons list, where label 4 is
                    // lessons.get(3), the second lesson of the second unit.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("units");
                    Unit[] readUnits = new Unit[jsonArray.length()];
                    ArrayList<Lesson> readLessons = new ArrayList<>();
                    List<String> list = new ArrayList<>();
                    list.add("اسال فى المادة");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Unit unit = new Unit(jsonArray.getJSONObject(i));
                        readUnits[i] = unit;
                        for (int j = 0; j < unit.getLessons().size(); j++) {
                            Lesson lesson = unit.getLessons().get(j);
                            list.add(lesson.getName());
                            readLessons.add(lesson);
                        }
                    }
                    // Both fields are swapped together after the loop, so a failed parse leaves
                    // the previous units and lessons still paired.
                    units = readUnits;
                    lessons = readLessons;
                    String[] values = new String[list.size()];
                    list.toArray(values);
                    if (spinnerCallBack != null) {
                        spinnerCallBack.onSpinnerInitialized(values, 4);
                    }
                } catch (Exception ignored) {
                }
            }
        }).execute("lessons?subject_id=" + value + "&&apiKey=YOUR_API_KEY");
    }

    /**
     * Scans every item and keeps the last position whose item equals myString. With no match it
     * returns 0. For example, items [prompt, A, B, A] with "A" give 3.
     */
    public int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * level tells which spinner the values belong to, as sent by the init methods: 1 curriculum, 2
     * grade, 3 subject, 4 lessons.
     */
    public interface SpinnerCallBack {
        void onSpinnerInitialized(String[] values, int level);
    }
}
