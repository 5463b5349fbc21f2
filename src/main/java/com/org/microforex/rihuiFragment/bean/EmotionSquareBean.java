/*
 * Holds one page of the emotion square: the cards for the list and the open 叮当 requests for the
 * marquee. Each card carries the poster fields shared by all cards plus the fields of its own
 * type. A reader switches on type and reads only that type's group. Every field has a getter only.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * One page of the emotion square (SqureEmotionListURL): {"emotionList":[...],"overDdnew":[...]}.
 * emotionList must be present; overDdnew feeds the marquee.
 */
public class EmotionSquareBean {
    private List<EmotionListBean> emotionList;
    /**
     * Unlike emotionList this list is not required, so check it for null before feeding the
     * marquee.
     */
    private List<OverDdnewBean> overDdnew;

    public List<EmotionListBean> getEmotionList() {
        return emotionList;
    }

    public List<OverDdnewBean> getOverDdnew() {
        return overDdnew;
    }

    /**
     * A card. type 1 同行 (way, datetime, start, end), 2 邀约 (obj, range), 3 叮当 (sex, describe).
     */
    public static class EmotionListBean {
        private String _id;
        /**
         * A value that was never set reads as 0, which matches none of the three card types, so a
         * switch on type needs a default branch.
         */
        private int type;
        /**
         * ifAnonymity is an int flag, so it reads as 0 when never set.
         */
        private int ifAnonymity;
        private String anonymity;
        private String sex;
        private String nickname;
        private String headurl;
        private String userId;
        /**
         * An int, so it reads as 0 when never set.
         */
        private int from;
        /**
         * videoAuth and idCardAuth are int flags and read as 0 when never set.
         */
        private int videoAuth;
        private int idCardAuth;
        private String age;
        private String way;
        /**
         * datetime is kept as text, so it is shown as given rather than parsed here.
         */
        private String datetime;
        private String start;
        private String end;
        private String obj;
        /**
         * A list of strings read for type 2 cards; other card types need not carry it, so check it
         * for null.
         */
        private List<String> range;
        private String describe;
        private String topic;
        /**
         * giftUrl and firstImage are plain strings; either may be null on a card that lacks them.
         */
        private String giftUrl;
        private String firstImage;

        public String get_id() {
            return _id;
        }

        public int getType() {
            return type;
        }

        public int getIfAnonymity() {
            return ifAnonymity;
        }

        public String getAnonymity() {
            return anonymity;
        }

        public String getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getUserId() {
            return userId;
        }

        public int getFrom() {
            return from;
        }

        public int getVideoAuth() {
            return videoAuth;
        }

        public int getIdCardAuth() {
            return idCardAuth;
        }

        public String getAge() {
            return age;
        }

        public String getWay() {
            return way;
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

        public String getObj() {
            return obj;
        }

        public List<String> getRange() {
            return range;
        }

        public String getDescribe() {
            return describe;
        }

        public String getTopic() {
            return topic;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getFirstImage() {
            return firstImage;
        }
    }

    /**
     * An open 叮当 request shown in the marquee.
     */
    public static class OverDdnewBean {
        /**
         * Carries just a nickname and a topic, both read-only, which is all one marquee entry
         * holds.
         */
        private String nickname;
        private String topic;

        public String getNickname() {
            return nickname;
        }

        public String getTopic() {
            return topic;
        }
    }
}
