/*
 * Holds the gift list reply, where each gift has an id, a title, an image URL and two whole
 * numbers: its cost and the charm it adds.
 */
package com.org.microforex.releaseFragment.bean;

import java.util.List;

/**
 * The gift list (GetGiftUrl): {"gift":[...]}.
 */
public class GiftBean {
    private List<Gift> gift;

    public List<Gift> getGift() {
        return gift;
    }

    /**
     * price in coins; charmValue the charm it gives the receiver.
     */
    public static class Gift {
        private String _id;
        private String title;
        private int price;
        /**
         * An int, so a value that was never set reads as 0, meaning no charm.
         */
        private int charmValue;
        private String imgurl;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public int getPrice() {
            return price;
        }

        public int getCharmValue() {
            return charmValue;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
