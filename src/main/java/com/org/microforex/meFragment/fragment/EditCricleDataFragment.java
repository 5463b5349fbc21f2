/*
 * Fragment screen for editing a user's circle profile: a work circle and a life circle, each
 * picked as province, city, district and business area through CitySelectActivity, plus a travel
 * mode with an optional subway or bus route. onCreateView reads the "userBean" argument and fills
 * the labels from it. City picks come back through onActivityResult under request codes 201 and
 * 202 and are stored in fields, with empty levels filled in. The header save button passes a time
 * check, then isFinish, then a confirm dialog, and finally sends getParams() through
 * startNetWorkTask with type 3. The subway picker rebuilds three parallel option lists from
 * subway.json each time it opens.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.bean.NameBean;
import com.org.microforex.bean.SubWayListBean;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.utils.AppJsonFileReader;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子资料编辑
 */
public class EditCricleDataFragment extends BaseEditFragment implements View.OnClickListener {
    View rootView = null;
    private UserDataBean editDataBean;
    //初始化界面----------------------
    private LinearLayout backButton;//返回按钮
    private TextView middleTitle;//中间标题
    private LinearLayout publishButton;//发布按钮
    private TextView rightTextView;//发布按钮文字
    private RelativeLayout workCricleSelect;//工作圈选择
    private TextView workCricleText;
    private RelativeLayout liveCricleSelect;//生活圈选择
    private TextView liveCricleText;
    private RelativeLayout trafficCricleSelect;//交通圈
    private TextView trafficCricleText;
    private RelativeLayout subwayLinear;
    private RelativeLayout busLinear;
    /**
     * Travel mode code: 1 subway, 2 bus, 3 drive, 4 walk, 5 cycle. It is -1 until initUI copies
     * the stored value or the picker sets it to the picked index + 1.
     */
    private int trafficWay = -1;

    //地铁或者公交的布局
    private TextView startSubway;//起始地铁
    private TextView endSubway;//终点地铁


    private EditText startBus;
    private EditText endBus;

    //保存工作圈的城市，区  商圈等
    private String WorkCircleProvice;
    private String WorkCircleCity;
    private String WorkCircleArea;
    private String WorkCircleStr;
    //保存生活圈的城市，区  商圈等
    private String LiveCircleProvice;
    private String LiveCircleCity;
    private String LiveCircleArea;
    private String LiveCircleStr;

    /**
     * Builds the flat request map and adds only keys whose value is non-empty. Each work circle
     * part goes under two keys, so picking province P and city C yields gzListProvince=P,
     * province=P, gzListCity=C and city=C.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        //保存工作圈的城市，区  商圈等
        if (!TextUtils.isEmpty(WorkCircleProvice)) {
            map.put("gzListProvince", WorkCircleProvice);
            map.put("province", WorkCircleProvice);
        }

        if (!TextUtils.isEmpty(WorkCircleCity)) {
            map.put("gzListCity", WorkCircleCity);
            map.put("city", WorkCircleCity);
        }
        if (!TextUtils.isEmpty(WorkCircleArea)) {
            map.put("gzListArea", WorkCircleArea);
            map.put("area", WorkCircleArea);
        }
        if (!TextUtils.isEmpty(WorkCircleStr)) {
            map.put("gzListBusiness", WorkCircleStr);
            map.put("rangeBusiness", WorkCircleStr);
        }
        //保存生活圈的城市，区  商圈等
        if (!TextUtils.isEmpty(LiveCircleProvice)) {
            map.put("homeRangeProvince", LiveCircleProvice);

        }
        if (!TextUtils.isEmpty(LiveCircleCity)) {
            map.put("homeRangeCity", LiveCircleCity);
        }
        if (!TextUtils.isEmpty(LiveCircleArea)) {
            map.put("homeRangeArea", LiveCircleArea);
        }
        if (!TextUtils.isEmpty(LiveCircleStr)) {
            map.put("homeRangeBusiness", LiveCircleStr);
        }
        //地铁或者公交的布局
        if (!TextUtils.isEmpty(trafficCricleText.getText().toString())) {
            map.put("trafficCircle", trafficWay + "");
        }
        // Route endpoints are read straight from the views, whichever route layout is visible.
        if (!TextUtils.isEmpty(startSubway.getText().toString())) {
            map.put("metroTrackStart", startSubway.getText().toString());
        }
        if (!TextUtils.isEmpty(endSubway.getText().toString())) {
            map.put("metroTrackEnd", endSubway.getText().toString());
        }
        if (!TextUtils.isEmpty(startBus.getText().toString())) {
            map.put("busRouteStart", startBus.getText().toString());
        }
        if (!TextUtils.isEmpty(endBus.getText().toString())) {
            map.put("busRouteEnd", endBus.getText().toString());
        }
        return map;
    }

    /**
     * Checks the three circle labels in order and stops at the first empty one with a toast. The
     * "未填写" placeholder that initUI sets counts as filled, so it passes.
     */
    public boolean isFinish() {

        boolean isPlay = false;
        if (TextUtils.isEmpty(workCricleText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择工作圈！");
        } else if (TextUtils.isEmpty(liveCricleText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择生活圈！");
        } else if (TextUtils.isEmpty(trafficCricleText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择交通圈！");
        } else {
            isPlay = true;
        }
        return isPlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // argument bundle. The serialized user under "userBean" may be absent; initUI handles a
        // null bean.
        rootView = inflater.inflate(R.layout.activity_personal_center_person_edit_shemi, container, false);
        editDataBean = (UserDataBean) getArguments().getSerializable("userBean");
        super.initDialog();
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses Baidu mobile statistics page tracking, paired with onResume.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops the inflated view and the user bean before the superclass cleanup.
        rootView = null;
        editDataBean = null;
        super.onDestroy();
    }

    /**
     * Looks up every view and wires this fragment as the click listener for the back button, save
     * button, three circle rows and two subway station labels. It then copies the stored profile
     * into the labels.
     */
    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("圈子资料");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        rightTextView.setText("保存");
        //工作圈选择
        workCricleSelect = (RelativeLayout) rootView.findViewById(R.id.work_circle_select);
        workCricleSelect.setOnClickListener(this);
        workCricleText = (TextView) rootView.findViewById(R.id.work_textview_area);
        //生活圈选择
        liveCricleSelect = (RelativeLayout) rootView.findViewById(R.id.live_circle_select);
        liveCricleSelect.setOnClickListener(this);
        liveCricleText = (TextView) rootView.findViewById(R.id.live_textview_area);
        //交通圈选择
        trafficCricleSelect = (RelativeLayout) rootView.findViewById(R.id.traffic_cricle_select);
        trafficCricleSelect.setOnClickListener(this);
        trafficCricleText = (TextView) rootView.findViewById(R.id.traffic_textview);

        //地铁或者公交的布局
        subwayLinear = (RelativeLayout) rootView.findViewById(R.id.subway_linear);
        startSubway = (TextView) rootView.findViewById(R.id.start_subway);
        startSubway.setOnClickListener(this);
        endSubway = (TextView) rootView.findViewById(R.id.end_subway);
        endSubway.setOnClickListener(this);

        busLinear = (RelativeLayout) rootView.findViewById(R.id.bus_linear);
        startBus = (EditText) rootView.findViewById(R.id.start_buss);
        endBus = (EditText) rootView.findViewById(R.id.end_buss);


        //初始化各种数据
        try {
            // Without a user bean the labels stay empty, so isFinish blocks saving until all three
            // circles are picked.
            if (editDataBean != null && editDataBean.getUser() != null) {
                //工作圈
                if (!TextUtils.isEmpty(editDataBean.getUser().getGzListCity())) {
                    // City, area and business are joined with no separator for display.
                    workCricleText.setText(editDataBean.getUser().getGzListCity() + editDataBean.getUser().getGzListArea() + editDataBean.getUser().getGzListBusiness());
                } else {
                    workCricleText.setText("未填写");
                }
                //生活圈
                if (!TextUtils.isEmpty(editDataBean.getUser().getHomeRangeCity())) {
                    liveCricleText.setText(editDataBean.getUser().getHomeRangeCity() + editDataBean.getUser().getHomeRangeArea() + editDataBean.getUser().getHomeRangeBusiness());
                } else {
                    liveCricleText.setText("未填写");
                }
                // Copying the stored code means an unchanged travel mode is sent back with the
                // same number.
                trafficWay = editDataBean.getUser().getTrafficCircle();
                //交通圈
                switch (editDataBean.getUser().getTrafficCircle()) {
                    case 1:
                        //地铁
                        trafficCricleText.setText("地铁");
                        subwayLinear.setVisibility(View.VISIBLE);
                        startSubway.setText(editDataBean.getUser().getMetroTrackStart());
                        endSubway.setText(editDataBean.getUser().getMetroTrackEnd());
                        break;
                    case 2:
                        //公交
                        trafficCricleText.setText("公交");
                        busLinear.setVisibility(View.VISIBLE);
                        startBus.setText(editDataBean.getUser().getBusRouteStart());
                        endBus.setText(editDataBean.getUser().getBusRouteEnd());
                        break;
                    case 3:
                        //自驾
                        trafficCricleText.setText("自驾");
                        break;
                    case 4:
                        //步行
                        trafficCricleText.setText("步行");
                        break;
                    case 5:
                        //骑行
                        trafficCricleText.setText("骑行");
                        break;
                    default:
                        trafficCricleText.setText("其他");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog tipsDialog;

    /**
     * Shows the thirty-day warning with two buttons. "重填" only closes the dialog. "确定" closes it,
     * shows the base loading dialog and submits getParams() as network task type 3.
     */
    public void showDialogTips() {

        tipsDialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", "圈子资料只能每隔三十天修改一次，请谨慎填写!", "重填", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                loadingDialog.show();
                startNetWorkTask(getParams(), 3);
            }
        });
        tipsDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.work_circle_select:
                //工作圈选择
                InputSoftUitls.hideSoft(getActivity());
                Intent workSelectCity = new Intent(getActivity(), CitySelectActivity.class);
                // Request codes 201 (work) and 202 (life) are how onActivityResult tells the two
                // picks apart.
                startActivityForResult(workSelectCity, 201);
                break;
            case R.id.live_circle_select:
                //生活圈选择
                InputSoftUitls.hideSoft(getActivity());
                Intent liveSelectCity = new Intent(getActivity(), CitySelectActivity.class);
                startActivityForResult(liveSelectCity, 202);
                break;
            case R.id.traffic_cricle_select:
                //交通圈选择
                InputSoftUitls.hideSoft(getActivity());
                // The picker entries come from the go_way_type_array resource in its order, so
                // their positions match the codes used in initUI.
                final ArrayList<SubWayBean> goWayList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.go_way_type_array));
                OptionsPickerView goWayPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择出行方式", goWayList);
                goWayPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        trafficCricleText.setText(goWayList.get(options1).getName());
                        // Converts the zero-based index to the stored code; for example, picking
                        // the second entry (index 1) gives code 2 and shows the bus layout.
                        trafficWay = options1 + 1;
                        showTrafficInput(options1);
                    }
                });
                goWayPickerView.show();
                break;
            case R.id.start_subway:
                // Both station labels share one picker; the view to fill is passed in.
                showSubWay(startSubway);
                break;
            case R.id.end_subway:
                showSubWay(endSubway);
                break;
            case R.id.header_right_Button:
                // Saving continues only when DateUtils.EditDataTime accepts the stored
                // "secretUpdateTime" value, which defaults to 0L when it was never written.
                // Otherwise a toast reports the thirty-day limit.
                if (DateUtils.EditDataTime(PreferenceUtils.read(getActivity(), "secretUpdateTime", 0L))) {
                    if (isFinish()) {
                        showDialogTips();
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "圈子资料只能每隔三十天修改一次！");
                }
                break;
        }
    }

    /**
     * Hides both route layouts, then shows only the one for the index: 0 subway, 1 bus, any other
     * index none. Text already typed in the hidden fields is kept.
     */
    public void showTrafficInput(int index) {
        subwayLinear.setVisibility(View.GONE);
        busLinear.setVisibility(View.GONE);
        switch (index) {
            case 0:
                subwayLinear.setVisibility(View.VISIBLE);
                break;
            case 1:
                busLinear.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Parallel picker data built from subway.json: options1Items[i] is a city, options2Items[i]
     * holds that city's line names, and options3Items[i][j] holds the station names of line j.
     */
    private ArrayList<SubWayBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * 地铁
     *
     * @param subway 地铁控件赋值
     */
    private void showSubWay(final TextView subway) {
        // Reloads the JSON on every open so the three lists stay aligned with each other.
        initDataJson();
        OptionsPickerView pvOptions = new OptionsPickerView(getActivity());
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("地铁路线");
        // The city column does not wrap around; the line and station columns do.
        pvOptions.setCyclic(false, true, true);
        // Preselects index 1 in each of the three columns.
        pvOptions.setSelectOptions(1, 1, 1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Writes "line - station" into the tapped label; the city from the first column is
                // not included in the text.
                String tx = options2Items.get(options1).get(option2) + " - " +
                        options3Items.get(options1).get(option2).get(options3);
                subway.setText(tx);

            }
        });
        pvOptions.show();
    }

    private void initDataJson() {
        // 每次重新加载，避免重复追加数据
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        // The whole subway.json is parsed into SubWayListBean with Gson; one entry per city drives
        // all three lists.
        String json = AppJsonFileReader.getJson(getActivity(), "subway.json");
        Gson gson = new Gson();
        SubWayListBean bean = gson.fromJson(json, SubWayListBean.class);
        List<com.org.microforex.bean.SubWayBean> list = bean.getSubwayLine();
        for (int i = 0; i < list.size(); i++) {
            // Two different SubWayBean classes are used here: the picker's from
            // releaseFragment.bean, holding only the city name with id 0L, and the parsed one from
            // bean.
            options1Items.add(new SubWayBean(0L, list.get(i).getCity()));
            options2Items.add(GetListString(list.get(i).getSubwayLine()));
            options3Items.add(GetSubWayChild(list.get(i).getSubwayLineChild()));
        }
    }

    /**
     * Flattens each line's NameBean list into its station names, keeping the order. For example,
     * [[A,B],[C]] becomes [["A","B"],["C"]].
     */
    public ArrayList<ArrayList<String>> GetSubWayChild(List<List<NameBean>> list) {
        ArrayList<ArrayList<String>> arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> bean = new ArrayList();
            for (int j = 0; j < list.get(i).size(); j++) {
                bean.add(list.get(i).get(j).getName());
            }
            arrayList.add(bean);
        }
        return arrayList;
    }

    /**
     * Maps NameBeans to their names in order; an empty list gives an empty result.
     */
    public ArrayList<String> GetListString(List<NameBean> list) {
        ArrayList<String> strList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            strList.add(list.get(i).getName());
        }
        return strList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Display text built only from the non-empty parts of the pick.
        String tempStr = "";
        // A null Intent, such as when the city screen closes without returning data, leaves
        // everything unchanged. resultCode is not checked.
        if (data != null) {
            if (requestCode == 201) {
                //拼工作圈头区域
                WorkCircleProvice = data.getStringExtra("province");
                WorkCircleCity = data.getStringExtra("city");
                WorkCircleStr = data.getStringExtra("biz_area");
                WorkCircleArea = data.getStringExtra("district");
                //显示填写的类型
                if (!TextUtils.isEmpty(WorkCircleProvice)) {
                    tempStr += WorkCircleProvice;
                }
                if (!TextUtils.isEmpty(WorkCircleCity)) {
                    tempStr += WorkCircleCity;
                }
                if (!TextUtils.isEmpty(WorkCircleStr)) {
                    tempStr += WorkCircleStr;
                }
                if (!TextUtils.isEmpty(WorkCircleArea)) {
                    tempStr += WorkCircleArea;
                }
                //补齐省或者市省略的字段
                if (TextUtils.isEmpty(WorkCircleProvice)) {
                    WorkCircleProvice = "中国";
                    WorkCircleCity = "中国";
                    WorkCircleArea = "中国";
                    WorkCircleStr = "中国";
                } else if (TextUtils.isEmpty(WorkCircleCity)) {
                    WorkCircleCity = WorkCircleProvice;
                    WorkCircleArea = WorkCircleProvice;
                    WorkCircleStr = WorkCircleProvice;
                } else if (TextUtils.isEmpty(WorkCircleArea)) {
                    WorkCircleArea = WorkCircleCity;
                    WorkCircleStr = WorkCircleCity;
                } else if (TextUtils.isEmpty(WorkCircleStr)) {
                    WorkCircleStr = WorkCircleArea;
                }
                //显示
                workCricleText.setText(tempStr);
            } else if (requestCode == 202) {
                //拼生活圈头区域
                LiveCircleProvice = data.getStringExtra("province");
                LiveCircleCity = data.getStringExtra("city");
                LiveCircleArea = data.getStringExtra("district");
                LiveCircleStr = data.getStringExtra("biz_area");

                //显示填写的类型
                if (!TextUtils.isEmpty(LiveCircleProvice)) {
                    tempStr += LiveCircleProvice;
                }
                if (!TextUtils.isEmpty(LiveCircleCity)) {
                    tempStr += LiveCircleCity;
                }
                if (!TextUtils.isEmpty(LiveCircleArea)) {
                    tempStr += LiveCircleArea;
                }
                if (!TextUtils.isEmpty(LiveCircleStr)) {
                    tempStr += LiveCircleStr;
                }
                //补齐省或者市省略的字段
                if (TextUtils.isEmpty(LiveCircleProvice)) {
                    LiveCircleProvice = "中国";
                    LiveCircleCity = "中国";
                    LiveCircleArea = "中国";
                    LiveCircleStr = "中国";
                } else if (TextUtils.isEmpty(LiveCircleCity)) {
                    LiveCircleCity = LiveCircleProvice;
                    LiveCircleArea = LiveCircleProvice;
                    LiveCircleStr = LiveCircleProvice;
                } else if (TextUtils.isEmpty(LiveCircleArea)) {
                    LiveCircleArea = LiveCircleCity;
                    LiveCircleStr = LiveCircleCity;
                } else if (TextUtils.isEmpty(LiveCircleStr)) {
                    LiveCircleStr = LiveCircleArea;
                }
                //显示
                liveCricleText.setText(tempStr);
            }
        }
    }


}
