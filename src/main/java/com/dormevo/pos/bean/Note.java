/*
 * Holds an id, a name and an int type as a plain mutable bean with no checks, each staying at its
 * Java default until its setter is called.
 */
package com.dormevo.pos.bean;

public class Note {

    private int id;
    private String name;
    private int type;

    public Note() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
