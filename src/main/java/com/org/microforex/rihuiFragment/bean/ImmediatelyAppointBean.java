/*
 * Holds the users near a point, each with an id, an online state, an avatar, sex and a nested
 * latitude and longitude pair; every field has a getter only.
 */
package com.org.microforex.rihuiFragment.bean;

import java.util.List;

/**
 * Users near a point (NearByListURL): {"user":[...]}. user must be present.
 */
public class ImmediatelyAppointBean {
    /**
     * Null unless the reply carried it, so reading it when user is missing fails.
     */
    private List<UserBean> user;

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * onLineState 1 visible, 2 anonymous, 3 hidden.
     */
    public static class UserBean {
        private String _id;
        /**
         * A value that was never set reads as 0, which lies outside the three states listed above.
         */
        private int onLineState;
        private String headurl;
        private int from;
        private String sex;
        /**
         * A nested object: check it for null before reading latitude or longitude.
         */
        private CoordinateBean coordinate;

        public String get_id() {
            return _id;
        }

        public int getOnLineState() {
            return onLineState;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getFrom() {
            return from;
        }

        public String getSex() {
            return sex;
        }

        public CoordinateBean getCoordinate() {
            return coordinate;
        }
    }

    public static class CoordinateBean {
        /**
         * Plain doubles that read as 0.0 when never set, so a missing point looks like 0,0 rather
         * than null.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
