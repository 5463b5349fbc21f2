/*
 * Holds one square message with its full poster fields, like and comment counts, a timestamp and a
 * page of comments. Every field is read-only, unlike SquareBean, where ifLike can be set. Its
 * comments reuse the appointment details comment type through an empty subclass, so both screens
 * share the same fields and setters.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * A square message with a page of its comments (SqureDetailsURL; later pages of comments come in
 * the same shape). comment must be present.
 */
public class SquareDetailsBean {
    private String _id;
    private String userId;
    private String nickname;
    private String headurl;
    private String sex;
    private String age;
    private int vipStatus;
    /**
     * An int flag that reads as 0, not anonymous, when never set.
     */
    private int ifAnonymity;
    private String anonymity;
    private int videoAuth;
    private int idCardAuth;
    private String tag;
    private String topic;
    private String content;
    private List<String> imgUrl;
    private String postAddress;
    /**
     * Read-only here, so a like toggle on the details screen cannot be written back into this
     * object.
     */
    private int ifLike;
    /**
     * A numeric timestamp rather than a formatted string, so callers format it for display.
     */
    private long createTime;
    private int likeNum;
    /**
     * likeNum and commentNum are totals; commentNum can exceed the size of comment, which holds
     * only one page.
     */
    private int commentNum;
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

    public String getTag() {
        return tag;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getPostAddress() {
        return postAddress;
    }

    public int getIfLike() {
        return ifLike;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /** A comment, as on the appointment details. */
    public static class CommentBean extends SchoolDetailsBean.CommentBean {
    }
}
