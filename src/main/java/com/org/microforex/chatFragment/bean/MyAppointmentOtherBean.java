package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Appointments I booked (MyAppointmentOtherUrl).
 */
public class MyAppointmentOtherBean {
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    /**
     * One booking of mine; applyStatus -1 refused, 0 or 2 not answered, 1 agreed.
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
        /**
         * Start and end are text and take the place of a single address.
         */
        private String start;
        private String end;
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

        public String getHeadurl() {
            return headurl;
        }

        public String getTopic() {
            return topic;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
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
