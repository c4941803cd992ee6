/*
 * Holds a currency's id, code, sign and description. It implements Serializable with no explicit
 * serialVersionUID, so Java derives one from the class shape, and adding or removing a member
 * changes it.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

public class Currency implements Serializable {

    private String code;
    private String desc;
    private int id;
    private String sign;

    public Currency() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
