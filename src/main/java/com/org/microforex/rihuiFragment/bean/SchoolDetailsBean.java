/*
 * Holds one detail reply in a single flat shape that covers several kinds of post. It groups the
 * poster fields, the viewer's relation, the fields specific to each kind, images, a view count, an
 * attached gift and a page of comments. Readers pick the fields for the post's kind and ignore the
 * rest. The comments are the only part that can change, through the setters on the nested comment
 * type, and SquareDetailsBean reuses that type.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * An appointment, goods, job or business post with a page of its comments, as every detail
 * endpoint of RiHuiDetailsActivity answers. userInfo is the viewer's relation to the post; comment
 * must be present; condition must be present for msgType 8.
 */
public class SchoolDetailsBean {
    private String _id;
    private String userId;
    private String nickname;
    private String headurl;
    private String sex;
    private String age;
    /**
     * vipStatus, ifAnonymity, videoAuth and idCardAuth are int flags, so each reads as 0 when
     * never set.
     */
    private int vipStatus;
    private int ifAnonymity;
    private String anonymity;
    private int videoAuth;
    private int idCardAuth;
    /**
     * A nested object: check it for null before reading charmValue, applyStatus or yhStatus.
     */
    private UserInfoBean userInfo;
    private String topic;
    private String classes;
    private String goodsName;
    private String contact;
    private String telphone;
    /**
     * datetime, start and end are kept as text and shown as given.
     */
    private String datetime;
    private String start;
    private String end;
    /**
     * An int code, so it reads as 0 when never set.
     */
    private int type;
    private String industry;
    private String way;
    /**
     * range and imgUrl are string lists; either may be null or empty, so check both before
     * iterating or indexing.
     */
    private List<String> range;
    private String obj;
    /**
     * price is text here, unlike the int price of the attached gift, so parse it before doing
     * arithmetic.
     */
    private String price;
    private String address;
    private String condition;
    private String describe;
    private List<String> imgUrl;
    private String postAddress;
    /**
     * An int count, so it reads as 0 when never set.
     */
    private int pageView;
    /**
     * A nested object: check it for null before reading its price or charmValue.
     */
    private AnnexationGiftBean annexationGift;
    private List<CommentBean> comment;

    public String get_id() {
        return _id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public int getIfAnonymity() {
        return ifAnonymity;
    }

    public String getAnonymity() {
        return anonymity;
    }

    public int getVideoAuth() {
        return videoAuth;
    }

    public int getIdCardAuth() {
        return idCardAuth;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getTopic() {
        return topic;
    }

    public String getClasses() {
        return classes;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getContact() {
        return contact;
    }

    public String getTelphone() {
        return telphone;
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

    public int getType() {
        return type;
    }

    public String getIndustry() {
        return industry;
    }

    public String getWay() {
        return way;
    }

    public List<String> getRange() {
        return range;
    }

    public String getObj() {
        return obj;
    }

    public String getPrice() {
        return price;
    }

    public String getAddress() {
        return address;
    }

    public String getCondition() {
        return condition;
    }

    public String getDescribe() {
        return describe;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getPostAddress() {
        return postAddress;
    }

    public int getPageView() {
        return pageView;
    }

    public AnnexationGiftBean getAnnexationGift() {
        return annexationGift;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * The poster's charm value and the viewer's sign-up state: applyStatus -1 not applied, yhStatus 1 chosen.
     */
    public static class UserInfoBean {
        private int charmValue;
        /**
         * Any value other than -1 counts as applied. An int that was never set reads as 0, not -1,
         * so a missing userInfo field does not look like "not applied".
         */
        private int applyStatus;
        /**
         * Only 1 means chosen; 0, the value when never set, and every other value do not.
         */
        private int yhStatus;

        public int getCharmValue() {
            return charmValue;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public int getYhStatus() {
            return yhStatus;
        }
    }

    /**
     * The gift attached to the post.
     */
    public static class AnnexationGiftBean {
        private String giftId;
        private String imgurl;
        /**
         * price and charmValue are ints here, so the gift's cost can be summed directly, unlike
         * the post's text price.
         */
        private int price;
        private int charmValue;

        public String getGiftId() {
            return giftId;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getPrice() {
            return price;
        }

        public int getCharmValue() {
            return charmValue;
        }
    }

    /**
     * One comment. The setters on nickname, head URL, text, reply target and time let a caller
     * build or edit a comment locally.
     */
    public static class CommentBean {
        /**
         * _id, userId and yhId have getters only, so a comment built locally with new leaves all
         * three null.
         */
        private String _id;
        private String userId;
        private String nickname;
        private String headurl;
        private String commentText;
        /**
         * byNickname has a setter, so it can be filled in when a comment is built locally.
         */
        private String byNickname;
        private String yhId;
        /**
         * A numeric timestamp, not a formatted string, so callers format it for display; it reads
         * as 0 if never set.
         */
        private long createTime;

        public String get_id() {
            return _id;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getCommentText() {
            return commentText;
        }

        public void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public String getByNickname() {
            return byNickname;
        }

        public void setByNickname(String byNickname) {
            this.byNickname = byNickname;
        }

        public String getYhId() {
            return yhId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
