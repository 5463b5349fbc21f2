package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Provinces (ProviceListUrl). The list is the one Gson built, so the school picker can put its own
 * "自定义" row in front.
 */
public class ProviceBean {
    private List<ProvinceListBean> provinceList;

    public List<ProvinceListBean> getProvinceList() {
        return provinceList;
    }

    /**
     * One province: its id (sent as proid for its colleges) and its name.
     */
    public static class ProvinceListBean {
        private String proid;
        private String proname;

        public ProvinceListBean(String proid, String proname) {
            this.proid = proid;
            this.proname = proname;
        }

        public String getProid() {
            return proid;
        }

        public String getProname() {
            return proname;
        }
    }
}
