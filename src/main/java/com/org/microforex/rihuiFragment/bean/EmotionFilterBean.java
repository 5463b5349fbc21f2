/*
 * Carries the user's emotion square filter between screens as a Serializable value: sex, sort
 * order, route, range and three on/off flags. It travels whole inside a broadcast extra, so every
 * field it holds has to stay serializable.
 */
package com.org.microforex.rihuiFragment.bean;

import java.io.Serializable;

/**
 * The emotion square filter, sent from FliterEmotionFragment to EmotionSquareFragment in the
 * broadcast extra "filter". Auth and gift flags are 1 for on.
 */
public class EmotionFilterBean implements Serializable {
    /**
     * sex and luXian are null until set, so a reader must treat null as no choice made.
     */
    private String sex;
    private int sort;
    private String luXian;
    private String range;
    /**
     * The three flags default to 0, which means off, until they are set to 1.
     */
    private int videoAuth;
    private int idAuth;
    private int giftAuth;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLuXian() {
        return luXian;
    }

    public void setLuXian(String luXian) {
        this.luXian = luXian;
    }

    public String getRange() {
        return range;
    }

    public int getVideoAuth() {
        return videoAuth;
    }

    public void setVideoAuth(int videoAuth) {
        this.videoAuth = videoAuth;
    }

    public int getIdAuth() {
        return idAuth;
    }

    public void setIdAuth(int idAuth) {
        this.idAuth = idAuth;
    }

    public int getGiftAuth() {
        return giftAuth;
    }

    public void setGiftAuth(int giftAuth) {
        this.giftAuth = giftAuth;
    }
}
