package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Received gifts counted by kind (GiftTongJiURL).
 */
public class ReceiveGiftAcountBean {
    private List<GiftListBean> giftList;

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * One gift kind and how many of it I hold.
     */
    public static class GiftListBean {
        private String giftId;
        private String imgurl;
        private String title;
        private int number;

        public String getGiftId() {
            return giftId;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public int getNumber() {
            return number;
        }
    }
}
