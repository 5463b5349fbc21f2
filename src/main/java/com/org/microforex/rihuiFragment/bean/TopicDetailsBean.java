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
    private long createTime;
    private int likeNum;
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

    public List<CommentBean> getComment() {
        return comment;
    }

    public static class CommentBean {
        private String _id;
        private String userId;
        private String nickname;
        private String headurl;
        private String commentText;
        private String byNickname;
        private String yhId;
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
