package com.org.microforex.bean;

import java.util.List;

/**
 * Reply of AddressURL for a region name: {"data":{"status":1,"districts":[region]}}, where the
 * region asked for carries its sub-regions in "districts". level is province, city, district or
 * biz_area; center is "longitude,latitude".
 */
public class CityBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private List<DistrictsBean> districts;

        public int getStatus() {
            return status;
        }

        public List<DistrictsBean> getDistricts() {
            return districts;
        }
    }

    public static class DistrictsBean {
        private String name;
        private String level;
        private String center;
        private List<DistrictsBean> districts;

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getCenter() {
            return center;
        }

        public List<DistrictsBean> getDistricts() {
            return districts;
        }
    }
}
