/*
 * Holds one page of 叮当 requests, each with an id, the poster's identity and the request's topic,
 * text and display time; the class exposes getters only.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * One page of 叮当 requests (DingDangFindListURL): {"yhlist":[...]}.
 */
public class DingDangListBean {
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    public static class YhlistBean {
        private String _id;
        private String userId;
        private String nickname;
        private String headurl;
        /**
         * An int flag, so a value that was never set reads as 0.
         */
        private int ifAnonymity;
        private String sex;
        private String age;
        private String topic;
        /**
         * Already formatted for display; no raw time field exists here.
         */
        private String formatCreateTime;
        private String describe;

        public String get_id() {
            return _id;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getIfAnonymity() {
            return ifAnonymity;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getTopic() {
            return topic;
        }

        public String getFormatCreateTime() {
            return formatCreateTime;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
