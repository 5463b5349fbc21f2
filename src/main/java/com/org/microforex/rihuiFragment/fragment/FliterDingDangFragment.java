/*
 * Builds a filter screen where the user picks a target sex, a category and a sort order from
 * single-column pickers and sets two verification switches. Picker and switch listeners write
 * their choices into the on-screen text views and the sortIndex, videoBool and idBool fields.
 * Pressing the header's right button ("完成") copies the sex text, sortIndex and both flags into a
 * FilterDingDangBean. It sends that bean in a broadcast under the "filter" extra and then finishes
 * the host activity. The back button finishes the activity without sending anything.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.rihuiFragment.bean.FilterDingDangBean;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.view.SwitchView;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class FliterDingDangFragment extends Fragment implements View.OnClickListener {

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
     * One-based sort code sent with the filter; the default of 1 matches the first entry of
     * goods_sort_array, so leaving the picker untouched still sends a valid order.
     */
    private int sortIndex = 1;
    private RelativeLayout subwaySelect;
    // 顶当类型
    private TextView subwayText;
    // 存在视频认证
    private SwitchView videoSwichView;
    /**
     * Mirrors the video switch; it is false until the user turns the switch on, and is sent as 1
     * or 0 when the filter is submitted.
     */
    private boolean videoBool;
    // 仅显示身份认证
    private SwitchView idSwichView;
    private boolean idBool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fliter_dingdang_fragment, container, false);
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

        videoSwichView = (SwitchView) view.findViewById(R.id.video_switch);
        // Each callback sets the switch's visual state to match the event and records it in the
        // flag read by the submit case. The id switch below follows the same pattern.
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.sex_select_button:
                // Builds the picker entries from a string array resource; the selected row index
                // is used directly as an index into this same list, so the two stay in step.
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
                // Closes the soft keyboard first so it does not cover the picker.
                InputSoftUitls.hideSoft(getActivity());
                // The chosen category is only written into subwayText; the bean built on submit
                // does not read it.
                final ArrayList<SubWayBean> typeList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.type_dingdang_array));
                final OptionsPickerView typeListOptionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "请选择分类", typeList);
                typeListOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        subwayText.setText(typeList.get(options1).getName());
                    }
                });
                typeListOptionsPickerView.show();
                break;
            case R.id.sort_button:
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> sortList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.goods_sort_array));
                final OptionsPickerView sortOptionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "请选择排序方式", sortList);
                sortOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Converts the picker's zero-based row to the one-based sort code; picking
                        // the third entry (options1 = 2) stores 3.
                        sortIndex = options1 + 1;
                        sortText.setText(sortList.get(options1).getName());
                    }
                });
                sortOptionsPickerView.show();
                break;
            // 点击完成
            case R.id.header_right_Button:
                // 发送广播
                FilterDingDangBean bean = new FilterDingDangBean();
                // The sex value is whatever subwayText-style label text is shown, so if no choice
                // was made the layout's default text is what gets sent.
                bean.setSex(sexText.getText().toString());
                bean.setSort(sortIndex);
                bean.setVideoBool(videoBool ? 1 : 0);
                bean.setIdBool(idBool ? 1 : 0);

                // The receiver must register for this exact action string and read the bean from
                // the "filter" extra.
                Intent intent = new Intent();
                intent.setAction("com.org.microforex.rihuiFragment.dingdanglist");
                intent.putExtra("filter", bean);
                getActivity().sendBroadcast(intent);
                // Finishing right after the broadcast returns the user to the screen that receives
                // the filter.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics are reported to the Baidu stat service in pairs with onResume, so both
        // overrides must stay.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the inflated layout so the fragment no longer holds the view
        // hierarchy after destruction.
        rootView = null;
        super.onDestroy();
    }
}
