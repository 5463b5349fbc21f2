/*
 * Holds my posts that others signed up to, as a list of entries with kind, time and place fields
 * and three counters for views, comments and applications. The entries carry no user fields and no
 * answer state.
 */
package com.org.microforex.chatFragment.bean;

import java.util.List;

/**
 * My appointments that others signed up to (mySignUpMeAppointmentUrl).
 */
public class MySingUpMeAppointmentBean {
    private List<YhlistBean> yhlist;

    public List<YhlistBean> getYhlist() {
        return yhlist;
    }

    /**
     * One post of mine with its counters; range lists the areas of a range post.
     */
    public static class YhlistBean {
        private String _id;
        private int yhType;
        private int type;
        private String start;
        private String end;
        /**
         * A list, unlike start, end and address, which are single texts.
         */
        private List<String> range;
        private int classify;
        private String address;
        private String datetime;
        private String topic;
        /**
         * int counters, each 0 unless filled.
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

        public String getDatetime() {
            return datetime;
        }

        public String getTopic() {
            return topic;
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
