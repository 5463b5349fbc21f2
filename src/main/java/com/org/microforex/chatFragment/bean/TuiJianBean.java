package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Recommended users (TuiJianFriendsListURL).
 */
public class TuiJianBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One recommended user; from is why it is recommended (the adapters pick the greeting by it).
     */
    public static class ListBean {
        private String userId;
        private String nickname;
        private String headurl;
        private int from;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getFrom() {
            return from;
        }
    }
}
