/*
 * Holds search results as a list of users, each with an id, a nickname and a picture address,
 * read-only once filled.
 */
package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Users found by SearchFriendsUrl.
 */
public class SearchFriendsBean {
    /**
     * Null if nothing filled it, so callers check before iterating.
     */
    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }

    /**
     * One found user.
     */
    public static class UserListBean {
        private String userId;
        private String nickname;
        private String headurl;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }
    }
}
