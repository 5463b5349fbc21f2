/*
 * Holds the list of bookings made on my appointments. Each entry carries the booker's id, name and
 * picture, the appointment's topic, time, place and description, and a gift picture address.
 * applyStatus is the one field with a setter, so an answer can be written onto the entry after it
 * was read.
 */
package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Bookings others made on my appointments (MakeAppointmentMeUrl).
 */
public class MakeAppointmentMeBean {
    /**
     * Null when nothing filled it.
     */
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    /**
     * One booking; yhType 1 同行, 2 邀约; applyStatus -1 refused, 0 or 2 not answered, 1 agreed.
     */
    public static class YhlistBean {
        private String _id;
        private String userId;
        private int yhType;
        private int type;
        private int applyStatus;
        private String headurl;
        private String topic;
        private String datetime;
        private String address;
        private String describe;
        private String nickname;
        private long createTime;
        private String giftUrl;

        public String get_id() {
            return _id;
        }

        public String getUserId() {
            return userId;
        }

        public int getYhType() {
            return yhType;
        }

        public int getType() {
            return type;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        /**
         * Uses the codes above; the other fields keep what was read.
         */
        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getTopic() {
            return topic;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getAddress() {
            return address;
        }

        public String getDescribe() {
            return describe;
        }

        public String getNickname() {
            return nickname;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getGiftUrl() {
            return giftUrl;
        }
    }
}
