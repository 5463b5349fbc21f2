/*
 * Holds one sign-up list as plain fields: the apply list of applicants, each with contact text,
 * time and place text, an answer state and an optional gift. Only status has a setter; every other
 * field is read-only once filled.
 */
package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Applicants of one post, as the sign-up lists (SignUpListUrl, SignUpYYListUrl) return them.
 */
public class BaoMingBean {
    /**
     * getApply returns null when nothing filled this.
     */
    private List<ApplyBean> apply;

    public List<ApplyBean> getApply() {
        return apply;
    }

    /**
     * One applicant; status -1 refused, 0 not answered, 1 agreed. bringGift is null when no gift came with it.
     */
    public static class ApplyBean {
        private String userId;
        private String headurl;
        private String nickname;
        private String datetime;
        private String address;
        private String message;
        private String telphone;
        /**
         * A number, unlike datetime, which is text kept as given.
         */
        private long createTime;
        private int status;
        private int classify;
        private BringGiftBean bringGift;

        public String getUserId() {
            return userId;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getAddress() {
            return address;
        }

        public String getMessage() {
            return message;
        }

        public String getTelphone() {
            return telphone;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The one setter in this bean; it takes the same -1, 0 and 1 codes.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getClassify() {
            return classify;
        }

        public BringGiftBean getBringGift() {
            return bringGift;
        }

        /**
         * The gift sent with the application.
         */
        public static class BringGiftBean {
            private String _id;
            private String imgurl;

            public String get_id() {
                return _id;
            }

            public String getImgurl() {
                return imgurl;
            }
        }
    }
}
