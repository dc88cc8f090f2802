/*
 * Plain mutable holder for one cell of the time table: day and section are the int keys that place
 * the cell, and subject is its text. It is built empty and filled through the setters.
 */
package com.tornetia.education.timetable.model;

/**
 * The subject stored in one time-table cell (day, section).
 */
public class TableElement {

    private int day;
    private int section;
    private String subject;

    public TableElement() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
