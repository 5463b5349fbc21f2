/*
 * Holds one page of square messages and, where present, the topic banner. Each message carries the
 * poster's identity, auth flags, content, images, a tag and a like flag. ifLike is the only field
 * a caller can change, so a like toggle can update an item in place without reloading the page.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * One page of the square (SqureListURL, SqureListByUserIDURL): {"plazaList":[...],"topic":{...}}.
 * plazaList must be present; topic (the banner of page 1) only where the list shows it.
 */
public class SquareBean {
    private List<PlazaListBean> plazaList;
    /**
     * Optional: check it for null before reading the banner.
     */
    private TopicBean topic;

    public List<PlazaListBean> getPlazaList() {
        return plazaList;
    }

    public TopicBean getTopic() {
        return topic;
    }

    /**
     * One square message. ifAnonymity 1 shows "anonymity" (or 匿名) instead of the nickname.
     */
    public static class PlazaListBean {
        private String _id;
        private String userId;
        private String nickname;
        private String headurl;
        /**
         * Only 1 switches the shown name; 0, the value when never set, shows the nickname.
         */
        private int ifAnonymity;
        private String anonymity;
        private String sex;
        private String age;
        /**
         * vipStatus, videoAuth and idCardAuth are int flags and read as 0 when never set.
         */
        private int vipStatus;
        private int videoAuth;
        private int idCardAuth;
        private String content;
        /**
         * May be null or empty, so check it before taking the first image.
         */
        private List<String> imgUrl;
        private String postAddress;
        /**
         * An int flag that can be updated through setIfLike.
         */
        private int ifLike;
        private String tag;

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

        public String getAnonymity() {
            return anonymity;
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

        public String getContent() {
            return content;
        }

        public List<String> getImgUrl() {
            return imgUrl;
        }

        public String getPostAddress() {
            return postAddress;
        }

        public int getIfLike() {
            return ifLike;
        }

        /**
         * Changes only this object and sends no request, so a caller that changes a like here must
         * tell the server through its own request.
         */
        public void setIfLike(int ifLike) {
            this.ifLike = ifLike;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * The topic banner above the list: its images and text.
     */
    public static class TopicBean {
        /**
         * A list, so the banner may hold several images; check it for null or empty before
         * indexing.
         */
        private List<String> imgUrl;
        private String content;

        public List<String> getImgUrl() {
            return imgUrl;
        }

        public String getContent() {
            return content;
        }
    }
}
