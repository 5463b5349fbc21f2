/*
 * A form fragment that collects a post (a type picked from a list, a title, a phone number, a
 * description of at least 20 characters, up to several photos, an address, an anonymity flag and a
 * two-state toggle) and publishes it to a URL built with the stored login token. Publishing first
 * validates the fields with isFinish, then generates upload names for the chosen photos, hands the
 * local files and names to UploadOSSService, and immediately sends the map from getNetWorkParam
 * through startNetWorkTask without waiting for the upload. The imageName field is the shared link:
 * onClick sets or clears it just before getNetWorkParam reads it. Photos flow through
 * ImageSelectorActivity and PhotoGalleryActivity back into onActivityResult, which refills the
 * grid adapter. Location results arrive through setMyLocation and are either cached or shown,
 * depending on whether the location button has been pressed.
 */
package com.org.microforex.releaseFragment.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * xiaoyuan 兼职  frgment
 */
public class SchoolJianZhiFragment extends BaseFragment implements View.OnClickListener,
        BaseFragment.MyCurrentLocation, GridViewImageProAdapter.MyItemClickListener {

    /**
     * Inflated in onCreateView and dropped in onDestroy.
     */
    View rootView = null;

    private LinearLayout backButton;
    private LinearLayout publishButton;
    private TextView rightTextView;
    private EditText ZhiWei;
    private EditText phoneText;
    private RelativeLayout jianZhiTypeSelect;
    private TextView jianZhiType;
    private TextView addLocation;
    private TextView addLocationTextView;
    private EditText details;
    private TextView countRemian;
    private ImageView nimingFaBu;
    private ToggleButton toggleButton;

    private RecyclerView phoneGridView;
    private GridViewImageProAdapter adapter;
    /**
     * Flipped by the anonymity image tap and sent as "ifAnonymity" "1" or "0".
     */
    private boolean niMingBool = false;
    /**
     * Upload names for the selected photos, regenerated on every publish and null when no photo is
     * selected, so getNetWorkParam then omits "imgUrls".
     */
    private List<String> imageName;
    private String currentIndexUrl = "";
    /**
     * Sent as "genre": 2 while the toggle button is checked, 1 otherwise, starting at 1.
     */
    private int isGuZhuOrRenCai = 1;

    /**
     * Location text cached by setMyLocation until the user asks for it; null until the first
     * callback.
     */
    private String currentAddress = null;
    /**
     * Becomes true on the first tap of the location button and is never reset, after which
     * location callbacks write straight into the address view.
     */
    private boolean isShowAddress = false;

    //获取用户输入的参数集合信息
    public Map<String, String> getNetWorkParam() {
        // Optional fields are left out of the map when their text is empty rather than sent as
        // empty strings; "genre", "ifAnonymity" and the coordinates are always present.
        Map<String, String> param = new HashMap<String, String>();
        param.put("genre", "" + isGuZhuOrRenCai);
        if (!TextUtils.isEmpty(ZhiWei.getText().toString())) {
            param.put("topic", ZhiWei.getText().toString());
        }
        if (!TextUtils.isEmpty(jianZhiType.getText().toString())) {
            param.put("classes", jianZhiType.getText().toString());
        }
        if (!TextUtils.isEmpty(phoneText.getText().toString())) {
            param.put("contact", phoneText.getText().toString());
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            param.put("describe", details.getText().toString());
        }
        if (imageName != null && imageName.size() != 0) {
            param.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            param.put("postAddress", addLocationTextView.getText().toString());
        }
        if (niMingBool) {
            param.put("ifAnonymity", "1");
        } else {
            param.put("ifAnonymity", "0");
        }

        // Reads the stored coordinates with a 0.0 default, so a device with no saved fix sends
        // "0.0" for both values.
        param.put("longitude",""+ PreferenceUtils.readSecurity(getActivity(),"currentLng",0.0f));
        param.put("latitude",""+PreferenceUtils.readSecurity(getActivity(),"currentLan",0.0f));

        return param;
    }
    //判断用户的数据填写完整
    public boolean isFinish() {
        boolean isFinishBool = false;
        if (TextUtils.isEmpty(jianZhiType.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择职位类型！");
        } else if (TextUtils.isEmpty(ZhiWei.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入职位信息！");
        } else if (TextUtils.isEmpty(phoneText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入联系电话！");
        } else if (TextUtils.isEmpty(details.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入详细说明！");
        } else if (details.getText().toString().length() < 20) {
            ToastUtil.showShortToast(getActivity(), "活动详细信息不能少于20个字");
        } else {
            isFinishBool = true;
        }
        return isFinishBool;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.school_release_jianzhi, container, false);
        initUI(rootView);
        super.initDialog();
        // Registers this fragment as the receiver of location results, then starts a lookup;
        // because isShowAddress is still false, an early result is only cached in currentAddress.
        setCurrentLocation(this);
        InitMyLocation();
        return rootView;
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        toggleButton = (ToggleButton) rootView.findViewById(R.id.toggle_button);

        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);

        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));

        ZhiWei = (EditText) rootView.findViewById(R.id.zhiwei_textview);
        new EditTextChangeUtils(getActivity(), ZhiWei, 14);
        phoneText = (EditText) rootView.findViewById(R.id.phone_number_textview);
        jianZhiTypeSelect = (RelativeLayout) rootView.findViewById(R.id.jianzhi_type_select);
        jianZhiTypeSelect.setOnClickListener(this);
        jianZhiType = (TextView) rootView.findViewById(R.id.goods_type_textview);
        addLocation = (TextView) rootView.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) rootView.findViewById(R.id.my_location);
        details = (EditText) rootView.findViewById(R.id.details_description);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
        new EditTextChangeUtils(getActivity(), details, countRemian, 1000);

        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);
        phoneGridView = (RecyclerView) rootView.findViewById(R.id.sublove_gview);
        // Photo grid with three columns.
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The genre value follows the toggle state read after each click.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toggleButton.isChecked()){
                    isGuZhuOrRenCai = 2;
                }else{
                    isGuZhuOrRenCai = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.my_location_button:
                // Hides the keyboard, then shows the cached address, or re-requests the location
                // when none is cached so setMyLocation fills the view once it arrives.
                InputSoftUitls.hideSoft(getActivity());
                isShowAddress = true;
                if(TextUtils.isEmpty(currentAddress)){
                    InitMyLocation();
                }else{
                    addLocationTextView.setText(currentAddress);
                }
                break;
            case R.id.header_right_Button:
                // An empty or missing token sends the user to the login screen instead of
                // publishing.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN != null && !TOKEN.equals("")) {
                    if (isFinish()) {
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        currentIndexUrl = URLUtils.PublicJianZhiGoodsURL + TOKEN;
                        // Cleared so names from an earlier publish are not sent when no photos are
                        // selected now.
                        imageName = null;
                        if (adapter.getUploadImage().size() != 0) {
                            // Names are generated from the photo count alone and paired with the
                            // local files inside UploadImageBean, so the service and the request
                            // refer to the same names.
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        }
                        // Runs right after startService, so the post is submitted while the photos
                        // may still be uploading.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl, -1, null);
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                }
                break;
            case R.id.traffic_start_textview:
                Intent startIntent = new Intent(getActivity(), CitySelectActivity.class);
                startIntent.putExtra("selectIndex", 4);
                getActivity().startActivityForResult(startIntent, 300);
                break;
            case R.id.traffic_end_textview:
                Intent endIntent = new Intent(getActivity(), CitySelectActivity.class);
                endIntent.putExtra("selectIndex", 4);
                getActivity().startActivityForResult(endIntent, 301);
                break;
            case R.id.miming_fabu:
                // Toggles the anonymity flag and swaps the check image to match.
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);
                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.jianzhi_type_select:
                // The picker lists the entries of the string array, and options1 indexes the same
                // list to fill the type text.
                final ArrayList<SubWayBean> typeList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.jianzhi_type_array));
                OptionsPickerView typePickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "", typeList);
                typePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        jianZhiType.setText(typeList.get(options1).getName());
                    }
                });
                typePickerView.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 is the gallery preview started in onItemClick; 66 carries an "outputList" of
        // file paths.
        if (data != null) {
            if (requestCode == 500) {
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    // An empty result clears the grid and refreshes it explicitly; otherwise the
                    // list is replaced in reverse order, so [a, b, c] becomes [c, b, a].
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<String>();
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            set.add(newImages.get(i));
                        }
                        adapter.clearData();
                        adapter.addMoreItem(set);
                    }
                }
            } else if (requestCode == 66) {
                List<String> newImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (newImages != null && newImages.size() != 0) {
                    List<String> set = new ArrayList<String>();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        set.add("file://" + newImages.get(i));
                    }
                    // Chooses addLastItem when the adapter already holds more than one entry, and
                    // addMoreItem otherwise.
                    if (adapter.getDatas().size() > 1) {
                        adapter.addLastItem(set);
                    } else {
                        adapter.addMoreItem(set);
                    }
                }
            }
        }
    }

    @Override
    public void setMyLocation(String location) {
       // Before the location button is pressed, results are kept for later; after it is pressed,
       // they replace the shown address.
       if(isShowAddress){
           addLocationTextView.setText(location);
       }else{
           currentAddress = location;
       }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The "add_icon" entry is the tile that opens the selector; the count passed is 6 minus
        // the item count plus one, so 3 items gives 4.
        if (adapter.getItemObject(postion).equals("add_icon")) {
            int count = adapter.getItemCount();
            count = 6 - count + 1;
            // Any failure to start the selector is only printed, and the tap does nothing.
            try {
                ImageSelectorActivity.start(getActivity(), count, 1, true, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Builds the preview list without "add_icon" entries and passes the tapped adapter
            // position as the starting index.
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            priview.putExtra("currentIndex", postion);
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // as request 500.
            startActivityForResult(priview, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume below so the page's visible time is recorded.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the inflated view before the fragment is destroyed.
        rootView = null;
        super.onDestroy();
    }
}
