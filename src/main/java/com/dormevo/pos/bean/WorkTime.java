/*
 * Mutable record of one shift: a user name, punch-in and punch-out strings, a punch status, the
 * hourly pay and its BreakTime entries. Times are kept as strings, and nothing here computes
 * durations or pay from them.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class WorkTime {

    /**
     * Starts empty and non-null; the getter returns this same list, so breaks can be appended in
     * place.
     */
    private List<BreakTime> breakTimeList = new ArrayList<>();
    /**
     * Stored on the record itself, so a later change to a User's hourlyPay does not alter it.
     */
    private double hourlyPay;
    private long id;
    private String punchIn;
    private String punchOut;
    private int punchStatus;
    private String userName;

    public WorkTime() {
    }

    public List<BreakTime> getBreakTimeList() {
        return breakTimeList;
    }

    public void setBreakTimeList(List<BreakTime> breakTimeList) {
        this.breakTimeList = breakTimeList;
    }

    public double getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(double hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPunchIn() {
        return punchIn;
    }

    public void setPunchIn(String punchIn) {
        this.punchIn = punchIn;
    }

    public String getPunchOut() {
        return punchOut;
    }

    public void setPunchOut(String punchOut) {
        this.punchOut = punchOut;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
