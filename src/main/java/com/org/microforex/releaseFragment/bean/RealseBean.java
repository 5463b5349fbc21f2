package com.org.microforex.releaseFragment.bean;

import com.org.microforex.chatFragment.bean.TuiJianBean;

import java.util.List;

/**
 * Reply of a successful publish (TongXingPublicURL, AppointPublicURL):
 * {"errcode":0,"yhId":...,"fellowTraveller":[...]}. fellowTraveller lists the users on the same
 * route, recommended to the poster; yhId is read from the JSON directly.
 */
public class RealseBean {
    private List<TuiJianBean.ListBean> fellowTraveller;

    public List<TuiJianBean.ListBean> getFellowTraveller() {
        return fellowTraveller;
    }
}
