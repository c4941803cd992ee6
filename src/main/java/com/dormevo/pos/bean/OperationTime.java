/*
 * Holds an id and two pairs of staff name and time, one for opening and one for closing, as plain
 * strings with no parsing, ordering or validation.
 */
package com.dormevo.pos.bean;

public class OperationTime {

    private String closeStaff;
    /**
     * Times are kept as text exactly as set, so comparing an open time with a close time, or
     * checking their format, is left to callers.
     */
    private String closeTime;
    private String openStaff;
    private String openTime;
    private long id;

    public OperationTime() {
    }

    public String getCloseStaff() {
        return closeStaff;
    }

    public void setCloseStaff(String closeStaff) {
        this.closeStaff = closeStaff;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getOpenStaff() {
        return openStaff;
    }

    public void setOpenStaff(String openStaff) {
        this.openStaff = openStaff;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
