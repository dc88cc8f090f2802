package com.tornetia.education.timetable.model;

/**
 * A day column of the time table.
 */
public class Day {

    private String name;

    public Day() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
