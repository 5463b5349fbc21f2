/*
 * Lets a user compose and publish a square post with a category tag, body text, an optional
 * address, an anonymity flag and up to six photos, then sends it to the server. initUI wires the
 * views, and onClick drives the category picker, the location button, the anonymity toggle and
 * publishing. Photo tiles come back through onItemClick and onActivityResult into one shared
 * GridViewImageProAdapter. On publish, generated image names go both to UploadOSSService and,
 * through getNetWorkParam, into the request map, so imageName must be set before getNetWorkParam
 * runs. Address text arrives later through setMyLocation, and what it does depends on
 * isShowAddress.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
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

public class PublishSquareFragment extends BaseFragment implements View.OnClickListener, BaseFragment.MyCurrentLocation, GridViewImageProAdapter.MyItemClickListener {

    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;
    View rootView = null;
    private EditText xinQingType;
    private EditText details;
    private TextView addLocation;
    private RecyclerView phoneGridView;
    private TextView countRemian;
    private GridViewImageProAdapter adapter;
    /**
     * Upload names generated for the current publish attempt; when null or empty, getNetWorkParam
     * leaves out "imgUrls".
     */
    private List<String> imageName;
    private ImageView nimingFaBu;
    /**
     * Flipped by the miming_fabu icon and sent to the server as "1" or "0".
     */
    private boolean niMingBool = false;
    /**
     * Publish endpoint with the login token appended, rebuilt on every publish tap.
     */
    private String currentIndexUrl = "";
    private TextView addLocationTextView;
    private LinearLayout xinQingTypeSelect;
    /**
     * Chooses the string array behind the category picker: 2 picks publish_school_array and any
     * other value picks publish_shangwu_array.
     */
    private int publishType = 1;
    /**
     * Address cached by setMyLocation before the user asks for it; it stays null until the first
     * location result arrives.
     */
    private String currentAddress = null;
    /**
     * Set true on the first tap of the location button; from then on setMyLocation writes straight
     * into addLocationTextView instead of caching.
     */
    private boolean isShowAddress = false;

    /**
     * Builds the form map for the publish request. Text fields go in only when non-empty, while
     * ifAnonymity, longitude and latitude are always present. For example, a tag with empty
     * content, no photos and anonymity on yields only tag, ifAnonymity=1, longitude and latitude.
     */
    public Map<String, String> getNetWorkParam() {

        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(xinQingType.getText().toString())) {
            map.put("tag", xinQingType.getText().toString());
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            map.put("content", details.getText().toString());
        }


        if (imageName != null && imageName.size() != 0) {
            // Built from the same names handed to UploadOSSService, so the request points at the
            // files the service uploads.
            map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }

        if (niMingBool) {
            map.put("ifAnonymity", "1");
        } else {
            map.put("ifAnonymity", "0");
        }
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            map.put("postAddress", addLocationTextView.getText().toString());
        }

        // While the inherited coordinate is still 0, the last value stored under "currentLng" is
        // used; if nothing is stored, "0.0" is sent.
        if (jingDu != 0) {
            map.put("longitude", "" + jingDu);
        } else {
            map.put("longitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f));
        }

        if (weidu != 0) {
            map.put("latitude", "" + weidu);
        } else {
            // Same fallback for latitude, read from the "currentLan" key with 0.0f as default.
            map.put("latitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLan", 0.0f));
        }


        return map;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this); // 每个Fragment都需要在这里调用页面结束
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this); // 每个Fragment都需要在这里调用页面开始
    }

    /**
     * Only the category tag is required here. An empty tag shows a toast and returns false, and
     * empty body text or no photos still pass.
     */
    public boolean isFinish() {
        boolean èequlsTopic = true;

        if (TextUtils.isEmpty(xinQingType.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择心情分类！");
            èequlsTopic = false;
        }


        return èequlsTopic;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.publish_square_fragment, container, false);
        // A missing publishType argument falls back to 1, which selects the same picker array as
        // the default case.
        publishType = getArguments().getInt("publishType", 1);
        initUI(rootView);

        super.initDialog();

        // Registers the callback before the lookup starts, so the address from InitMyLocation
        // reaches setMyLocation and is cached while isShowAddress is still false.
        setCurrentLocation(this);
        InitMyLocation();
        return rootView;
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("广场留言");

        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));

        xinQingType = (EditText) rootView.findViewById(R.id.go_way_textview);
        xinQingTypeSelect = (LinearLayout) rootView.findViewById(R.id.go_way_select);
        xinQingTypeSelect.setOnClickListener(this);

        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);
        addLocation = (TextView) rootView.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) rootView.findViewById(R.id.my_location);

        details = (EditText) rootView.findViewById(R.id.details_description);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
        new EditTextChangeUtils(getActivity(), details, countRemian);
        phoneGridView = (RecyclerView) rootView.findViewById(R.id.sublove_gview);
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.my_location_button:
                InputSoftUitls.hideSoft(getActivity());
                isShowAddress = true;
                // If the early lookup has not yet delivered an address, a new one is started;
                // because isShowAddress is now true, its result goes straight to the text view.
                if (TextUtils.isEmpty(currentAddress)) {
                    InitMyLocation();
                } else {

                    addLocationTextView.setText(currentAddress);

                }

                break;
            case R.id.header_right_Button:
                // An empty or missing token opens LoginActivity instead of publishing.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN != null && !TOKEN.equals("")) {
                    if (isFinish()) {
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        currentIndexUrl = URLUtils.PublicGuangChangURL + TOKEN;
                        // Cleared first so names from an earlier attempt are not sent when the
                        // grid now holds no photos.
                        imageName = null;
                        if (adapter.getUploadImage().size() != 0) {
                            // One generated name per selected local image; the bean pairs these
                            // names with the local paths for the upload service.
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        }
                        // Called right after the service starts, without waiting for the upload;
                        // the map carries imgUrls because imageName was filled above.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl);

                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                }

                break;
            case R.id.go_way_select:
                InputSoftUitls.hideSoft(getActivity());
                final int typeId;
                switch (publishType) {
                    case 1:
                        typeId = R.array.publish_shangwu_array;
                        break;
                    case 2:
                        typeId = R.array.publish_school_array;
                        break;
                    default:
                        typeId = R.array.publish_shangwu_array;
                        break;
                }
                final ArrayList<SubWayBean> gowayList = ConstantsUtils.converseArrayToList(getResources()
                        .getStringArray(typeId));
                OptionsPickerView gowayoptionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "请选择分类", gowayList);
                gowayoptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {

                        // The "自定义" entry leaves the tag field unchanged and instead focuses it
                        // and opens the keyboard so a custom category can be typed; any other
                        // entry copies its name into the field.
                        if (gowayList.get(options1).getName().equals("自定义")) {
                            xinQingType.setFocusable(true);
                            xinQingType.setFocusableInTouchMode(true);
                            xinQingType.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(xinQingType, 0);
                        } else {
                            xinQingType.setText(gowayList.get(options1).getName());
                        }

                    }
                });
                gowayoptionsPickerView.show();
                break;
            case R.id.miming_fabu:
                // Each tap flips the flag and swaps the icon, so the icon always shows the value
                // getNetWorkParam will send.
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);

                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Clears the shared image loader's memory cache as the fragment goes away, dropping
        // bitmaps loaded for the photo grid.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 500 is the request code passed to PhotoGalleryActivity in onItemClick. Its "result"
            // list replaces the whole grid, and an empty list clears every photo.
            if (requestCode == 500) {
                List<String> newImages = (List<String>) data
                        .getStringArrayListExtra("result");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<String>();
                        // Copies the list in reverse order, e.g. [a, b, c] becomes [c, b, a],
                        // before refilling the adapter.
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            set.add(newImages.get(i));
                        }
                        adapter.clearData();
                        adapter.addMoreItem(set);
                    }
                }
            } else if (requestCode == 66) {
                List<String> newImages = (List<String>) data
                        .getSerializableExtra("outputList");
                if (newImages != null && newImages.size() != 0) {
                    List<String> set = new ArrayList<String>();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        set.add("file://" + newImages.get(i));
                    }
                    // With more than one entry already in the adapter the batch goes through
                    // addLastItem, otherwise through addMoreItem.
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
    public void onItemClick(View view, int postion) {
        // The "add_icon" entry is the add tile: tapping it opens the image selector, and any other
        // tile opens the gallery preview.
        if (adapter.getItemObject(postion).equals("add_icon")) {
            int count = adapter.getItemCount();
            // Free slots out of six, counting the add tile as one item: two photos plus the tile
            // give getItemCount 3, so count = 6 - (3 - 1) = 4.
            count = 6 - (count - 1);
            try {
                ImageSelectorActivity.start(getActivity(), count, 1, true, false, false); // 启动从指定当图片选择页面
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The preview gets the paths without the add tile, but currentIndex is the raw adapter
            // position.
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            priview.putExtra("currentIndex", postion);
            startActivityForResult(priview, 500);

        }
    }

    @Override
    public void setMyLocation(String location) {
        // Before the first location tap the address is only cached; afterwards each result
        // replaces the shown text.
        if (isShowAddress) {


            addLocationTextView.setText(location);
        } else {
            currentAddress = location;
        }
    }

}
