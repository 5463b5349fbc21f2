/*
 * Mutable holder of one member's display name and picture address; both start null until set.
 */
package com.org.microforex.chatFragment.bean;

/**
 * A group member row: name and picture.
 */
public class FriendBean {
    private String userName;
    private String imageUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
