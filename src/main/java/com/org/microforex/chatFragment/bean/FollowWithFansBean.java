/*
 * Mutable row holder with a picture address and a display name.
 */
package com.org.microforex.chatFragment.bean;

/**
 * One row of the follow or fans list: picture address and name.
 */
public class FollowWithFansBean {
    private String imageUrl;
    private String userName;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public FollowWithFansBean() {
    }

    public FollowWithFansBean(String imageUrl, String userName) {
        this.imageUrl = imageUrl;
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
