package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * A user's posts by group (DynamicByUserIdPCenterUrl); PersonalFragment also builds the album row from it.
 */
public class PersonalCenterBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group: its name, its type (-1 marks the album row) and its items.
     */
    public static class DataBean {
        private String name;
        private int type;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One item: the first picture and the text.
         */
        public static class ListBean {
            private String _id;
            private String firstImgUrl;
            private String content;

            public String get_id() {
                return _id;
            }

            public String getFirstImgUrl() {
                return firstImgUrl;
            }

            public void setFirstImgUrl(String firstImgUrl) {
                this.firstImgUrl = firstImgUrl;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
