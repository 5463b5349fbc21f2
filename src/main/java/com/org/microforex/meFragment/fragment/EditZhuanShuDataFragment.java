/*
 * Edits the user's one-time profile fields: school, hometown and surname, plus a middle school
 * when the user's type is 2. The fields are prefilled from a UserDataBean passed in the fragment
 * arguments. onCreateView reads the bean, then initUI binds the views, fills the text and switches
 * the middle-school row and school selector by type and age. The school and area pickers return
 * their values through onActivityResult under request codes 201 and 200. The header save button
 * first checks the stored "generalUpdateTime". If it is 0 and isFinish passes, showDialogTips
 * confirms and submits getParams through the base class's startNetWorkTask; otherwise
 * showVIPDialog opens.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.EditTextEmptyUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心-》专属资料
 */
public class EditZhuanShuDataFragment extends BaseEditFragment implements
        View.OnClickListener {

    // 返回按钮
    private LinearLayout backButton;
    // 中间标题
    private TextView middleTitle;
    // 右侧发布按钮
    private LinearLayout publishButton;
    // 完成 保存
    private TextView rightTextView;
    /**
     * Holds the VIP prompt so its own button listeners can dismiss it. It is replaced each time
     * showVIPDialog runs.
     */
    Dialog dialog;

    // 学校区域选择
    private LinearLayout currentSchoolSelect;
    // 学校EditTextTextView
    private EditText currentSchoolTextView;
    // 学校title
    private TextView currentSchoolTitle;
    // 国家、地区选择
    private RelativeLayout countrySelect;
    // 国家EditTextTextView
    private TextView countryTextView;
    // 中级学校
    private RelativeLayout middleSchoolContainer;
    private EditText middleSchoolTextView;

    // 姓氏
    private RelativeLayout xingShiContainer;
    private EditText xingShiTextView;

    /**
     * Kept in a field because the anonymous listeners are built before the dialog exists and need
     * to reach it when a button is tapped.
     */
    private Dialog tipsDialog;

    View rootView = null;

    // 源数据
    private UserDataBean editUserBean = null;

    /**
     * Builds the request from the current view text and skips any empty field, so blanks are never
     * sent. For example, school "A", home "B" and an empty surname give two entries. Needs initUI
     * and editUserBean to be set first.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(currentSchoolTextView.getText().toString()))
            params.put("school", currentSchoolTextView.getText().toString());
        if (!TextUtils.isEmpty(countryTextView.getText().toString()))
            params.put("home", countryTextView.getText().toString());
        if (!TextUtils.isEmpty(xingShiTextView.getText().toString()))
            params.put("surname", xingShiTextView.getText().toString());
        // 类型为 2 时提交中级学校
        if (editUserBean.getUser().getType() == 2) {
            // A middle-school value left in the view is dropped for every type except 2, because
            // this check sits inside the type test.
            if (!TextUtils.isEmpty(middleSchoolTextView.getText().toString()))
                params.put("middleSchool", middleSchoolTextView.getText()
                        .toString());
        }
        return params;
    }

    // 完成必填项
    public boolean isFinish() {
        // Checks school, then hometown, then surname, and toasts only the first one that is
        // missing. Returns true only when all three have text. Middle school is never required.
        boolean reulst = false;
        if (TextUtils.isEmpty(currentSchoolTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择或输入毕业学校！");
        } else if (TextUtils.isEmpty(countryTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择家乡！");
        } else if (TextUtils.isEmpty(xingShiTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入姓氏！");
        } else {
            reulst = true;
        }
        return reulst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.activity_personal_center_person_edit_normal,
                container, false);
        // Read before initUI because initUI fills the views from this bean. The arguments must
        // carry a serializable under "userBean".
        editUserBean = (UserDataBean) getArguments().getSerializable("userBean");
        super.initDialog();
        // loadingDialog, which the confirm button of the tips dialog shows, is not declared here
        // and comes from the base class. initDialog runs first.
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so Baidu Mobile Stats can time this page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Drops Universal Image Loader's in-memory bitmaps as the screen goes away.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("专属资料");
        publishButton = (LinearLayout) rootView
                .findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setTextColor(getResources()
                .getColor(R.color.green_color));
        rightTextView.setText("保存");

        currentSchoolTitle = (TextView) rootView.findViewById(R.id.jiaoyu_beijing_text);
        currentSchoolSelect = (LinearLayout) rootView.findViewById(R.id.country_text_select);
        currentSchoolSelect.setOnClickListener(this);
        currentSchoolTextView = (EditText) rootView.findViewById(R.id.school_textview);
        // TYPE_NULL keeps the soft keyboard from typing here. Taps are handled in onClick, which
        // opens the picker or hands the field to EditTextGetPoint.
        currentSchoolTextView.setInputType(android.text.InputType.TYPE_NULL);
        currentSchoolTextView.setOnClickListener(this);

        countrySelect = (RelativeLayout) rootView.findViewById(R.id.country_select);
        countrySelect.setOnClickListener(this);
        // A plain TextView: it changes only through the prefill or the area picker result.
        countryTextView = (TextView) rootView.findViewById(R.id.country_textview);

        middleSchoolContainer = (RelativeLayout) rootView
                .findViewById(R.id.middle_school_container);
        middleSchoolTextView = (EditText) rootView
                .findViewById(R.id.middle_school_textview);

        xingShiContainer = (RelativeLayout) rootView.findViewById(R.id.xingshi_select);
        xingShiTextView = (EditText) rootView.findViewById(R.id.xingshi_textview);

        // 设置编辑默认文字
        try {
            // Prefill and visibility run inside a try whose catch only prints. A missing user or
            // age therefore leaves the remaining views as the layout defines them.
            if (editUserBean != null) {
                currentSchoolTextView.setText(editUserBean.getUser().getSchool());
                countryTextView.setText(editUserBean.getUser().getHome());
                xingShiTextView.setText(editUserBean.getUser().getSurname());

            }

            // 类型为 2 时显示中级学校，否则隐藏
            if (editUserBean.getUser() != null && editUserBean.getUser().getType() == 2) {
                // 年龄含“下”时隐藏学校选择
                if (editUserBean.getUser().getAge().contains("下")) {
                    // With "下" in the age the selector row is hidden. Taps on the school field
                    // then skip the picker (see onClick).
                    currentSchoolSelect.setVisibility(View.GONE);
                } else {
                    currentSchoolSelect.setVisibility(View.VISIBLE);
                }
                middleSchoolContainer.setVisibility(View.VISIBLE);
                middleSchoolTextView.setText(editUserBean.getUser().getMiddleSchool());
                // The school title reads "所在学校：" for type 2 and "教育背景：" for everyone else.
                currentSchoolTitle.setText("所在学校：");
            } else {
                currentSchoolSelect.setVisibility(View.VISIBLE);
                middleSchoolContainer.setVisibility(View.GONE);
                currentSchoolTitle.setText("教育背景：");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialogTips() {
        // The left button only closes the dialog so the user can keep editing. The right one
        // closes it, shows the base loading dialog and submits getParams with 2 as the second
        // argument.
        tipsDialog = LoadingUtils.createDialogTwoButton(getActivity(),
                "温馨提示", "专属资料只能修改一次，请谨慎填写！",
                "重填", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                        loadingDialog.show();
                        startNetWorkTask(getParams(), 2);
                    }
                });
        tipsDialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the tapped view's id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;

            // 选择学校
            case R.id.country_text_select:
                InputSoftUitls.hideSoft(getActivity());
                // Opens OneFragmentActivity with index 67 for a result. Code 201 sends the chosen
                // school to onActivityResult.
                intent = new Intent(getActivity(), OneFragmentActivity.class);
                intent.putExtra("index", 67);
                startActivityForResult(intent, 201);
                break;
            case R.id.school_textview:
                // For type 2 with "下" in the age, the field only goes to EditTextGetPoint.
                // Otherwise an empty field opens the picker and a filled one goes to
                // EditTextGetPoint, so a second tap does not reopen the picker.
                if (editUserBean.getUser().getType() == 2 && editUserBean.getUser().getAge().contains("下")) {
                    EditTextEmptyUtils.EditTextGetPoint(currentSchoolTextView, false);
                } else {
                    InputSoftUitls.hideSoft(getActivity());
                    if (TextUtils.isEmpty(currentSchoolTextView.getText().toString())) {
                        intent = new Intent(getActivity(), OneFragmentActivity.class);
                        intent.putExtra("index", 67);
                        startActivityForResult(intent, 201);
                    } else {
                        EditTextEmptyUtils.EditTextGetPoint(currentSchoolTextView, false);
                    }
                }
                break;
            // 国家、地区选择
            case R.id.country_select:
                InputSoftUitls.hideSoft(getActivity());
                Intent country = new Intent(getActivity(), CitySelectActivity.class);
                // CitySelectActivity gets selectIndex 3 for type 2 and 2 otherwise. The result
                // comes back under code 200.
                if (editUserBean.getUser().getType() == 2) {
                    country.putExtra("selectIndex", 3);
                } else {
                    country.putExtra("selectIndex", 2);
                }
                startActivityForResult(country, 200);
                break;
            case R.id.header_right_Button:
                PrintlnUtils.print("专属资料修改时间  ：   " + PreferenceUtils.read(getActivity(), "generalUpdateTime", 0L));
                // The value read defaults to 0L when nothing is stored. Only 0 allows validation
                // and the confirm dialog; any other value shows the VIP prompt.
                if (PreferenceUtils.read(getActivity(), "generalUpdateTime", 0L) == 0) {
                    if (isFinish()) {
                        showDialogTips();
                    }
                } else {
                    showVIPDialog();
                }
                break;
        }
    }

    public void showVIPDialog() {
        // "取消" just closes the prompt. "VIP注册" closes it and starts OneFragmentActivity with index
        // 61, with no result expected.
        dialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示",
                "专属资料只能修改一次，注册VIP可获得再次修改机会。", "取消", "VIP注册", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), OneFragmentActivity.class);
                        intent.putExtra("index", 61);
                        getActivity().startActivity(intent);
                    }
                });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker returns no Intent, both fields stay unchanged.
        if (null != data) {
            // 地区选择
            if (requestCode == 200) {
                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String district = data.getStringExtra("district");
                // Joins the non-empty parts with no separator. Province "A", city "B" and no
                // district give "AB". If all three are empty, the hometown is cleared.
                StringBuffer tempStr = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) {
                    tempStr.append(provice);
                }
                if (!TextUtils.isEmpty(city)) {
                    tempStr.append(city);
                }
                if (!TextUtils.isEmpty(district)) {
                    tempStr.append(district);
                }
                countryTextView.setText(tempStr.toString());
            }
            // 所在学校
            else if (requestCode == 201) {
                String schoolName = data.getStringExtra("schoolName");
                // "自定义" clears the school text and hands the field to EditTextGetPoint. Any other
                // name replaces the text as is.
                if (schoolName.equals("自定义")) {
                    currentSchoolTextView.setText("");
                    EditTextEmptyUtils.EditTextGetPoint(currentSchoolTextView, false);
                } else {
                    currentSchoolTextView.setText(schoolName);
                }
            }
        }
    }

}
