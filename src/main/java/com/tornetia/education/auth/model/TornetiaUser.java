/*
 * Represents the signed-in user and manages the copy kept in the private SharedPreferences file
 * CURRENT_USER, under a key of the same name. save writes the raw JSON text, getUser reads it
 * back, and getCurrentUser parses it into an instance through the private JSON constructor.
 * updateCurriculum rewrites the stored grade entry and saves the result, and signOut clears the
 * preference file and then empties the subject and child tables. The stored text is a JSON object
 * whose "user" entry carries the profile fields, the country and an optional grade.
 */
package com.tornetia.education.auth.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tornetia.education.auth.ui.activity.RegisterActivity;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.curriculum.model.Curriculum;
import com.tornetia.education.favorite.database.SubjectContractor;

import org.json.JSONObject;

public class TornetiaUser {

    private final static String CURRENT_USER = "CURRENT_USER";
    private static final String LOG_TAG = TornetiaUser.class.getSimpleName();

    private String id;
    private String name;
    private String email;
    private String passwd;
    private String passwd_confirm;
    private String phone;
    private int user_type_id;
    private int gender_id;
    private String device_id;
    private String device_type;
    private String user_provider_id;
    public StudySystem studySystem;
    public Country country;
    public Curriculum curriculum;
    private String profile_image;
    private String avatar;

    public TornetiaUser() {
    }

    /**
     * Parses the object under "user". Every key read is required except "grade", and a missing key
     * or wrong type throws, so an instance exists only for complete data. gender_id comes from the
     * "parent_type" key, and both avatar and profile_image come from "avatar".
     */
    private TornetiaUser(JSONObject json_user) throws Exception{
        JSONObject userJson = json_user.getJSONObject("user");
        gender_id = userJson.getInt("parent_type");
        studySystem = new StudySystem();
        id = userJson.getString("id");
        email = userJson.getString("email");
        name = userJson.getString("name");
        user_type_id = userJson.getInt("user_type_id");
        // The device id is not read from the JSON and always starts empty.
        device_id = "";
        profile_image = userJson.getString("avatar");
        phone = userJson.getString("phone");
        user_provider_id = userJson.getString("facebookid");
        avatar = userJson.getString("avatar");
        profile_image = userJson.getString("avatar");
        studySystem.setEduSystemId(userJson.getInt("edu_system_id"));
        studySystem.setSchoolTypeId(userJson.getInt("school_type"));
        studySystem.setSchool(userJson.getString("school"));
        JSONObject worldCountryJson = userJson.getJSONObject("world_country");
        country = new Country(worldCountryJson);
        // isNull is true both for an absent "grade" key and for an explicit JSON null; in either
        // case curriculum stays null.
        if (userJson.isNull("grade")){
            curriculum = null;
        }else{
            JSONObject gradeJson = userJson.getJSONObject("grade");
            curriculum = new Curriculum(gradeJson);
        }
        
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPasswd_confirm() {
        return passwd_confirm;
    }

    public void setPasswd_confirm(String passwd_confirm) {
        this.passwd_confirm = passwd_confirm;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserTypeId() {
        return user_type_id;
    }

    public void setUserTypeId(int user_type_id) {
        this.user_type_id = user_type_id;
    }

    public int getGenderId() {
        return gender_id;
    }

    public void setGenderId(int gender_id) {
        this.gender_id = gender_id;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceType() {
        return device_type;
    }

    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }


    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * following getUser call already sees the new text.
     */
    public static void save(Context context,String jsonUser) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CURRENT_USER, context.MODE_PRIVATE).edit();
        editor.putString(CURRENT_USER, jsonUser).apply();
    }

    /**
     * Preferences are cleared first, then the subject table, then the child table; if a step
     * throws, the later steps don't run.
     */
    public static void signOut(Context context){
        clearUserData(context);
        clearSubjectData(context);
        clearChildData(context);
    }

    private static void clearChildData(Context context){
        ChildContractor contractor = new ChildContractor(context);
        contractor.open();
        contractor.clearTable();
    }

    private static void clearSubjectData(Context context) {
        SubjectContractor contractor = new SubjectContractor(context);
        contractor.open();
        contractor.clearTable();
    }

    private static void clearUserData(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(CURRENT_USER, context.MODE_PRIVATE).edit();
        editor.clear().apply();
    }

    private static void startRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Throws when nothing is stored or the text isn't a complete user object, so callers must
     * handle the exception.
     */
    public static TornetiaUser getCurrentUser(Context context) throws Exception {
        String jsonUser = getUser(context);
        JSONObject object = new JSONObject(jsonUser);
        return new TornetiaUser(object);
    }

    /**
     * Returns null when no user has been saved, or after signOut has cleared the file.
     */
    public static String getUser(Context context){
        String jsonUser = context.getSharedPreferences(CURRENT_USER, context.MODE_PRIVATE)
                .getString(CURRENT_USER, null);
        if (jsonUser == null){
            return null;
        }
        return jsonUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the avatar when it is non-empty; otherwise it joins the site address prefix with
     * profile_image, e.g. an empty avatar with "/img/a.png" set through setProfileImg gives the
     * prefix followed by "/img/a.png". If both fields are null, the result ends in "null".
     */
    public String getProfileImg() {
        if (avatar != null && !avatar.isEmpty()){
            return avatar;
        }
        return "https://www.learning.example"+profile_image;

    }

    public void setProfileImg(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getFacebookId() {
        return user_provider_id;
    }

    public void setFacebookId(String user_provider_id) {
        this.user_provider_id = user_provider_id;
    }

    /**
     * Works on the stored JSON text rather than this instance's fields, so the object it is called
     * on is unchanged; reload with getCurrentUser to see the new grade. Throws if nothing is
     * stored or the text has no "user" object.
     */
    public void updateCurriculum(Context context,Curriculum curriculum) throws Exception {
        String storedUser = getUser(context);
        Log.d(LOG_TAG, curriculum.country.getName());
        JSONObject jsonUser = new JSONObject(storedUser);
        JSONObject user = jsonUser.getJSONObject("user");
        // Builds a new grade entry that replaces any earlier one whole, putting the curriculum's
        // country id and name under curriculum_id and curriculum_name.
        JSONObject grade = new JSONObject();
        grade.put("id", curriculum.grade.getId());
        grade.put("name", curriculum.grade.getName());
        grade.put("curriculum_id", curriculum.country.getId());
        grade.put("curriculum_name", curriculum.country.getName());
        grade.put("semesters", curriculum.grade.getSemestersCount());
        user.put("grade", grade);
        jsonUser.put("user", user);
        TornetiaUser.save(context, jsonUser.toString());
    }
}
