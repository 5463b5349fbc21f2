package com.org.microforex.rihuiFragment.bean;

import java.io.Serializable;

/**
 * The 叮当 filter, sent from FliterDingDangFragment to DingDangListFragment in the broadcast extra
 * "filter". videoBool and idBool are 1 for on.
 */
public class FilterDingDangBean implements Serializable {
    private String sex;
    private int sort;
    private int videoBool;
    private int idBool;
    private String tag;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVideoBool() {
        return videoBool;
    }

    public void setVideoBool(int videoBool) {
        this.videoBool = videoBool;
    }

    public int getIdBool() {
        return idBool;
    }

    public void setIdBool(int idBool) {
        this.idBool = idBool;
    }

    public String getTag() {
        return tag;
    }
}
