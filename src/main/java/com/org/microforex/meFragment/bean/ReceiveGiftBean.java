/*
 * Holds the received-gifts reply: for each gift, its picture and title and the sender's nickname
 * and user id, filled from JSON by field name.
 */
package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Gifts I received (RecivceGiftListURL).
 */
public class ReceiveGiftBean {
    private List<GiftListBean> giftList;

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * One received gift and who sent it.
     */
    public static class GiftListBean {
        private String imgurl;
        private String title;
        private String nickname;
        private String formatCreateTime;
        /**
         * Identifies the sender apart from the nickname, which is only display text.
         */
        private String userId;

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * This is text exactly as the server sends it. No time value is kept, so the list can't be
         * re-sorted or re-formatted by time here.
         */
        public String getFormatCreateTime() {
            return formatCreateTime;
        }

        public String getUserId() {
            return userId;
        }
    }
}
