/*
 * Holds the recharge options reply, where each option has an id, a coin amount, a price and a
 * remark, all as strings.
 */
package com.org.microforex.releaseFragment.bean;

import java.util.List;

/**
 * The recharge rules (RechargeMoneyUrl): {"rule":[...]}.
 */
public class RechargeMoneyBean {
    private List<RuleBean> rule;

    public List<RuleBean> getRule() {
        return rule;
    }

    /**
     * values coins for price yuan.
     */
    public static class RuleBean {
        private String _id;
        /**
         * values and price are strings, unlike the int prices of the other beans, so parse them
         * before doing arithmetic.
         */
        private String values;
        private String price;
        private String remark;

        public String get_id() {
            return _id;
        }

        public String getValues() {
            return values;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }
    }
}
