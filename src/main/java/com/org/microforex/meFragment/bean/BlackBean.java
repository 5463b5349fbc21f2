/*
 * Holds the block-list reply. Its users have the same fields as AttentionBean's but are a separate
 * nested type, so the two lists never share a class or a setter.
 */
package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Users I blocked (BlackUserListURL).
 */
public class BlackBean {
    private List<UserBean> user;

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * One blocked user.
     */
    public static class UserBean {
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
