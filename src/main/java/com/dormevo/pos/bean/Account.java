/*
 * Plain holder for an account's company name, email, numeric id and password; email and password
 * can be set, while company name and id are only read through accessors.
 */
package com.dormevo.pos.bean;

public class Account {

    private String companyName;
    private String email;
    private long id;
    private String password;

    public Account() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
