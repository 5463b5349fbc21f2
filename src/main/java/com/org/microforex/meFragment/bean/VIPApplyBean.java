/*
 * Holds the VIP plans reply as a list of plans, each with an id, a name and a whole-number price;
 * the class has getters only, so nothing here changes a plan.
 */
package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * VIP plans (VIPRuleURL).
 */
public class VIPApplyBean {
    private List<RuleBean> rule;

    public List<RuleBean> getRule() {
        return rule;
    }

    /**
     * One plan; price in yuan.
     */
    public static class RuleBean {
        private String _id;
        private String name;
        private int price;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }
    }
}
