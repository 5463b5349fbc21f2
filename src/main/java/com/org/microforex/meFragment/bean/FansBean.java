/*
 * Holds the fans-list reply: each fan's id, nickname, avatar address and relation, filled from
 * JSON by field name.
 */
package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * My fans (FansListURL).
 */
public class FansBean {
    private List<UserBean> user;

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * One fan; relation 0 I do not follow back, 1 or 2 I do.
     */
    public static class UserBean {
        private String userId;
        private String nickname;
        private String headurl;
        private int relation;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getRelation() {
            return relation;
        }

        /**
         * This is the only setter here. It lets a shown list record a changed follow state in
         * place without fetching the reply again.
         */
        public void setRelation(int relation) {
            this.relation = relation;
        }
    }
}
