package com.org.microforex.dynamicFragment.bean;

import java.util.List;

/**
 * One page of what is new about the user's posts (GetNewRelativeMeUrl):
 * {"relevantList":[{...}]}. relevantList must be present.
 */
public class UnReadDynamicBean {
    private List<RelevantListBean> relevantList;

    public List<RelevantListBean> getRelevantList() {
        return relevantList;
    }

    /**
     * Who did what (content, e.g. the comment text) on which post: targetId is the post's id and
     * msgType its RiHuiDetailsActivity type (not used for dynamics).
     */
    public static class RelevantListBean {
        private String headurl;
        private String nickname;
        private String content;
        private String formatCreateTime;
        private String targetId;
        private int msgType;

        public String getHeadurl() {
            return headurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getFormatCreateTime() {
            return formatCreateTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMsgType() {
            return msgType;
        }
    }
}
