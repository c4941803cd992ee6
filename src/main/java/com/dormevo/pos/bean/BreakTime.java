/*
 * Holds one break record: a numeric id, a workId key, and start and end times kept as strings
 * whose format is not checked here.
 */
package com.dormevo.pos.bean;

public class BreakTime {

    private String endBreakTime;
    private long id;
    private String startBreakTime;
    private long workId;

    public BreakTime() {
    }

    public String getEndBreakTime() {
        return endBreakTime;
    }

    /**
     * Stays null until set, and nothing here requires the end time to come after the start time.
     */
    public void setEndBreakTime(String endBreakTime) {
        this.endBreakTime = endBreakTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartBreakTime() {
        return startBreakTime;
    }

    public void setStartBreakTime(String startBreakTime) {
        this.startBreakTime = startBreakTime;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }
}
