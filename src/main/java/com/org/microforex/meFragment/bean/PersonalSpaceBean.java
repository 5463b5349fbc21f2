package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * Stock space backgrounds (ChangeBGUrl): a thumbnail and the full picture each.
 */
public class PersonalSpaceBean {
    private List<SpaceBackBean> spaceBack;

    public List<SpaceBackBean> getSpaceBack() {
        return spaceBack;
    }

    /**
     * One background.
     */
    public static class SpaceBackBean {
        private String imgurl;
        private String yimgurl;

        public String getImgurl() {
            return imgurl;
        }

        public String getYimgurl() {
            return yimgurl;
        }
    }
}
