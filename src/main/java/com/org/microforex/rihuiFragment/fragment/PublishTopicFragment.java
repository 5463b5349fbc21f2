/*
 * Lets a user compose and publish a topic post with a required title and body, an optional
 * address, an anonymity flag and up to six photos. initUI wires the views, and onClick handles the
 * location button, the anonymity toggle and publishing. Photo tiles reach a shared
 * GridViewImageProAdapter through onItemClick and onActivityResult. Publishing checks the login
 * token and isFinish, then starts UploadOSSService with generated image names and sends the form
 * from getNetWorkParam, which reads those same names. Unlike the square form, no location lookup
 * starts when the view is created.
 */
package com.org.microforex.rihuiFragment.fragment;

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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PublishTopicFragment extends BaseFragment implements BaseFragment.MyCurrentLocation, View.OnClickListener, GridViewImageProAdapter.MyItemClickListener {

    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;
    View rootView = null;
    private EditText topicTitle;
    private EditText details;
    private TextView addLocation;
    private RecyclerView phoneGridView;
    private TextView countRemian;
    private GridViewImageProAdapter adapter;
    /**
     * Generated upload names for the current publish; set to null when no photos are attached,
     * which drops "imgUrls" from the request.
     */
    private List<String> imageName;
    private ImageView nimingFaBu;
    /**
     * Anonymity state toggled by the miming_fabu icon and sent as "1" or "0".
     */
    private boolean niMingBool = false;
    private String currentIndexUrl = "";
    private TextView addLocationTextView;
    /**
     * Address cached by setMyLocation; it stays null until a lookup has returned at least once.
     */
    private String currentAddress = null;
    /**
     * Turned on by the first location tap, after which location results go straight to the address
     * view.
     */
    private boolean isShowAddress = false;

    /**
     * Collects the topic form. Title, content, address and imgUrls are added only when present,
     * while ifAnonymity and both coordinates are always set. For example, a title and body with no
     * photos give topic, content, ifAnonymity and two coordinates.
     */
    public Map<String, String> getNetWorkParam() {

        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(topicTitle.getText().toString())) {
            map.put("topic", topicTitle.getText().toString());
        }

        if (niMingBool) {
            map.put("ifAnonymity", "1");
        } else {
            map.put("ifAnonymity", "0");
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            map.put("content", details.getText().toString());
        }
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            map.put("postAddress", addLocationTextView.getText().toString());
        }

        if (imageName != null && imageName.size() != 0) {
            map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }

        // When the inherited longitude is still 0, the stored "currentLng" preference is used
        // instead, defaulting to 0.0f.
        if (jingDu != 0) {
            map.put("longitude", "" + jingDu);
        } else {
            map.put("longitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f));
        }

        if (weidu != 0) {
            map.put("latitude", "" + weidu);
        } else {
            // Latitude fallback reads the "currentLan" preference key, also defaulting to 0.0f.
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
     * Checks the title first and then the body, so at most one toast is shown per tap; it returns
     * true only when both are non-empty.
     */
    public boolean isFinish() {
        boolean èequlsTopic = false;
        if (TextUtils.isEmpty(topicTitle.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入话题标题！");
        } else if (TextUtils.isEmpty(details.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请输入话题内容！");
        } else {
            èequlsTopic = true;
        }


        return èequlsTopic;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_topic_fragment, container, false);
        initUI(rootView);
        super.initDialog();
        // Only registers the callback; no lookup is started here, so the first location tap finds
        // currentAddress empty and calls InitMyLocation.
        setCurrentLocation(this);
        return rootView;
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("话题");

        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        addLocation = (TextView) rootView.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) rootView.findViewById(R.id.my_location);
        // The title is a plain text field here, with no picker attached to it.
        topicTitle = (EditText) rootView.findViewById(R.id.go_way_textview);
        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);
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
                // Set before the lookup so the result from InitMyLocation is written to the view
                // rather than cached.
                isShowAddress = true;
                if (TextUtils.isEmpty(currentAddress)) {
                    InitMyLocation();
                } else {

                    addLocationTextView.setText(currentAddress);

                }
                break;
            case R.id.header_right_Button:
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                // Without a saved token the user goes to LoginActivity and nothing is sent.
                if (TOKEN != null && !TOKEN.equals("")) {
                    if (isFinish()) {
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        currentIndexUrl = URLUtils.PublicTopicURL + TOKEN;
                        if (adapter.getUploadImage().size() != 0) {
                            // Names are generated per local image and paired with the local paths
                            // in the bean handed to the upload service.
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        } else {
                            // Reset on the no-photo path so names from an earlier attempt do not
                            // reach getNetWorkParam.
                            imageName = null;
                        }
                        // Sent straight after the service starts; it relies only on imageName
                        // having been set in the branch above.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl);

                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                }

                break;
            case R.id.miming_fabu:
                // The flag and the icon change together on each tap.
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
        // Drops the image loader's in-memory bitmaps as the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Code 500 comes back from the gallery preview opened in onItemClick; its "result"
            // list replaces the grid, and an empty list clears it.
            if (requestCode == 500) {
                List<String> newImages = (List<String>) data
                        .getStringArrayListExtra("result");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<String>();
                        // Reverses the returned order, so [x, y] is added as [y, x].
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
                    // If the adapter already holds more than one entry, the batch goes through
                    // addLastItem; otherwise addMoreItem fills it.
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
        // Tapping the "add_icon" tile opens the selector and any other tile opens the preview.
        if (adapter.getItemObject(postion).equals("add_icon")) {
            int count = adapter.getItemCount();
            // Remaining picks out of six when the add tile counts as one item: one photo plus the
            // tile give 6 - (2 - 1) = 5.
            count = 6 - (count - 1);
            try {
                ImageSelectorActivity.start(getActivity(), count, 1, true, false, false); // 启动从指定当图片选择页面
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The path list leaves out the add tile; the preview's currentIndex is the unfiltered
            // adapter position.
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
        // Results arriving before any location tap are only stored in currentAddress.
        if (isShowAddress) {


            addLocationTextView.setText(location);
        } else {
            currentAddress = location;
        }
    }

}
