package com.org.microforex.dynamicFragment.bean;

/**
 * A row of the local dynamictype table: its row id and the classify name.
 */
public class DynamicTypeBean {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
