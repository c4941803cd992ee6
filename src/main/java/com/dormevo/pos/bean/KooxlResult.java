/*
 * Read-only pair of status and error strings; with no setters, both stay null unless filled
 * reflectively.
 */
package com.dormevo.pos.bean;

public class KooxlResult {

    private String error;
    private String status;

    public KooxlResult() {
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }
}
