package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Partner income (DaiLiDetailsXianURL): my downlines (data), the partners I brought in (superData),
 * the team award already paid out (managerSum) and the agency income (total).
 */
public class DaiLiDetailsBean {
    private List<DataBean> data;
    private List<DataBean> superData;
    private int managerSum;
    private float total;

    public List<DataBean> getData() {
        return data;
    }

    public List<DataBean> getSuperData() {
        return superData;
    }

    public int getManagerSum() {
        return managerSum;
    }

    public float getTotal() {
        return total;
    }

    /**
     * One downline or partner; grade 1 first-level, 2 second-level, anything else a partner whose
     * sum is shown as money.
     */
    public static class DataBean {
        private String userId;
        private String nickname;
        private String headurl;
        private int grade;
        private float sum;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getGrade() {
            return grade;
        }

        public float getSum() {
            return sum;
        }
    }

    /**
     * A group header of the income list, built on the screen: its amount as text and its title.
     */
    public static class GroupBean {
        private String sum;
        private String nickname;

        public GroupBean(String sum, String nickname) {
            this.sum = sum;
            this.nickname = nickname;
        }

        public String getSum() {
            return sum;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
