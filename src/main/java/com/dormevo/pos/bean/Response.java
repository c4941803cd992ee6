package com.dormevo.pos.bean;

/**
 * Envelope of the cloud server's JSON answers: a status code, a message and the payload.
 */
public class Response<T> {

    public String code;
    public String msg;
    public T data;

    public boolean success() {
        return "1".equals(code);
    }
}
