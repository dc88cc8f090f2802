package com.tornetia.education.curriculum.model;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's curriculum, read from the user's "grade" object:
 * {id, name, curriculum_id, curriculum_name, semesters}. The curriculum is the country.
 */
public class Curriculum {

    public Country country;
    public Grade grade;

    public Curriculum(JSONObject gradeJson) throws JSONException {
        country = new Country(gradeJson.getString("curriculum_name"), gradeJson.getInt("curriculum_id"));
        grade = new Grade();
        grade.setId(gradeJson.getInt("id"));
        grade.setName(gradeJson.getString("name"));
        grade.setSemestersCount(gradeJson.getInt("semesters"));
    }

    /**
     * Flag of the curriculum's country, or 0 (no drawable) when it has none.
     */
    public int getCountryFlag() {
        switch (country.getId()) {
            case 1:
                return R.drawable.ic_flag_eg;
            case 2:
                return R.drawable.ic_flag_syr;
            case 3:
                return R.drawable.ic_flag_sa;
            case 5:
                return R.drawable.ic_flag_alg;
            case 7:
                return R.drawable.ic_flag_kuw;
            default:
                return 0;
        }
    }
}
