/*
 * Lets the user edit their basic profile and builds the request that saves it. onCreateView reads
 * a serialized user bean from the fragment arguments and initUI shows its values in text views.
 * Each click in onClick either opens a single-choice picker that writes its choice back into a
 * text view, or opens a label grid of at most four picks for the personality or ideal profile. The
 * save button calls getParams, which turns every non-empty shown value into a request parameter,
 * and passes the map to the inherited network task. The shown text views are the only store of the
 * edited values, apart from the house, car and city fields.
 */
package com.org.microforex.meFragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.adapter.GridViewYueHuiRangeAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.view.MFGridView;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基本资料编辑fragment
 */
public class EditBaseDataFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Kept only so onDestroy can clear it; onCreateView returns the same view.
     */
    View rootView = null;

    private TextView middleTitle;           //标题栏
    private LinearLayout backButton;        //left返回
    private LinearLayout publishButton;     //rightButton
    private TextView rightTextView;

    private EditText nickName;
    private EditText niMingNickName;
    private RelativeLayout currentAreaContainer;
    private TextView currentAreaTextView;
    private RelativeLayout currentAreaSelect;

    private RelativeLayout ageSelect;
    private TextView ageText;
    private RelativeLayout heightSelect;
    private TextView heightText;
    private LinearLayout weightSelect;
    private EditText weightText;
    private RelativeLayout incomeSelect;
    private TextView incomeText;
    private RelativeLayout xingZuoSelect;
    private TextView xingZuoText;
    private RelativeLayout bloodSelect;
    private TextView bloodText;
    private RelativeLayout shuXiangSelect;
    private TextView shuXiangText;
    private RelativeLayout hasHouseSelect;
    private TextView houseText;
    private RelativeLayout hasCarSelect;
    private TextView hasCarText;

    private EditText jiaoYouXuanYan;
    private TextView jiaoYouXuanYanCount;

    private RelativeLayout gexingDangSelect;
    private TextView gexingDangText;
    private RelativeLayout lixiangDangSelect;
    private TextView lixiangDangText;

    //所选省份、城市
    private String provice;
    private String city;

    private RelativeLayout bloodTypeContainer;
    private LinearLayout socialTypeContainer;

    /**
     * -1 means the house picker has not been used, so getParams leaves ifHouse out. After a pick
     * it holds the picker position plus one, for example 1 for the first option and 2 for the
     * second.
     */
    private int hasHouseIndex = -1;
    /**
     * Same sentinel as hasHouseIndex: -1 until the car picker is used, then the picked position
     * plus one.
     */
    private int hasCarIndex = -1;
    /**
     * Written when a label grid opens and read when its submit button is pressed, so submit knows
     * which text view receives the selection.
     */
    private int currentDangAnIndex = 1;        //当前显示的是个性档（1：个性档，2：理想档）

    /**
     * Read once in initUI to fill the views and again in the age picker to choose the age list;
     * cleared in onDestroy.
     */
    private UserDataBean editUserBean = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_personal_center_person_edit_base, container, false);
        // Called before initUI, which is the first code that might need the dialog that the base
        // class prepares here.
        super.initDialog();
        // The caller must put a serializable UserDataBean under the key "userBean". initUI
        // tolerates a null bean or a null user, but the age picker reads the user type directly.
        editUserBean = (UserDataBean) getArguments().getSerializable("userBean");
        // initUI must run after editUserBean is set, because it copies the bean's values into the
        // views.
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Every picker case hides the soft keyboard first, builds a list from a string-array
        // resource, and writes the picked name back into the matching text view. The picked values
        // become request parameters only when getParams runs.
        switch (v.getId()) {
            case R.id.back_button:          //回退
                getActivity().finish();
                break;
            case R.id.current_area_select:      //修改所在城市
                InputSoftUitls.hideSoft(getActivity());
                Intent currentArea = new Intent(getActivity(), CitySelectActivity.class);
                // Request code 202 must match the check in onActivityResult. The selectIndex extra
                // of 2 is read by CitySelectActivity.
                currentArea.putExtra("selectIndex", 2);
                startActivityForResult(currentArea, 202);
                break;
            case R.id.age_select:       //年龄选择
                InputSoftUitls.hideSoft(getActivity());
                int ageListID;
                // The age list depends on the user type in the bean. Blood, income and label
                // choices depend on the accountType preference instead.
                if (editUserBean.getUser().getType() == 2) {     //学生
                    ageListID = R.array.school_range_array;
                } else {
                    ageListID = R.array.age_range_array;
                }
                final ArrayList<SubWayBean> ageList = ConstantsUtils.converseArrayToList(getResources().getStringArray(ageListID));
                OptionsPickerView optionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择年龄", ageList);
                optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // options1 is the index in ageList, because the same list was given to the
                        // picker.
                        ageText.setText(ageList.get(options1).getName());
                    }
                });
                optionsPickerView.show();
                break;
            case R.id.height_select:        //身高选择
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> heightList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.shengao_array));
                OptionsPickerView heightPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择身高", heightList);
                heightPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        heightText.setText(heightList.get(options1).getName());
                    }
                });
                heightPickerView.show();
                break;
            // The weight row is a LinearLayout around an EditText. The picker overwrites whatever
            // was typed, and initUI never fills this field from the bean.
            case R.id.select2:          //体重选择
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> weightList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.weight_array));
                OptionsPickerView weightPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择体重", weightList);
                weightPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        weightText.setText(weightList.get(options1).getName());
                    }
                });
                weightPickerView.show();
                break;
            case R.id.xingzuo_select:       //星座选择
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> xingZuoList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.xingzuo_array));
                OptionsPickerView xingZuoPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择星座", xingZuoList);
                xingZuoPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        xingZuoText.setText(xingZuoList.get(options1).getName());
                    }
                });
                xingZuoPickerView.show();
                break;
            case R.id.blood_type_select:        //血型选择
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> bloodList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.xuexing_array));
                OptionsPickerView bolldPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择血型", bloodList);
                bolldPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        bloodText.setText(bloodList.get(options1).getName());
                    }
                });
                bolldPickerView.show();
                break;
            case R.id.shuxiang_select:      //属相选择
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> shuxiangList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.shuxiang_array));
                OptionsPickerView shuxiangPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择属相", shuxiangList);
                shuxiangPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        shuXiangText.setText(shuxiangList.get(options1).getName());
                    }
                });
                shuxiangPickerView.show();
                break;
            case R.id.income_select:        //收入选择
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> inComeList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.shouru_array));
                OptionsPickerView incomePickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择收入", inComeList);
                incomePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        incomeText.setText(inComeList.get(options1).getName());
                    }
                });
                incomePickerView.show();
                break;
            case R.id.hashouse_type_select:     //是否有房
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> houseList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.private_car_house_array));
                OptionsPickerView housePickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "是否有房", houseList);
                housePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Only the picker sets hasHouseIndex. A value shown from the bean is
                        // therefore not resent unless the user picks again.
                        houseText.setText(houseList.get(options1).getName());
                        hasHouseIndex = options1 + 1;
                    }
                });
                housePickerView.show();
                break;
            case R.id.hascar_type_select:       //是否有车
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> carList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.private_car_house_array));
                OptionsPickerView carPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "是否有车", carList);
                carPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Uses the same option array as the house picker, so the indices map the
                        // same way: first option 1, second option 2.
                        hasCarText.setText(carList.get(options1).getName());
                        hasCarIndex = options1 + 1;
                    }
                });
                carPickerView.show();
                break;
            case R.id.personality_profile_relative:     //个性档
                InputSoftUitls.hideSoft(getActivity());
                // The grid overlay is shared by both label profiles. currentDangAnIndex, set next,
                // records which one is open.
                gridViewParent.setVisibility(View.VISIBLE);
                currentDangAnIndex = 1;
                // The preselected labels come from the text currently shown, so reopening the grid
                // starts from the selection confirmed last.
                gridViewLableAdapter = new GridViewYueHuiRangeAdapter(getActivity(), getLableString(currentDangAnIndex), getShownLables(gexingDangText));
                labelGridView.setAdapter(gridViewLableAdapter);
                break;
            case R.id.ideal_profile_relative:       //理想档
                InputSoftUitls.hideSoft(getActivity());
                gridViewParent.setVisibility(View.VISIBLE);
                currentDangAnIndex = 2;
                // Replaces the adapter built for the personality profile. Only the grid opened
                // last can be submitted.
                gridViewLableAdapter = new GridViewYueHuiRangeAdapter(getActivity(), getLableString(currentDangAnIndex), getShownLables(lixiangDangText));
                labelGridView.setAdapter(gridViewLableAdapter);
                break;
            case R.id.interest_cancle:      //档案取消按钮
                InputSoftUitls.hideSoft(getActivity());
                // Cancel only hides the overlay. The text view keeps its old labels, and the next
                // open rebuilds the adapter from them.
                gridViewParent.setVisibility(View.GONE);
                break;
            case R.id.interest_submit:      //档案完成按钮
                InputSoftUitls.hideSoft(getActivity());
                gridViewParent.setVisibility(View.GONE);
                // currentDangAnIndex is only ever 1 or 2 here. The adapter's joined selection
                // replaces the shown labels, which getParams later sends.
                switch (currentDangAnIndex) {
                    case 1:     //个性档
                        gexingDangText.setText(gridViewLableAdapter.getSelectItem2());
                        break;
                    case 2:     //理想档
                        lixiangDangText.setText(gridViewLableAdapter.getSelectItem2());
                        break;
                }
                break;
            // Shows the loading dialog, then hands the collected parameters and -1 to the base
            // class's network task. getParams also saves any newly chosen province and city to
            // preferences at this point.
            case R.id.header_right_Button:
                // 提交修改后的基本资料
                loadingDialog.show();
                super.startNetWorkTask(getParams(), -1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker started with code 202 is handled. When the result carries no data,
        // the fields and the shown area stay unchanged.
        if (requestCode == 202 && data != null) {
            provice = data.getStringExtra("province");
            city = data.getStringExtra("city");
            // Province and city are joined with no separator, so "A" and "B" show as "AB". A
            // missing part is skipped.
            StringBuffer tempStr = new StringBuffer();
            if (!TextUtils.isEmpty(provice)) {
                tempStr.append(provice);
            }
            if (!TextUtils.isEmpty(city)) {
                tempStr.append(city);
            }
            // The shown text is for display only. getParams sends the separate provice and city
            // fields.
            currentAreaTextView.setText(tempStr.toString());
        }
    }

    /**
     * Binds every view and click listener, hides the blood and income rows for account type 2,
     * wires the four-label limit on the grid, and then fills the views from editUserBean.
     */
    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("基本资料");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        rightTextView.setText("保存");


        niMingNickName = (EditText) rootView.findViewById(R.id.niming_name);
        //所在城市
        currentAreaContainer = (RelativeLayout) rootView.findViewById(R.id.current_area_container);
        currentAreaTextView = (TextView) rootView.findViewById(R.id.current_area_textview);
        currentAreaSelect = (RelativeLayout) rootView.findViewById(R.id.current_area_select);
        currentAreaSelect.setOnClickListener(this);
        //昵称
        nickName = (EditText) rootView.findViewById(R.id.nick_name);
        // The helper instance is not stored. Only its constructor runs, with the nickname field
        // and a limit of 6.
        new EditTextChangeUtils(getActivity(), nickName, 6);
        //年龄
        ageSelect = (RelativeLayout) rootView.findViewById(R.id.age_select);
        ageSelect.setOnClickListener(this);
        ageText = (TextView) rootView.findViewById(R.id.age_textview);
        //交友宣言
        jiaoYouXuanYan = (EditText) rootView.findViewById(R.id.personal_desc);
        jiaoYouXuanYanCount = (TextView) rootView.findViewById(R.id.personal_desc_count);
        // Built with the manifesto field, its counter view and the number 100. As above, the
        // instance is discarded.
        new EditTextChangeUtils(getActivity(), jiaoYouXuanYan, jiaoYouXuanYanCount, 100);
        //身高
        heightSelect = (RelativeLayout) rootView.findViewById(R.id.height_select);
        heightSelect.setOnClickListener(this);
        heightText = (TextView) rootView.findViewById(R.id.height_textview);
        //体重
        weightSelect = (LinearLayout) rootView.findViewById(R.id.select2);
        weightSelect.setOnClickListener(this);
        weightText = (EditText) rootView.findViewById(R.id.weight_textview);
        //收入
        incomeSelect = (RelativeLayout) rootView.findViewById(R.id.income_select);
        incomeSelect.setOnClickListener(this);
        incomeText = (TextView) rootView.findViewById(R.id.income_textview);
        //星座
        xingZuoSelect = (RelativeLayout) rootView.findViewById(R.id.xingzuo_select);
        xingZuoSelect.setOnClickListener(this);
        xingZuoText = (TextView) rootView.findViewById(R.id.xingzuo_textview);
        //血型
        bloodSelect = (RelativeLayout) rootView.findViewById(R.id.blood_type_select);
        bloodSelect.setOnClickListener(this);
        bloodText = (TextView) rootView.findViewById(R.id.blood_type_textview);
        //属相
        shuXiangSelect = (RelativeLayout) rootView.findViewById(R.id.shuxiang_select);
        shuXiangSelect.setOnClickListener(this);
        shuXiangText = (TextView) rootView.findViewById(R.id.shuxiang_textview);
        //是否有房
        hasHouseSelect = (RelativeLayout) rootView.findViewById(R.id.hashouse_type_select);
        hasHouseSelect.setOnClickListener(this);
        houseText = (TextView) rootView.findViewById(R.id.hashouse_type_textview);
        //是否有车
        hasCarSelect = (RelativeLayout) rootView.findViewById(R.id.hascar_type_select);
        hasCarSelect.setOnClickListener(this);
        hasCarText = (TextView) rootView.findViewById(R.id.hascar_type_textview);
        //个性档
        gexingDangSelect = (RelativeLayout) rootView.findViewById(R.id.personality_profile_relative);
        gexingDangSelect.setOnClickListener(this);
        gexingDangText = (TextView) rootView.findViewById(R.id.gexingdang_text);
        //理想档
        lixiangDangSelect = (RelativeLayout) rootView.findViewById(R.id.ideal_profile_relative);
        lixiangDangSelect.setOnClickListener(this);
        lixiangDangText = (TextView) rootView.findViewById(R.id.skill_textview);

        //按账号类型显示血型、收入
        bloodTypeContainer = (RelativeLayout) rootView.findViewById(R.id.blood_type_linear);
        socialTypeContainer = (LinearLayout) rootView.findViewById(R.id.social_income_linear);
        // The preference defaults to 1 when unset, so the rows show unless accountType is exactly
        // 2.
        if (PreferenceUtils.readSecurity(getActivity(), "accountType", 1) != 2) {
            bloodTypeContainer.setVisibility(View.VISIBLE);
            socialTypeContainer.setVisibility(View.VISIBLE);
        } else {
            bloodTypeContainer.setVisibility(View.GONE);
            socialTypeContainer.setVisibility(View.GONE);
        }

        //档案布局
        gridViewParent = (RelativeLayout) rootView.findViewById(R.id.interest_parent);
        cancleText = (TextView) rootView.findViewById(R.id.interest_cancle);
        cancleText.setOnClickListener(this);
        submitText = (TextView) rootView.findViewById(R.id.interest_submit);
        submitText.setOnClickListener(this);
        labelGridView = (MFGridView) rootView.findViewById(R.id.gridview);
        // A click on a selected label always clears it. A click on an unselected label selects it
        // only while fewer than four are selected; otherwise a toast is shown. With four labels
        // selected, a fifth click shows the toast and changes nothing.
        labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On this branch the ternary always yields false, which means deselect.
                if (gridViewLableAdapter.getItemState(position)) {
                    gridViewLableAdapter.updateItemState(position, gridViewLableAdapter.getItemState(position) ? false : true);
                    gridViewLableAdapter.notifyDataSetChanged();
                } else {
                    if (gridViewLableAdapter.getSelectCount() >= 4) {
                        ToastUtil.showShortToast(getActivity(), "最对只能选四项！");
                    } else {
                        // On this branch the item is unselected, so the ternary yields true.
                        gridViewLableAdapter.updateItemState(position, gridViewLableAdapter.getItemState(position) ? false : true);
                        gridViewLableAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //数据初始化
        try {
            //真实数据填充界面
            if (editUserBean != null && editUserBean.getUser() != null) {
                nickName.setText(editUserBean.getUser().getNickname());
                // The user's own province decides the source. When it is empty, the area text
                // falls back to the gzList province and city.
                if (!TextUtils.isEmpty(editUserBean.getUser().getProvince())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(editUserBean.getUser().getProvince())) {
                        stringBuffer.append(editUserBean.getUser().getProvince());
                    }
                    if (!TextUtils.isEmpty(editUserBean.getUser().getCity())) {
                        stringBuffer.append(editUserBean.getUser().getCity());
                    }
                    if (!TextUtils.isEmpty(stringBuffer.toString())) {
                        currentAreaTextView.setText(stringBuffer.toString());
                    } else {
                        currentAreaTextView.setText("未填写");
                    }

                } else {
                    StringBuffer socialBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(editUserBean.getUser().getGzListProvince())) {
                        socialBuffer.append(editUserBean.getUser().getGzListProvince());
                    }
                    if (!TextUtils.isEmpty(editUserBean.getUser().getGzListCity())) {
                        socialBuffer.append(editUserBean.getUser().getGzListCity());
                    }
                    if (!TextUtils.isEmpty(socialBuffer.toString())) {
                        currentAreaTextView.setText(socialBuffer.toString());
                    } else {
                        currentAreaTextView.setText("未填写");
                    }
                }
                // The bean's strings are shown as they are. A later save sends them back unchanged
                // unless a picker replaces them.
                ageText.setText(editUserBean.getUser().getAge());
                jiaoYouXuanYan.setText(editUserBean.getUser().getManifesto());
                heightText.setText(editUserBean.getUser().getHeight());
                incomeText.setText(editUserBean.getUser().getIncome());
                xingZuoText.setText(editUserBean.getUser().getConstellation());
                bloodText.setText(editUserBean.getUser().getBlood());
                shuXiangText.setText(editUserBean.getUser().getYearOfBirth());
                // An empty anonymity value leaves the field's layout default in place.
                if (!TextUtils.isEmpty(editUserBean.getUser().getAnonymity())) {
                    niMingNickName.setText(editUserBean.getUser().getAnonymity());
                }

                // Only 2 shows "有"; any other value, including 0, shows "没有".
                if (editUserBean.getUser().getIfHouse() == 2) {
                    houseText.setText("有");
                } else {
                    houseText.setText("没有");
                }
                if (editUserBean.getUser().getIfCar() == 2) {
                    hasCarText.setText("有");
                } else {
                    hasCarText.setText("没有");
                }

                // A null or empty list leaves the label text untouched. getShownLables then finds
                // no labels to preselect.
                if (editUserBean.getUser().getIndividuality() != null && editUserBean.getUser().getIndividuality().size() != 0) {

                    // Puts a comma before each item and strips the first character, so ["a","b"]
                    // becomes ",a,b" and then "a,b". This is the comma format that getShownLables
                    // and getParams expect.
                    StringBuffer tempStr = new StringBuffer();
                    for (int i = 0; i < editUserBean.getUser().getIndividuality().size(); i++) {
                        tempStr.append(",").append(editUserBean.getUser().getIndividuality().get(i));
                    }
                    gexingDangText.setText(tempStr.substring(1).toString());
                }

                if (editUserBean.getUser().getIdeal() != null && editUserBean.getUser().getIdeal().size() != 0) {
                    // Builds the same comma-joined format as the personality labels, using string
                    // concatenation instead of a buffer.
                    String tempStr = "";
                    for (int i = 0; i < editUserBean.getUser().getIdeal().size(); i++) {
                        tempStr = tempStr + ",";
                        tempStr = tempStr + editUserBean.getUser().getIdeal().get(i);
                    }
                    lixiangDangText.setText(tempStr.substring(1).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with StatService.onPause in onPause, so the analytics library records how long the
     * page was visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    //档案标签选择
    private RelativeLayout gridViewParent;
    private TextView cancleText;
    private TextView submitText;
    private MFGridView labelGridView;
    /**
     * A new adapter is built each time a label grid opens. The item click listener and the submit
     * button read whichever adapter is current.
     */
    private GridViewYueHuiRangeAdapter gridViewLableAdapter;

    /**
     * Picks the label set from account type and sex, both read from preferences. The personality
     * profile (id 1) uses labels for the user's own sex, and the ideal profile (id 2) uses labels
     * for the other sex. For a man with account type 1, id 2 gives social_women_label_array. Any
     * other id returns null.
     */
    public String[] getLableString(int id) {
        String[] array = null;
        // A missing accountType counts as 1, so the social arrays are used unless the value is
        // exactly 2.
        int userType = PreferenceUtils.readSecurity(getActivity(), "accountType", 1);   //1:社会人、2:学生
        // A missing sex counts as "男". Any other stored value selects the women's labels for id 1.
        String sex = PreferenceUtils.read(getActivity(), "sex", "男");
        if (userType != 2) {
            // 社会人
            switch (id) {
                case 1:         //自己的个性档
                    if (sex.equals("男")) {
                        array = getResources().getStringArray(R.array.social_men_label_array);
                    } else {
                        array = getResources().getStringArray(R.array.social_women_label_array);
                    }

                    break;
                case 2:         //自己的理想档
                    if (sex.equals("男")) {
                        array = getResources().getStringArray(R.array.social_women_label_array);
                    } else {
                        array = getResources().getStringArray(R.array.social_men_label_array);
                    }
                    break;
            }
        } else {
            //学生
            switch (id) {
                case 1:         //自己的个性档
                    if (sex.equals("男")) {
                        array = getResources().getStringArray(R.array.school_men_label_array);
                    } else {
                        array = getResources().getStringArray(R.array.school_women_label_array);
                    }

                    break;
                case 2:         //自己的理想档
                    if (sex.equals("男")) {
                        array = getResources().getStringArray(R.array.school_women_label_array);
                    } else {
                        array = getResources().getStringArray(R.array.school_men_label_array);
                    }
                    break;
            }
        }

        return array;
    }

    /**
     * Turns a comma-joined label text back into a list so the adapter can preselect those labels.
     * Empty text gives an empty list. "a,b" gives ["a","b"].
     */
    private ArrayList<String> getShownLables(TextView textView) {
        ArrayList<String> list = new ArrayList<String>();
        String text = textView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Splits on commas only, so a label that itself contains a comma would come back as
            // two items.
            for (String item : text.split(",")) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 获取请求参数
     */
    public Map<String, String> getParams() {
        // Adds a key only when its value is non-empty. A field the user cleared is left out of the
        // request instead of being sent as empty.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(nickName.getText().toString())) {
            map.put("nickname", nickName.getText().toString());
        }
        if (!TextUtils.isEmpty(ageText.getText().toString())) {
            map.put("age", ageText.getText().toString());
        }
        if (!TextUtils.isEmpty(jiaoYouXuanYan.getText().toString())) {
            map.put("manifesto", jiaoYouXuanYan.getText().toString());
        }
        if (!TextUtils.isEmpty(heightText.getText().toString())) {
            map.put("height", heightText.getText().toString());
        }
        if (!TextUtils.isEmpty(weightText.getText().toString())) {
            map.put("weight", weightText.getText().toString());
        }
        if (!TextUtils.isEmpty(incomeText.getText().toString())) {
            map.put("income", incomeText.getText().toString());
        }
        if (!TextUtils.isEmpty(xingZuoText.getText().toString())) {
            map.put("constellation", xingZuoText.getText().toString());
        }

        if (!TextUtils.isEmpty(niMingNickName.getText().toString())) {
            map.put("anonymity", niMingNickName.getText().toString());
        }

        // ifHouse and ifCar appear only after their pickers were used in this session.
        if (hasHouseIndex != -1) {
            map.put("ifHouse", "" + hasHouseIndex);
        }

        if (hasCarIndex != -1) {
            map.put("ifCar", "" + hasCarIndex);
        }

        // Blood is sent whenever its text is non-empty, even when the blood row is hidden for
        // account type 2.
        if (!TextUtils.isEmpty(bloodText.getText().toString())) {
            map.put("blood", bloodText.getText().toString());
        }

        if (!TextUtils.isEmpty(shuXiangText.getText().toString())) {
            map.put("yearOfBirth", shuXiangText.getText().toString());
        }

        if (!TextUtils.isEmpty(gexingDangText.getText().toString())) {
            // The comma-joined labels are sent with "#" as separator, so "a,b" becomes "a#b". The
            // comma is not a special regex character, so replaceAll treats it literally.
            map.put("individualitys", gexingDangText.getText().toString().replaceAll(",", "#"));
        }

        if (!TextUtils.isEmpty(lixiangDangText.getText().toString())) {
            map.put("ideals", lixiangDangText.getText().toString().replaceAll(",", "#"));
        }

        // provice and city are set only by onActivityResult, so the area is sent only after the
        // city picker returned. The preferences are written here, before the network task runs,
        // under the keys "provice" and "city".
        if (!TextUtils.isEmpty(provice)) {
            PreferenceUtils.save(getActivity(), "provice", provice);
            map.put("province", provice);
        }

        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
            PreferenceUtils.save(getActivity(), "city", city);
        }

        // Returns a new map on each call; no field of the fragment refers to it afterwards.
        return map;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume.
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's references to the root view and the bean before the superclass
        // teardown.
        rootView = null;
        editUserBean = null;
        super.onDestroy();
    }
}
