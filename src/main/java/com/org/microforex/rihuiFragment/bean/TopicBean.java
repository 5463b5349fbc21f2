/*
 * Holds the topic list of one response; each entry carries an id, an image list, the topic text,
 * an already formatted creation time and a like flag.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * One page of topics (TopicListURL, TopicListByUserIDURL): {"topicList":[...]}.
 */
public class TopicBean {
    private List<TopicListBean> topicList;

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public static class TopicListBean {
        private String _id;
        private List<String> imgUrl;
        private int ifLike;
        private String topic;
        private String formatCreateTime;

        public String get_id() {
            return _id;
        }

        public List<String> getImgUrl() {
            return imgUrl;
        }

        public int getIfLike() {
            return ifLike;
        }

        /**
         * The only setter here, so an entry's like flag can change in place while its other fields
         * keep the values they were read with.
         */
        public void setIfLike(int ifLike) {
            this.ifLike = ifLike;
        }

        public String getTopic() {
            return topic;
        }

        public String getFormatCreateTime() {
            return formatCreateTime;
        }
    }
}
