/*
 * Holds a user's school, school type id and education system id; TornetiaUser fills it from the
 * stored user JSON through the setters. The ids stay 0 and the school name stays null until they
 * are set.
 */
package com.tornetia.education.auth.model;

public class StudySystem {

    private int school_type_id;
    private int edu_system_id;
    private String school;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public StudySystem() {
    }

    public int getEduSystemId() {
        return edu_system_id;
    }

    public void setEduSystemId(int edu_system_id) {
        this.edu_system_id = edu_system_id;
    }

    public int getSchoolTypeId() {
        return school_type_id;
    }

    public void setSchoolTypeId(int school_type_id) {
        this.school_type_id = school_type_id;
    }

}
