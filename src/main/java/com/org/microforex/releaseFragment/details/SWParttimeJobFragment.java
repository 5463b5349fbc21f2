/*
 * A publishing screen for a part-time job post that gathers a title, job type, phone, description,
 * optional address, anonymity flag and up to six images, then sends them as one form request.
 * Views are bound in initUI, and clicks and picker or activity results update the fields and the
 * image grid adapter. On publish, isFinish validates first, then images go to an upload service
 * under generated names while getNetWorkParam builds the request from the current view state. The
 * location callback and the address button share currentAddress and isShowAddress, so an address
 * found early is cached until the user asks for it.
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

public class SWParttimeJobFragment extends BaseFragment implements View.OnClickListener, BaseFragment.MyCurrentLocation, GridViewImageProAdapter.MyItemClickListener {

    private LinearLayout backButton;
    private EditText ZhiWei;
    private EditText phoneText;
    private RelativeLayout jianZhiTypeSelect;
    private TextView jianZhiType;
    private EditText details;
    private LinearLayout publishButton;
    private TextView rightTextView;
    private TextView addLocation;
    private TextView addLocationTextView;
    private TextView countRemian;
    private ImageView nimingFaBu;
    View rootView=null;
    /**
     * Toggled by the anonymity image and sent as ifAnonymity "1" or "0".
     */
    private boolean niMingBool =false;

    /**
     * Publish endpoint with the login token appended; it is rebuilt on each publish.
     */
    private String currentIndexUrl = "";

    /**
     * Sent as genre: 1 while the toggle is unchecked, 2 once it is checked.
     */
    private int isGuZhuOrRenCai = 1;

    private ToggleButton toggleButton;


    private RecyclerView phoneGridView;//activity添加的九宫格

    private GridViewImageProAdapter adapter;

    /**
     * Generated upload names for the picked images; set just before getNetWorkParam reads them, so
     * the names sent match the ones given to the upload service.
     */
    private List<String> imageName;

    /**
     * Location delivered before the user tapped the address button, held until it is requested.
     */
    private String currentAddress = null;

    /**
     * Once true, later location callbacks write straight into the address view instead of the
     * cache.
     */
    private boolean isShowAddress = false;



    /**
     * Optional text fields are added only when non-empty, so the server never gets empty keys for
     * them. genre, ifAnonymity, longitude and latitude are always present. The coordinates come
     * from stored preferences and default to 0.0f, giving the string "0.0" when no location was
     * saved.
     */
    public Map<String, String> getNetWorkParam() {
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

        if(niMingBool){
            param.put("ifAnonymity","1");
        }else{
            param.put("ifAnonymity","0");
        }

        param.put("longitude",PreferenceUtils.readSecurity(getActivity(),"currentLng",0.0f)+"");
        param.put("latitude",PreferenceUtils.readSecurity(getActivity(),"currentLan",0.0f)+"");
        return param;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown per
     * tap. The description must be at least 20 characters: 19 fails, 20 passes.
     */
    public boolean isFinish() {
        boolean flag = false;
        if (TextUtils.isEmpty(jianZhiType.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择职位类型！");
        } else if (TextUtils.isEmpty(ZhiWei.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入职位信息！");
        } else if (TextUtils.isEmpty(phoneText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入联系电话！");
        } else if (TextUtils.isEmpty(details.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入详细说明！");
        }else if (details.getText().toString().length()<20){
            ToastUtil.showShortToast(getActivity(),"活动详细信息不能少于20个字");
        }
        else {
            flag = true;
        }
        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initDialog and the location setup, because the location
        // callback writes into addLocationTextView.
        rootView=inflater.inflate(R.layout.school_release_parttime_job,container,false);
        initUI(rootView);
        super.initDialog();
        // Registers this fragment as the receiver before the lookup starts, so the first result
        // reaches setMyLocation.
        setCurrentLocation(this);
        InitMyLocation();

        return rootView;
    }

    private void initUI(View v) {
        backButton = (LinearLayout) v.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        toggleButton = (ToggleButton) v.findViewById(R.id.toggle_button);
        publishButton = (LinearLayout) v.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) v.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));

        ZhiWei = (EditText) v.findViewById(R.id.zhiwei_textview);
        // The title field gets helper 14; the description below gets 500 and the countRemian view.
        new EditTextChangeUtils(getActivity(), ZhiWei, 14);
        phoneText = (EditText) v.findViewById(R.id.phone_number_textview);

        jianZhiTypeSelect = (RelativeLayout) v.findViewById(R.id.jianzhi_type_select);
        jianZhiTypeSelect.setOnClickListener(this);
        jianZhiType = (TextView) v.findViewById(R.id.goods_type_textview);

        addLocation = (TextView) v.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) v.findViewById(R.id.my_location);
        details = (EditText) v.findViewById(R.id.details_description);
        countRemian = (TextView) v.findViewById(R.id.personal_desc_count);
        new EditTextChangeUtils(getActivity(), details, countRemian, 500);

        nimingFaBu= (ImageView) v.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);

        phoneGridView = (RecyclerView) v.findViewById(R.id.sublove_gview);
        // Images are laid out three per row.
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The toggle is read on click rather than through a change listener, so isGuZhuOrRenCai
        // follows only user taps.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleButton.isChecked()) {
                    isGuZhuOrRenCai = 2;
                } else {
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
                InputSoftUitls.hideSoft(getActivity());
                // Set before any lookup so a result that arrives afterwards is shown, not cached.
                isShowAddress = true;
                // With no cached address a new lookup is started and its callback fills the view;
                // otherwise the cached text is shown at once.
                if (TextUtils.isEmpty(currentAddress)) {
                    InitMyLocation();
                } else {
                    addLocationTextView.setText(currentAddress);
                }
                break;
            case R.id.header_right_Button:
                // An empty or missing token sends the user to login instead of publishing.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN != null && !TOKEN.equals("")) {
                    if (isFinish()) {
                        // Guards the publish button against repeated taps before the dialog opens.
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        currentIndexUrl = URLUtils.PublicJianZhiGoodsURL + TOKEN;

                        // With no images picked, imageName is cleared here.
                        imageName = null;
                        // Only the image paths returned by the adapter are counted, so zero
                        // pictures skips the upload service and leaves imageName null, which keeps
                        // imgUrls out of the request.
                        if (adapter.getUploadImage().size() != 0) {
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());

                            // The upload service receives both the generated names and the local
                            // paths inside one bean.
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        }
                        // The form request starts right after the service is started; it carries
                        // the generated names, not results from the upload.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl, -1, null);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }

                break;

            case R.id.traffic_start_textview:
                Intent trf_schoolLove_intent = new Intent(getActivity(), CitySelectActivity.class);
                trf_schoolLove_intent.putExtra("selectIndex", 4);
                getActivity().startActivityForResult(trf_schoolLove_intent, 300);
                break;
            case R.id.traffic_end_textview:
                Intent tre_schoolLove_intent = new Intent(getActivity(), CitySelectActivity.class);
                tre_schoolLove_intent.putExtra("selectIndex", 4);
                getActivity().startActivityForResult(tre_schoolLove_intent, 301);
                break;
            case R.id.miming_fabu:
                // Each tap flips the flag and swaps the icon to match.
                niMingBool = !niMingBool;
                if(niMingBool){
                    nimingFaBu.setImageResource(R.mipmap.selected);
                }else{
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.jianzhi_type_select:
                // The picker lists the job-type string array, and the chosen index options1 is
                // looked up in that same list, so picker and list must keep the same order.
                final ArrayList<SubWayBean> typeList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.jianzhi_type_array));
                OptionsPickerView typePickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "", typeList);
                typePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        jianZhiType.setText(typeList.get(options1).getName());
                    }
                } );
                typePickerView.show();
                break;
        }
    }

    /**
     * 图片选择与大图预览返回后的回调，刷新九宫格图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 500 is the request code used when the gallery preview is opened in onItemClick. Its
            // "result" list replaces the grid: an empty list clears it, and otherwise the paths go
            // in reversed, so [a, b, c] becomes [c, b, a].
            if(requestCode==500){
                List<String> newImages = data.getStringArrayListExtra("result");
                if(newImages!=null){
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<>();
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            set.add(newImages.get(i));
                        }
                        adapter.clearData();
                        adapter.addMoreItem(set);
                    }
                }

            }else if (requestCode == 66) {
                List<String> newImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (newImages != null && newImages.size() != 0) {
                    List<String> set = new ArrayList<>();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        set.add("file://" + newImages.get(i));
                    }
                    // With more than one entry already in the grid the new images go through
                    // addLastItem; otherwise addMoreItem fills it.
                    if(adapter.getDatas().size()>1){
                        adapter.addLastItem(set);
                    }else{
                        adapter.addMoreItem(set);
                    }
                }
            }
        }
    }

    @Override
    public void setMyLocation(String location) {
        // The shown address is replaced only after the user asked for it; before that only the
        // cache changes.
        if (isShowAddress) {
            addLocationTextView.setText(location);
        } else {
            currentAddress = location;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The "add_icon" entry opens the image picker; any other entry opens the full-size
        // preview.
        if (adapter.getItemObject(postion).equals("add_icon")) {
            int count = adapter.getItemCount();
            // The number still allowed is 7 minus the item count: with 3 items in the grid, 6 - 3
            // + 1 = 4 more may be picked.
            count = 6 - count + 1;
            try {
                ImageSelectorActivity.start(getActivity(),count, 1, true,false,false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {//跳入查看大图的界面
            // The "add_icon" entry is left out so the preview receives only real image paths.
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            // The index passed is the grid position, counted before "add_icon" entries were
            // removed from the list.
            priview.putExtra("currentIndex", postion);
            // Started from the fragment, so the result comes back to this onActivityResult under
            // code 500.
            startActivityForResult(priview, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call below so each visible period of the page is
        // recorded.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's hold on the inflated view tree before the base class tears down.
        rootView=null;
        super.onDestroy();
    }
}
