/*
 * Screen for publishing a business-service post. The user picks a service type, types a topic, a
 * contact number and a description, chooses an address through the city-select screen, sets the
 * anonymity and contacts-blocking toggles, and adds images to a three-column grid. Tapping the
 * header's publish button checks for a stored token and then runs isFinish. If images were added,
 * it hands generated names and local paths to UploadOSSService, then sends getNetWorkParam to the
 * publish URL through startNetWorkTask. Location fields, the image list and the contact numbers
 * arrive asynchronously: the first two through onActivityResult, the numbers through
 * FinishPhoneNumber.
 */
package com.org.microforex.releaseFragment.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PhoneNumUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SWBusinessServiceFragment extends BaseFragment implements View.OnClickListener,GridViewImageProAdapter.MyItemClickListener,PhoneNumUtils.ReadPhoneNumberInter {

    View rootView=null;
    private LinearLayout  backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;
    private RecyclerView phoneGridView;
    private GridViewImageProAdapter adapter;
    private ImageView nimingFaBu;
    private ImageView pinBinTongXunlu;
    private EditText details;
    private LinearLayout changeLocation;
    private EditText phoneNumber;
    private EditText address;
    private EditText theme;
    private TextView hangYeTextView;
    private TextView countRemian;
    /**
     * Toggled by the miming_fabu view and always sent as ifAnonymity, "1" when set and "0"
     * otherwise.
     */
    private boolean niMingBool = false;
    /**
     * When true, getNetWorkParam adds the numbers collected in phoneNumberStr as visibleLists;
     * when false they are not sent.
     */
    private boolean ifPingBiTongXunLu = false;
    //定位四级关键信息+地址信息
    private String currentIndexUrl = "";
    /**
     * These four location levels and the detail text are filled only by the city-select result
     * (request 201) and stay null until then.
     */
    private String ProciveStr;
    private String CityStr;
    private String DistrictStr;
    private String BizAreaStr;
    private String DetailsStr;
    /**
     * Coordinates stay 0.00 until a location result arrives, and are sent even then, as "0.0".
     */
    private double lngStr = 0.00;
    private double latStr = 0.00;
    private RelativeLayout hangYeSelete;
    /**
     * Generated upload names for the current publish; reset to null on every publish so names from
     * an earlier attempt are never reused.
     */
    private List<String> imageName;

    /**
     * Builds the publish request body from the form and from the fields set by onActivityResult,
     * adding each text key only when its value is non-empty. ifAnonymity, longitude and latitude
     * are always present. DistrictStr is sent under "region" and BizAreaStr under "district".
     */
    public Map<String,String> getNetWorkParam() {
        Map<String,String> map=new HashMap<String,String>();
        if (!TextUtils.isEmpty(ProciveStr)) {
            map.put("province",ProciveStr);
        }
        if (!TextUtils.isEmpty(CityStr)) {
            map.put("city",CityStr);
        }
        if (!TextUtils.isEmpty(DistrictStr)) {
            map.put("region",DistrictStr);
        }
        if (!TextUtils.isEmpty(BizAreaStr)) {
            map.put("district",BizAreaStr);
        }
        if (!TextUtils.isEmpty(address.getText().toString())) {
            map.put("address",address.getText().toString());
        }
        if (!TextUtils.isEmpty(hangYeTextView.getText().toString())) {
            map.put("classes",hangYeTextView.getText().toString());
        }
        if (!TextUtils.isEmpty(theme.getText().toString())) {
            map.put("topic",theme.getText().toString());
        }
        if (!TextUtils.isEmpty(phoneNumber.getText().toString())) {
            map.put("contact",phoneNumber.getText().toString());
        }
        // phoneNumberStr may still be empty if PhoneNumUtils has not yet called FinishPhoneNumber,
        // in which case visibleLists is omitted even with the toggle on.
        if (ifPingBiTongXunLu && !TextUtils.isEmpty(phoneNumberStr)) {
            map.put("visibleLists",phoneNumberStr);
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            map.put("describe",details.getText().toString());
        }
        // imgUrls is built from the same name list that was passed to UploadOSSService in onClick.
        if (imageName != null && imageName.size() != 0) {
            map.put("imgUrls",StaticMethodUtils.getUploadImageName(imageName));
        }
        if (niMingBool) {
            map.put("ifAnonymity","1");
        }else {
            map.put("ifAnonymity","0");
        }
        map.put("longitude",lngStr+"");
        map.put("latitude",latStr + "");
        return map;
    }


    /**
     * Filled asynchronously by PhoneNumUtils through FinishPhoneNumber; starts empty.
     */
    String phoneNumberStr = "";
    @Override
    public void FinishPhoneNumber(String phoneNum) {
        phoneNumberStr=phoneNum;
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first failing rule, so the
     * user sees one problem at a time. A phone entry longer than 12 characters is rejected, and so
     * is a description shorter than 20 characters. Returns true only when every check passes.
     */
    public boolean isFinish() {
        boolean result = false;
        if (TextUtils.isEmpty(hangYeTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择商家服务类型");
        } else if (TextUtils.isEmpty(theme.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择或输入商家服务主题！");
        } else if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选输入联系电话");
        } else if (phoneNumber.getText().toString().length() > 12) {
            ToastUtil.showShortToast(getActivity(), "请选输入正确的联系电话");
        } else if (TextUtils.isEmpty(address.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入商家地址");
        } else if (TextUtils.isEmpty(details.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入商家服务的详细信息");
        } else if (details.getText().toString().length() < 20) {
            ToastUtil.showShortToast(getActivity(), "活动详细信息不能少于20个字");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.release_social_business_service, container, false);

        // The helper gets this fragment as its callback, so the contact numbers come back later
        // through FinishPhoneNumber rather than being returned here.
        PhoneNumUtils phoneNumUtils=new PhoneNumUtils(getActivity());
        phoneNumUtils.setPhoneNumberInter(this);
        //初始化界面
        initUI(rootView);
        //初始化等待进度条界面
        super.initDialog();
        return rootView;
    }

    private void initUI(View rootView) {
        //头部控件
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("商家服务");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        //行业服务类型
        hangYeTextView = (TextView) rootView.findViewById(R.id.service_type_edittext);
        hangYeSelete = (RelativeLayout) rootView.findViewById(R.id.service_type_select);
        hangYeSelete.setOnClickListener(this);
        //行业服务主题
        theme = (EditText) rootView.findViewById(R.id.hangye_theme);
        // Attaches a text-change helper to the topic field with 18 as its argument; the details
        // field below gets the counter view and 1000.
        new EditTextChangeUtils(getActivity(),theme,18);
        //联系电话
        phoneNumber = (EditText) rootView.findViewById(R.id.phone_textview);
        //地址
        address = (EditText) rootView.findViewById(R.id.location_textview);
        // With TYPE_NULL, tapping the address opens no keyboard at first, so the tap can be routed
        // to onClick. EditTextGetPoint later switches the field to normal text input once it holds
        // a value.
        address.setInputType(InputType.TYPE_NULL);
        address.setOnClickListener(this);
        changeLocation = (LinearLayout) rootView.findViewById(R.id.location_img);
        changeLocation.setOnClickListener(this);
        //匿名发布
        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);
        //屏蔽通讯录
        pinBinTongXunlu = (ImageView) rootView.findViewById(R.id.pingbi_tongxunlu);
        pinBinTongXunlu.setOnClickListener(this);
        //详细信息
        details = (EditText) rootView.findViewById(R.id.details_description);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
        new EditTextChangeUtils(getActivity(),details,countRemian,1000);
        //九宫格图片控件
        phoneGridView = (RecyclerView) rootView.findViewById(R.id.sublove_gview);
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    /**
     * A tap on the "add_icon" entry opens the image selector; a tap on any other entry opens a
     * preview of all real images, whose result comes back as request 500.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (adapter.getItemObject(position).equals("add_icon")) {
            int remain = adapter.getItemCount();
            // Example: with 3 entries in the adapter, 6 - 3 + 1 = 4 more images may be chosen.
            int canSelect= 6 - remain + 1;// 还可以选择的
            try {
                ImageSelectorActivity.start(getActivity(),canSelect, 1, true, false, false); // 开启图片选择器
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // Placeholder entries are filtered out so the gallery receives only image paths.
                if (! list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview=new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            priview.putExtra("currentIndex",position);
            startActivityForResult(priview,500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                SWBusinessServiceFragment.this.getActivity().finish();
                break;
            case R.id.my_location_button:
                InputSoftUitls.hideSoft(getActivity());
                ToastUtil.showShortToast(getActivity(), "开始定位中...");
                InitMyLocation();
                break;
            case R.id.header_right_Button:
                // An empty or missing token sends the user to LoginActivity instead of publishing.
                String TOKEN=PreferenceUtils.read(getActivity(),"token","");
                if (TOKEN!=null&&!TOKEN.equals("")) {
                    if (isFinish()) {
                        // Guards the publish button against repeated taps before the loading
                        // dialog appears.
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        currentIndexUrl = URLUtils.BusinessServicePublicURL + TOKEN;
                        imageName = null;
                        if (adapter.getUploadImage().size() != 0) {
                            // The names are generated before the upload starts. The service gets
                            // them with the local paths, and the imageName field carries the same
                            // list into imgUrls for the request sent right after.
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());

                            // 开启直接上传任务
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        }
                        // The request is started straight after the service, without waiting for
                        // the upload to finish.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl, -1, null);
                    }
                }else {
                    Intent loginIntent= new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                }
                break;
            case R.id.miming_fabu:
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);
                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.service_type_select:
                InputSoftUitls.hideSoft(getActivity());
                // The picker is filled from a string resource array; the chosen index options1
                // picks the entry whose name becomes the service type.
                final ArrayList<SubWayBean> list=ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.business_service_type_array));
                OptionsPickerView optionsPickerView=PickerViewUtils.showSingleSelectPickerView(getActivity(),"选择服务类型",list);
                optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        hangYeTextView.setText(list.get(options1).getName());
                    }
                });
                optionsPickerView.show();
                break;
            case R.id.location_textview:
                PrintlnUtils.print("点击了....................");
                // An empty address opens city selection (request 201); once filled, a tap makes
                // the field editable so the user can refine the text.
                if (TextUtils.isEmpty(address.getText().toString())) {
                    InputSoftUitls.hideSoft(getActivity());
                    Intent cityEditIntent = new Intent(getActivity(), CitySelectActivity.class);
                    cityEditIntent.putExtra("selectIndex", 5);
                    startActivityForResult(cityEditIntent, 201);
                }else {
                    EditTextGetPoint(address,false);
                }
                break;
            case R.id.location_img:
                InputSoftUitls.hideSoft(getActivity());
                Intent cityIntent = new Intent(getActivity(), CitySelectActivity.class);
                cityIntent.putExtra("selectIndex", 5);
                startActivityForResult(cityIntent, 201);
                break;
            case R.id.pingbi_tongxunlu:
                ifPingBiTongXunLu = !ifPingBiTongXunLu;
                if (ifPingBiTongXunLu) {
                    pinBinTongXunlu.setImageResource(R.mipmap.selected);
                } else {
                    pinBinTongXunlu.setImageResource(R.mipmap.uncheck);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns a TYPE_NULL field into an editable text field, optionally moves the cursor to the end,
     * gives it focus and shows the keyboard.
     */
    public void EditTextGetPoint(final EditText content,boolean moveCursorToEnd) {
        content.setInputType(InputType.TYPE_CLASS_TEXT);
        if (moveCursorToEnd) {
            content.setSelection(content.length());
        }
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // The keyboard request is delayed 100 ms after requestFocus; the timer cancels itself on
        // its single run so its thread does not stay alive.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
            }
        }, 100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example from a cancelled screen, is ignored for every request code.
        if (data != null) {
            if (requestCode == 200) {
                String resultStr = data.getStringExtra("resultStr");
                hangYeTextView.setText(resultStr);
            } else if (requestCode == 201) {
                ProciveStr = data.getStringExtra("province");
                CityStr = data.getStringExtra("city");
                DistrictStr = data.getStringExtra("district");
                BizAreaStr = data.getStringExtra("biz_area");
                DetailsStr = data.getStringExtra("details");
                // Missing coordinates fall back to 0.00, matching the field defaults.
                lngStr = data.getDoubleExtra("longitude", 0.00);
                latStr = data.getDoubleExtra("latitude", 0.00);
                // The displayed address joins district, business area and details with no
                // separators. For example, "A", "B" and "C" show as "ABC", and empty parts are
                // skipped.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(DistrictStr)) {
                    stringBuffer.append(DistrictStr);
                }
                if (!TextUtils.isEmpty(BizAreaStr)) {
                    stringBuffer.append(BizAreaStr);
                }
                if (!TextUtils.isEmpty(DetailsStr)) {
                    stringBuffer.append(DetailsStr);
                }
                PrintlnUtils.print("   从新获取自己定位    " + ProciveStr + "    " + CityStr + "    " + DistrictStr + "    "
                        + BizAreaStr + "    " + lngStr + "    " + latStr);
                address.setText(stringBuffer.toString());
                // Only a non-empty address switches the field to editable mode, with the cursor
                // placed after the filled text.
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    EditTextGetPoint(address, true);
                }
            }else if (requestCode == 500) {
                // Preview result: an empty list removes every image, and a non-empty one replaces
                // the adapter contents in reverse order, so ["a","b","c"] is stored as
                // ["c","b","a"].
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<>();
                        for(int i = newImages.size()-1; i >= 0; i--) {
                            set.add(newImages.get(i));
                        }
                        adapter.clearData();
                        adapter.addMoreItem(set);
                    }
                }
            }else if (requestCode == 66) {
                //处理选择的图片
                List<String> newImages = (ArrayList) data.getSerializableExtra("outputList");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                    } else {
                        List<String> set = new ArrayList<>();
                        for(int i = newImages.size()-1; i >= 0; i--) {
                            set.add("file://"+newImages.get(i));
                        }
                        if (adapter.getDatas().size() > 1) {
                            adapter.addLastItem(set);
                        } else {
                            adapter.addMoreItem(set);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume in onResume so the statistics service can track this
        // page's visible time.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops the view reference and empties the grid and adapter before the base class is
        // destroyed.
        rootView=null;
        phoneGridView.removeAllViewsInLayout();
        adapter.clearData();
        super.onDestroy();
    }
}
