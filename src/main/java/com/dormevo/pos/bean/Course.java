/*
 * Holds a course's int id, a name and a minute count; the count is a plain int with no unit
 * conversion or range check here.
 */
package com.dormevo.pos.bean;

public class Course {

    private int id;
    private int minute;
    private String name;

    public Course() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
