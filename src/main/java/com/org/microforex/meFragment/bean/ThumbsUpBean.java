/*
 * Holds the likes reply for my space: each liker's id, nickname and avatar address and when the
 * like was given, filled by field name.
 */
package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Users who liked my space (ThumbsUpListUrl).
 */
public class ThumbsUpBean {
    private List<LikeBean> like;

    public List<LikeBean> getLike() {
        return like;
    }

    /**
     * One like and when it was given.
     */
    public static class LikeBean {
        private String userId;
        private String nickname;
        private String headurl;
        /**
         * A long number, not formatted text, unlike ReceiveGiftBean's formatCreateTime.
         */
        private long createTime;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
