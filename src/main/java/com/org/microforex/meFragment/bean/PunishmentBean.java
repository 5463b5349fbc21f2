package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * The public punishment list (PunishmentURL).
 */
public class PunishmentBean {
    private List<InformListBean> informList;

    public List<InformListBean> getInformList() {
        return informList;
    }

    /**
     * One punished item; type "1" 同行, "2" 邀约, "3" 动态, "4" 用户; number is how many reported it.
     */
    public static class InformListBean {
        private String topic;
        private String type;
        private int number;
        private String process;

        public String getTopic() {
            return topic;
        }

        public String getType() {
            return type;
        }

        public int getNumber() {
            return number;
        }

        public String getProcess() {
            return process;
        }
    }
}
