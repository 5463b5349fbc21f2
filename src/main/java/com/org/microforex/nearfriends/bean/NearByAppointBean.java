/*
 * Wraps the radar reply as a list of users, each with their identity, avatar, auth flags and the
 * request they posted; every field has a getter only.
 */
package com.org.microforex.nearfriends.bean;

import java.util.List;

/**
 * Users the radar found (AddNearFriendURL, AddNearFriendByPageURL): {"yhlist":[...]}.
 * yhlist must be present.
 */
public class NearByAppointBean {
    /**
     * Null unless the reply carried it, so reading it when yhlist is missing fails.
     */
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    /**
     * One radar request: its tag (theme), message and poster.
     */
    public static class YhlistBean {
        private String userId;
        private String nickname;
        private String headurl;
        /**
         * sex and age are kept as strings, so callers compare or parse the text rather than
         * numbers.
         */
        private String sex;
        private String age;
        /**
         * vipStatus, videoAuth and idCardAuth are ints, so a value that was never set reads as 0.
         */
        private int vipStatus;
        private int videoAuth;
        private int idCardAuth;
        private String tag;
        private String message;
        /**
         * A time string already formatted for display; no raw timestamp is kept beside it.
         */
        private String formatCreateTime;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public int getVideoAuth() {
            return videoAuth;
        }

        public int getIdCardAuth() {
            return idCardAuth;
        }

        public String getTag() {
            return tag;
        }

        public String getMessage() {
            return message;
        }

        public String getFormatCreateTime() {
            return formatCreateTime;
        }
    }
}
