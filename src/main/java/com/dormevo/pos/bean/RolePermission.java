/*
 * Mutable holder for one permission entry of a role: a function id and value, a name, a sequence
 * number, an id and the FunctionDetail entries under it. No value is checked here.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class RolePermission {

    /**
     * Starts as an empty ArrayList, so getDetails is non-null until setDetails stores another
     * list, which may be null.
     */
    private List<FunctionDetail> details = new ArrayList<>();
    private int functionId;
    private int functionValue;
    private String name;
    private int role;
    private int sequence;
    /**
     * A long, unlike the other int fields, so values above 2,147,483,647 fit.
     */
    private long id;

    public RolePermission() {
    }

    public List<FunctionDetail> getDetails() {
        return details;
    }

    public void setDetails(List<FunctionDetail> details) {
        this.details = details;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public int getFunctionValue() {
        return functionValue;
    }

    public void setFunctionValue(int functionValue) {
        this.functionValue = functionValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
