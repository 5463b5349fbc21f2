/*
 * Carries one topic with its author, text, images, post address, counts and like flag, plus its
 * comments; each field has a getter and no setter, and a comment takes its shape from
 * SchoolDetailsBean.CommentBean, which it extends without adding anything.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * A topic with a page of its comments (TopicDetailsURL). comment must be present.
 */
public class TopicDetailsBean {
    private String _id;
    private String userId;
    private String nickname;
    private String headurl;
    private String topic;
    private String content;
    private List<String> imgUrl;
    private String postAddress;
    /**
     * Milliseconds since 1970, the form DateUtils.MillsToStr turns into a date and time.
     */
    private long createTime;
    private int likeNum;
    /**
     * Held apart from comment, which is only a page, so this count need not equal that list's
     * size.
     */
    private int commentNum;
    private int ifLike;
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

    public long getCreateTime() {
        return createTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getIfLike() {
        return ifLike;
    }

    /**
     * Hands out the list itself, so a caller that changes it changes this bean.
     */
    public List<CommentBean> getComment() {
        return comment;
    }

    /** A comment, as on the appointment details. */
    public static class CommentBean extends SchoolDetailsBean.CommentBean {
    }
}
