/*
 * Holds the colleges reply for one province. Each college carries only its name, filled from JSON
 * by field name.
 */
package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Colleges of one province (ProviceShoolUrl).
 */
public class ProviceShoolBean {
    private List<CollegeListBean> collegeList;

    public List<CollegeListBean> getCollegeList() {
        return collegeList;
    }

    /**
     * One college.
     */
    public static class CollegeListBean {
        private String colname;

        public String getColname() {
            return colname;
        }
    }
}
