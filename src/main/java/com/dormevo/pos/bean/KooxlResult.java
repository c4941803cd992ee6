package com.dormevo.pos.bean;

public class KooxlResult {

    private String error;
    private int status;

    public KooxlResult() {
    }

    public String getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }
}
