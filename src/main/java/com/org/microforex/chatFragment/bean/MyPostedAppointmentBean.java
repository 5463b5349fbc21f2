package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * Everything I posted (MyPostedAppointmentUrl); yhType 1..5 picks which fields a row shows.
 */
public class MyPostedAppointmentBean {
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    /**
     * One post; classes, goodsName, price, pay and contact belong to the market and job kinds.
     */
    public static class YhlistBean {
        private String _id;
        private int yhType;
        private int type;
        private String datetime;
        private String topic;
        private String start;
        private String end;
        /**
         * A list, so one post can name several entries.
         */
        private List<String> range;
        private int classify;
        private String address;
        private String classes;
        private String goodsName;
        /**
         * A number, unlike datetime, which is text.
         */
        private long createTime;
        /**
         * Price and pay are text, so they show as given, with no number parsing.
         */
        private String price;
        private String contact;
        private String pay;
        /**
         * int counters for views, comments and applications; each is 0 unless filled.
         */
        private int pageView;
        private int commentNum;
        private int applyNum;

        public String get_id() {
            return _id;
        }

        public int getYhType() {
            return yhType;
        }

        public int getType() {
            return type;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getTopic() {
            return topic;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public List<String> getRange() {
            return range;
        }

        public int getClassify() {
            return classify;
        }

        public String getAddress() {
            return address;
        }

        public String getClasses() {
            return classes;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getPrice() {
            return price;
        }

        public String getContact() {
            return contact;
        }

        public String getPay() {
            return pay;
        }

        public int getPageView() {
            return pageView;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getApplyNum() {
            return applyNum;
        }
    }
}
