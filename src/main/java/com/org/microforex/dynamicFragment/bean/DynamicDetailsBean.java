/*
 * Maps the detail reply for a single post onto fields that Gson fills by name. It has three nested
 * lists: PlayBean tips, LikeBean likes and CommentBean.CommentBeanItem comments. After parsing,
 * only the like flag and the like count can be changed; every other post field is read-only.
 */
package com.org.microforex.dynamicFragment.bean;

import java.util.List;

/**
 * One post with its tips ("play"), likes ("like") and a page of comments ("comment"), read by
 * Gson from the whole reply of DynamicDetailsUrl. The three lists must be present (possibly empty).
 */
public class DynamicDetailsBean {
    private String _id;
    private String userId;
    private String nickname;
    private String headurl;
    private String content;
    private String sex;
    private String age;
    private int videoAuth;
    private int idCardAuth;
    private int vipStatus;
    private String postAddress;
    /**
     * A raw long here, while feed posts carry a formatted createTime string instead.
     */
    private long createTime;
    private List<String> imgUrl;
    private String videoCoverUrl;
    private String videoUrl;
    /**
     * setIfLike and setLikeNum let the screen reflect a like without refetching; update both
     * together so the count matches the flag.
     */
    private int ifLike;
    private int likeNum;
    /**
     * ifDisdain and disdainNum have no setters, so they change only when a new reply is parsed.
     */
    private int ifDisdain;
    private int disdainNum;
    private int commentNum;
    private String tag;
    /**
     * Gson leaves a missing key as null rather than an empty list, which is why all three lists
     * must be in the reply.
     */
    private List<PlayBean> play;
    private List<LikeBean> like;
    private List<CommentBean.CommentBeanItem> comment;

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

    public String getContent() {
        return content;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public int getVideoAuth() {
        return videoAuth;
    }

    public int getIdCardAuth() {
        return idCardAuth;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public String getPostAddress() {
        return postAddress;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getIfLike() {
        return ifLike;
    }

    public void setIfLike(int ifLike) {
        this.ifLike = ifLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIfDisdain() {
        return ifDisdain;
    }

    public int getDisdainNum() {
        return disdainNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getTag() {
        return tag;
    }

    public List<PlayBean> getPlay() {
        return play;
    }

    public List<LikeBean> getLike() {
        return like;
    }

    public List<CommentBean.CommentBeanItem> getComment() {
        return comment;
    }

    /**
     * A tip: who gave it and how many coins ("value", a number written as a string).
     */
    public static class PlayBean {
        private String userId;
        private String headurl;
        /**
         * A string, so summing tips needs a parse such as Integer.parseInt("5") giving 5, which
         * throws NumberFormatException on text that is not a whole number.
         */
        private String value;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A like: who gave it.
     */
    public static class LikeBean {
        /**
         * Only userId and headurl are kept, so a like carries no time or name of its own.
         */
        private String userId;
        private String headurl;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }
    }
}
