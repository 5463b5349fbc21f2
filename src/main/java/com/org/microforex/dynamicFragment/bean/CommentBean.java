/*
 * Holds the data class for one comment of a post: plain fields that Gson fills by name, with
 * accessors. The outer class has no fields; only its nested CommentBeanItem carries values.
 * Setters exist for most text fields, so code can also build or edit a comment locally.
 */
package com.org.microforex.dynamicFragment.bean;

import java.util.List;

/**
 * Holder of the comment item of a post; the items arrive in DynamicDetailsBean's "comment" list.
 */
public class CommentBean {
    /**
     * One comment. byUserId/byNickname name the user it replies to; model and imgUrl are set on
     * comments written with pictures (WriteTuCaoFragment).
     */
    public static class CommentBeanItem {
        /**
         * _id has only a getter, so it comes only from the parsed reply.
         */
        private String _id;
        private String userId;
        private String nickname;
        private String headurl;
        /**
         * A raw long, unlike feed posts, which carry a preformatted formatCreateTime string.
         */
        private long createTime;
        private String commentText;
        /**
         * byUserId has a setter but no getter, so this class only writes it.
         */
        private String byUserId;
        private String byNickname;
        private String yhId;
        /**
         * model and imgUrl have getters only, so a comment built locally carries neither; imgUrl
         * stays null when the reply has no such key.
         */
        private String model;
        private List<String> imgUrl;

        public String get_id() {
            return _id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCommentText() {
            return commentText;
        }

        public void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public void setByUserId(String byUserId) {
            this.byUserId = byUserId;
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

        public void setYhId(String yhId) {
            this.yhId = yhId;
        }

        public String getModel() {
            return model;
        }

        public List<String> getImgUrl() {
            return imgUrl;
        }
    }
}
