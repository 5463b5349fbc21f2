/*
 * Maps a feed page reply onto plain fields that Gson fills by name, with each post in the nested
 * DynamicListBean. Most post fields are read-only. Only the like flag, the like count and the
 * local expand flag have setters, so a row can show a like or an expand toggle without reloading
 * the page.
 */
package com.org.microforex.dynamicFragment.bean;

import java.util.List;

/**
 * One page of the circle or video feed, read by Gson from the whole reply:
 * {"dynamicList":[{...}]}.
 */
public class DynamicBean {
    /**
     * Null when the reply has no dynamicList key, because Gson leaves absent fields unset instead
     * of creating an empty list.
     */
    private List<DynamicListBean> dynamicList;

    public List<DynamicListBean> getDynamicList() {
        return dynamicList;
    }

    /**
     * One post of the feed. is_select is local only: it keeps a row's long text expanded.
     */
    public static class DynamicListBean {
        private String _id;
        private String userId;
        private String nickname;
        private String headurl;
        private String sex;
        private String age;
        private int from;
        private int videoAuth;
        private int idCardAuth;
        private String content;
        /**
         * ifLike and likeNum both have setters; when a like is toggled, change both so the count
         * stays consistent with the flag.
         */
        private int ifLike;
        private int likeNum;
        private int commentNum;
        private int playNum;
        private String postAddress;
        private String formatCreateTime;
        private String httpUrl;
        private String httpTitle;
        private List<String> imgUrl;
        private String videoCoverUrl;
        /**
         * Floats, used by DynamicVideoListViewAdapter only when both are above 0: with a 1080-wide
         * screen the column is 540, so a 720 by 1280 video gets 540*1280/720 = 960 tall, else a
         * 540 square.
         */
        private float width;
        private float height;
        private String tag;
        private String classify;
        /**
         * Absent from the reply, so Gson leaves it false and every row starts collapsed.
         */
        private boolean is_select;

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

        public int getFrom() {
            return from;
        }

        public int getVideoAuth() {
            return videoAuth;
        }

        public int getIdCardAuth() {
            return idCardAuth;
        }

        public String getContent() {
            return content;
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

        public int getCommentNum() {
            return commentNum;
        }

        public int getPlayNum() {
            return playNum;
        }

        public String getPostAddress() {
            return postAddress;
        }

        public String getFormatCreateTime() {
            return formatCreateTime;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public String getHttpTitle() {
            return httpTitle;
        }

        public List<String> getImgUrl() {
            return imgUrl;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public String getTag() {
            return tag;
        }

        public String getClassify() {
            return classify;
        }

        /**
         * Named like the field without a get prefix; Gson reads fields, not accessors, so this
         * name does not affect parsing.
         */
        public boolean is_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }
    }
}
