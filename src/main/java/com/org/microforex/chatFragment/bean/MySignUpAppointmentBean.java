package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Appointments I signed up to (MySignUpAppointmentUrl).
 */
public class MySignUpAppointmentBean {
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    /**
     * One sign-up of mine; applyStatus -1 refused, 0 or 2 not answered, 1 agreed.
     */
    public static class YhlistBean {
        private String _id;
        private int yhType;
        private int type;
        private String userId;
        /**
         * Read-only here, with the same codes as the other booking lists.
         */
        private int applyStatus;
        /**
         * This entry has both start and end text and an address, whereas MakeAppointmentMeBean has
         * only an address and MyAppointmentOtherBean only start and end.
         */
        private String start;
        private String end;
        private int classify;
        private String address;
        private String headurl;
        private String topic;
        private String datetime;
        private String describe;
        private String nickname;
        private long createTime;
        private String giftUrl;

        public String get_id() {
            return _id;
        }

        public int getYhType() {
            return yhType;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public int getClassify() {
            return classify;
        }

        public String getAddress() {
            return address;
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
