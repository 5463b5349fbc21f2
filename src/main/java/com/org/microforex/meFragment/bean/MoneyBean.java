/*
 * Carries a server reply: an int error code, an error message and a float money amount, exposed
 * only through getters and setters. Float holds about seven significant digits.
 */
package com.org.microforex.meFragment.bean;

import java.io.Serializable;

public class MoneyBean implements Serializable {
    private int errcode;
    private String errmsg;
    private float money;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }


    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
