/*
 * Creates preset pickers from the pickerview library: a time picker starting at the current date,
 * and one- and two-column option pickers fed with SubWayBean lists. Each method only configures
 * and returns the picker.
 */
package com.org.microforex.utils;

import android.content.Context;

import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.pickerview.OptionsPickerView;
import com.org.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

public class PickerViewUtils {
    public static TimePickerView showTimePickerView(Context context, TimePickerView.Type type) {
        TimePickerView pvTime = new TimePickerView(context, type);
        //默认选中当前时间
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        return pvTime;
    }

    public static OptionsPickerView showSingleSelectPickerView(Context context, String title, ArrayList<SubWayBean> options1Items) {
        OptionsPickerView pvOptions = new OptionsPickerView(context);
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(1);


        return pvOptions;
    }
    /**
     * 二级下拉菜单
     * @param context
     * @param title
     * @param options1Items
     * @param options2Items
     * @return
     */
    public static OptionsPickerView showTwoSelectPickerView(Context context, String title, ArrayList<SubWayBean> options1Items, ArrayList<ArrayList<String>> options2Items){
        OptionsPickerView pvOptions = new OptionsPickerView(context);
        //二级选择器
        pvOptions.setPicker(options1Items, options2Items, true);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false, true, true);
        pvOptions.setSelectOptions(1, 1);
        return pvOptions;
    }

}
