/*
 * Holds the classify-list reply in plain fields: a data list of DataBean entries, each holding a
 * name and an owning user id, all read-only after parsing.
 */
package com.org.microforex.dynamicFragment.bean;

import java.util.List;

/**
 * Reply of QueryAllTypeURL: {"data":[{"name":...,"userId":...}]}, the user's classify names.
 */
public class DynamicTypeBeanTemp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String userId;

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }
    }
}
