/*
 * Supplies fixed two-level data for choosing a service category: five top-level SubWayBean entries
 * and, for each, a list of sub-type names. Both lists are returned in one map, in the shape
 * PickerViewUtils.showTwoSelectPickerView takes.
 */
package com.org.microforex.utils;

import com.org.microforex.releaseFragment.bean.SubWayBean;

import java.util.ArrayList;
import java.util.HashMap;

public class PickViewDataUtils {


    /**
     * 获取两级联动数据 - 常用的发布服务的类型
     *
     * @return
     */
    public static HashMap<String, Object> GetLiveServiceType() {
        // Built anew on each call, so callers may change the lists without affecting later calls.
        // Values are typed Object, so callers cast "parent" to ArrayList<SubWayBean> and
        // "childList" to ArrayList<ArrayList<String>>.
        HashMap<String, Object> map = new HashMap<>();

        // 第一级别数据
        ArrayList<SubWayBean> parent = new ArrayList<SubWayBean>();
        ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();

        // Ids run 0, 1, 3, 4, 5, so from the third entry on the id is not the list position. For
        // example, position 2 holds id 3, "生活配送".
        parent.add(new SubWayBean(0L, "家政服务"));
        parent.add(new SubWayBean(1L, "装饰维修"));
        parent.add(new SubWayBean(3L, "生活配送"));
        parent.add(new SubWayBean(4L, "汽车服务"));
        parent.add(new SubWayBean(5L, "生活商家"));

        // 第二级数据
        ArrayList<String> options2Items_01 = new ArrayList<String>();
        options2Items_01.add("清洁");
        options2Items_01.add("干洗");
        options2Items_01.add("搬家");
        options2Items_01.add("保姆");
        options2Items_01.add("月嫂");
        options2Items_01.add("看护");
        options2Items_01.add("绿化");
        options2Items_01.add("其他");

        // 第二级数据
        ArrayList<String> options2Items_02 = new ArrayList<String>();
        options2Items_02.add("家电电脑");
        options2Items_02.add("家具软装");
        options2Items_02.add("管道疏通");
        options2Items_02.add("装饰装修");
        options2Items_02.add("开锁配饰");
        options2Items_02.add("衣饰鞋帽");
        options2Items_02.add("房屋绿化");
        options2Items_02.add("疑难杂症");
        options2Items_02.add("其他");

        // 第二级数据
        ArrayList<String> options2Items_03 = new ArrayList<String>();
        options2Items_03.add("送水送气");
        options2Items_03.add("鲜花绿植");
        options2Items_03.add("水果食品");
        options2Items_03.add("日常用品");
        options2Items_03.add("家具家电");
        options2Items_03.add("建材装饰");
        options2Items_03.add("其他");

        // 第二级数据
        ArrayList<String> options2Items_04 = new ArrayList<String>();
        options2Items_04.add("汽车美容");
        options2Items_04.add("汽车保养");
        options2Items_04.add("汽车配件");
        options2Items_04.add("驾考陪练");
        options2Items_04.add("汽车租赁");
        options2Items_04.add("买车服务");
        options2Items_04.add("手续办理");
        options2Items_04.add("其他");

        // 第二级数据
        ArrayList<String> options2Items_05 = new ArrayList<String>();
        options2Items_05.add("教育培训");
        options2Items_05.add("日用百货");
        options2Items_05.add("快餐小吃");
        options2Items_05.add("酒店餐厅");
        options2Items_05.add("宾馆住宿");
        options2Items_05.add("美容美发");
        options2Items_05.add("医药医疗");
        options2Items_05.add("五金电器");
        options2Items_05.add("通讯电子");
        options2Items_05.add("休闲娱乐");
        options2Items_05.add("健身运动");
        options2Items_05.add("棋牌会所");
        options2Items_05.add("其他");

        // Add order pairs each child list with the parent at the same position. Position 2
        // therefore gets options2Items_03 with 7 names, and position 4 gets options2Items_05 with
        // 13. Every list ends with "其他".
        childList.add(options2Items_01);
        childList.add(options2Items_02);
        childList.add(options2Items_03);
        childList.add(options2Items_04);
        childList.add(options2Items_05);


        map.put("parent", parent);
        map.put("childList", childList);
        return map;
    }

}
