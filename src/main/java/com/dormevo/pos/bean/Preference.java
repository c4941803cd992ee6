/*
 * Holds one stored key/value setting with a long id; both key and value are plain Strings, so
 * callers must convert any typed value to and from text themselves.
 */
package com.dormevo.pos.bean;

public class Preference {

    private long id;
    private String keyName;
    private String keyValue;

    public Preference() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
