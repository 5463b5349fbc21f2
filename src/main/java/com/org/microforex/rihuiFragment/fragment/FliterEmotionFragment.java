/*
 * Builds a filter screen for a list, letting the user pick a target sex, a sort order and a subway
 * line and station, and set three verification switches. The subway row is shown only when the
 * "hasSubway" argument is true, which is also its default. Choosing a subway reloads subway.json
 * into parallel city, line and station lists. It then shows either a two-level picker for the
 * current city's lines or a three-level picker over all cities. Submitting copies the sex text,
 * sort code, subway text and the three switch flags into an EmotionFilterBean, broadcasts it under
 * the "filter" extra and finishes the activity.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.bean.NameBean;
import com.org.microforex.bean.SubWayListBean;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.rihuiFragment.bean.EmotionFilterBean;
import com.org.microforex.utils.AppJsonFileReader;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.view.SwitchView;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class FliterEmotionFragment extends Fragment implements View.OnClickListener {

    View rootView = null;
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;
    private TextView sexText;
    private RelativeLayout sexSelect;
    // 排序
    private RelativeLayout sortSelect;
    private TextView sortText;
    /**
     * One-based sort code; the default of 1 corresponds to the first sort entry, so an untouched
     * picker still yields a valid value.
     */
    private int sortIndex = 1;
    private RelativeLayout subwaySelectContainer;
    // 地铁线路
    private RelativeLayout subwaySelect;
    private TextView subwayText;
    /**
     * Read from the fragment arguments in onCreateView and decides whether the subway row is
     * visible.
     */
    private boolean hasSubway;
    // 存在视频认证
    private SwitchView videoSwichView;
    private boolean videoBool;
    // 仅显示身份认证
    private SwitchView idSwichView;
    private boolean idBool;
    // 礼物认证
    private SwitchView giftSwichView;
    private boolean giftBool;

    /**
     * City level of the subway data; index i here lines up with index i in options2Items and
     * options3Items.
     */
    private ArrayList<SubWayBean> options1Items = new ArrayList<SubWayBean>();
    /**
     * For each city, the names of its subway lines, in file order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    /**
     * For each city and each of its lines, the station names; options3Items.get(c).get(l) belongs
     * to line options2Items.get(c).get(l).
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Set to the matched city's entry from options2Items when the current city is found, and used
     * by the two-level picker's listener.
     */
    private ArrayList<String> cityLineItems = new ArrayList<String>();
    private ArrayList<ArrayList<String>> cityLineItemsChild = new ArrayList<ArrayList<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fliter_emotion_fragment, container, false);
        // The fragment must be created with an arguments bundle, since getArguments() is
        // dereferenced directly; a missing key falls back to showing the subway row.
        hasSubway = getArguments().getBoolean("hasSubway", true);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("筛选");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        rightTextView.setText("完成");

        sexText = (TextView) view.findViewById(R.id.sex_text);
        sexSelect = (RelativeLayout) view.findViewById(R.id.sex_select_button);
        sexSelect.setOnClickListener(this);

        sortText = (TextView) view.findViewById(R.id.sort_text);
        sortSelect = (RelativeLayout) view.findViewById(R.id.sort_button);
        sortSelect.setOnClickListener(this);

        subwayText = (TextView) view.findViewById(R.id.start_station_text);
        subwaySelect = (RelativeLayout) view.findViewById(R.id.type_select_button);
        subwaySelect.setOnClickListener(this);
        subwaySelectContainer = (RelativeLayout) view.findViewById(R.id.subway_container);
        // When hidden, the subway text keeps the layout's default and that text is still sent as
        // the route on submit.
        if (hasSubway) {
            subwaySelectContainer.setVisibility(View.VISIBLE);
        } else {
            subwaySelectContainer.setVisibility(View.GONE);
        }
        videoSwichView = (SwitchView) view.findViewById(R.id.video_switch);
        // Each switch callback sets the switch's visual state to match the event and stores it in
        // the flag read on submit; the id and gift switches below work the same way.
        videoSwichView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                videoSwichView.toggleSwitch(true);
                videoBool = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                videoSwichView.toggleSwitch(false);
                videoBool = false;
            }
        });
        idSwichView = (SwitchView) view.findViewById(R.id.id_switch);
        idSwichView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                idSwichView.toggleSwitch(true);
                idBool = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                idSwichView.toggleSwitch(false);
                idBool = false;
            }
        });

        // The gift flag is only used by this screen's bean, which is sent as 1 when the switch is
        // on and 0 when it is off.
        giftSwichView = (SwitchView) view.findViewById(R.id.gift_switch);
        giftSwichView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                giftSwichView.toggleSwitch(true);
                giftBool = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                giftSwichView.toggleSwitch(false);
                giftBool = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.sex_select_button:
                final ArrayList<SubWayBean> sexList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.yuehui_duixiang_array));
                OptionsPickerView optionsPickerView2 = PickerViewUtils.showSingleSelectPickerView(getActivity(), "", sexList);
                optionsPickerView2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        sexText.setText(sexList.get(options1).getName());
                    }
                });
                optionsPickerView2.show();
                break;
            case R.id.type_select_button:
                // The picker writes its result straight into subwayText, which the submit case
                // then reads as the route.
                showSubWay(subwayText);
                break;
            case R.id.sort_button:
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> sortList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.goods_sort_array));
                final OptionsPickerView sortOptionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "请选择排序方式", sortList);
                sortOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Zero-based picker row to one-based code: the second entry (options1 = 1)
                        // gives sortIndex 2.
                        sortIndex = options1 + 1;
                        sortText.setText(sortList.get(options1).getName());
                    }
                });
                sortOptionsPickerView.show();
                break;
            // 点击完成
            case R.id.header_right_Button:
                // 发送广播
                EmotionFilterBean bean = new EmotionFilterBean();
                bean.setSex(sexText.getText().toString());
                bean.setSort(sortIndex);
                // The route is sent as the displayed text, a line name immediately followed by a
                // station name with no separator.
                bean.setLuXian(subwayText.getText().toString());
                bean.setVideoAuth(videoBool ? 1 : 0);
                bean.setIdAuth(idBool ? 1 : 0);
                bean.setGiftAuth(giftBool ? 1 : 0);

                Intent intent = new Intent();
                // Receivers must register for this action string to get the filter; it differs
                // from the action used by the other filter screen.
                intent.setAction("com.org.microforex.rihuiFragment.emotionsquare");
                intent.putExtra("filter", bean);
                getActivity().sendBroadcast(intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the Baidu stat service can time the page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Releases the layout reference held since onCreateView.
        rootView = null;
        super.onDestroy();
    }

    /**
     * Reloads the subway data on every call, then builds one of two pickers depending on whether
     * the saved current city matches a city in the data. A match shows lines and stations for that
     * city only (cyclic wheels, default selection 1, 1). Otherwise, including when no city is
     * saved, it shows city, line and station (only the city wheel non-cyclic, default 1, 1, 1).
     * Either way the confirmed choice is written to the given view as line name plus station name.
     */
    private void showSubWay(final TextView subway) {
        initDataJson();
        OptionsPickerView pvOptions = new OptionsPickerView(getActivity());
        //选项选择器
        String cityName = PreferenceUtils.readSecurity(getActivity(), "currentCity", "");
        boolean hasFindSubway = false;//默认没有找到当前城市线路与将要展示全国数据
        if (!TextUtils.isEmpty(cityName)) {//如果当前定位城市不为空
            //如果当前定位城市所能与城市列表想匹配
            int lengh = options1Items.size();
            for (int i = 0; i < lengh; i++) {
                // Matching is by containment, so a saved name like "北京市" matches the data city
                // "北京"; the first city in file order that matches wins and the loop stops.
                if (cityName.contains(options1Items.get(i).getName())) {
                    cityLineItems = options2Items.get(i);
                    cityLineItemsChild = options3Items.get(i);
                    hasFindSubway = true;
                    break;
                }
            }
            //如果找到展示某个子城市线路与站点
            if (hasFindSubway) {
                // The second argument pairs each line with its own station list, so the picker's
                // second wheel follows the first.
                pvOptions.setPicker(cityLineItems, cityLineItemsChild, true);
                pvOptions.setTitle("地铁路线");
                pvOptions.setCyclic(true);
                //设置默认选中的项目
                pvOptions.setSelectOptions(1, 1);
                //监听确定选择按钮
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    // options1 indexes the line and option2 the station within that line, both
                    // taken from the matched city's lists.
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的数字 根据该数字可以获取相应的对象
                        String tx = cityLineItems.get(options1) + cityLineItemsChild.get(options1).get(option2);
                        //将地点显示到tv里面
                        subway.setText(tx);
                    }
                });
            } else {
                //如果没有找到当前城市或者当前城市定位为空就显示全国数据
                //三级联动效果
                //设置三级联动效果
                pvOptions.setPicker(options1Items, options2Items, options3Items, true);
                //设置选择的三级单位
                pvOptions.setTitle("地铁路线");
                //设置是否循环滚动
                pvOptions.setCyclic(false, true, true);
                //设置默认选中的项目
                pvOptions.setSelectOptions(1, 1, 1);
                //监听确定选择按钮
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    // options1 picks the city, option2 the line within it and options3 the station
                    // within that line; the city name itself is not included in the text.
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的数字 根据该数字可以获取相应的对象
                        String tx = options2Items.get(options1).get(option2) + options3Items.get(options1).get(option2).get(options3);
                        //将地点显示到tv里面
                        subway.setText(tx);
                    }
                });
            }
        } else {
            //如果没有找到当前城市或者当前城市定位为空就显示全国数据
            //三级联动效果
            //设置三级联动效果
            pvOptions.setPicker(options1Items, options2Items, options3Items, true);
            //设置选择的三级单位
            pvOptions.setTitle("地铁路线");
            //设置是否循环滚动
            pvOptions.setCyclic(false, true, true);
            //设置默认选中的项目
            pvOptions.setSelectOptions(1, 1, 1);
            //监听确定选择按钮
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                // Same three-level lookup as the nationwide branch above: the result is line name
                // plus station name for the chosen city.
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    //返回的数字 根据该数字可以获取相应的对象
                    String tx = options2Items.get(options1).get(option2) + options3Items.get(options1).get(option2).get(options3);
                    //将地点显示到tv里面
                    subway.setText(tx);
                }
            });
        }
        //显示
        pvOptions.show();
    }

    // 获取地铁 json数据
    private void initDataJson() {
        //  获取json文件数据
        String json = AppJsonFileReader.getJson(getActivity(), "subway.json");
        //  json转成实体对象

        Gson gson = new Gson();
        // The file's top-level object holds a list of per-city entries, each carrying a city name,
        // its line names and its per-line station lists.
        SubWayListBean bean = gson.fromJson(json, SubWayListBean.class);
        //  取出所有城市集合
        List<com.org.microforex.bean.SubWayBean> list = bean.getSubwayLine();
        // 重新加载前清空，避免重复
        options1Items.clear();
        // Clearing all three lists together keeps their indexes aligned and stops repeated clicks
        // from appending duplicate cities.
        options2Items.clear();
        options3Items.clear();
        // One pass adds exactly one element to each of the three lists per city, which is what
        // keeps index i referring to the same city in all of them.
        for (int i = 0; i < list.size(); i++) {
            // Only the name of this entry is read later, both by the city-match loop and as the
            // nationwide picker's first wheel.
            options1Items.add(new SubWayBean(0L, list.get(i).getCity()));
            options2Items.add(GetListString(list.get(i).getSubwayLine()));
            options3Items.add(GetSubWayChild(list.get(i).getSubwayLineChild()));
        }
    }

    // 解析subwaychild
    public ArrayList<ArrayList<String>> GetSubWayChild(List<List<NameBean>> list) {
        // Flattens each inner list of NameBean to its names, keeping both outer and inner order;
        // an empty input gives an empty result.
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> bean = new ArrayList<>();
            for (int j = 0; j < list.get(i).size(); j++) {
                bean.add(list.get(i).get(j).getName());
            }
            arrayList.add(bean);
        }
        return arrayList;
    }

    // 解析string
    public ArrayList<String> GetListString(List<NameBean> list) {
        // Maps each NameBean to its name in order, so position i in the result is line i of the
        // city.
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strList.add(list.get(i).getName());
        }
        return strList;
    }
}
