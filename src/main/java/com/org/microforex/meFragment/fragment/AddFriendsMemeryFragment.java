/*
 * Lets the user write a tagged text post about another user, attach images and an address, and
 * publish it to the server. onCreateView reads the target user id from the arguments, wires the
 * views in findID and starts a location fix; its callback, InitMyLocation, fills the address
 * field. Images come in through onActivityResult: request 66 appends the paths picked in the image
 * selector, and request 500 replaces the grid with the list the gallery preview returns. On
 * publish, any selected images go to UploadOSSService under generated names, and the post request
 * is sent straight away with those names, without waiting for the upload.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.interUitils.InitMyLocationListener;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布好友动态的fragment 编辑动态
 */

public class AddFriendsMemeryFragment extends Fragment implements View.OnClickListener, InitMyLocationListener, GridViewImageProAdapter.MyItemClickListener {

    View rootView = null;
    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightTextView;//发布
    //右上角
    private LinearLayout publishButton;
    private EditText labelHeader;//标签
    private TextView addLocation;//增加地址
    private TextView addLocationTextView;//地址显示
    private EditText details;
    private TextView countRemian;
    private RecyclerView phoneGridView;
    private GridViewImageProAdapter adapter;
    /**
     * Names generated for the current publish's images; reset to null on each publish, so
     * initDynamicParams sends imgUrls only when images were chosen.
     */
    private List<String> imageName;
    private String targetUserID;//赠送好友印象的目标的userid
    /**
     * Shown when a publish starts and dismissed in both the success and error callbacks.
     */
    public Dialog loadingDialog;//dialog

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_personal_center_person_add_dynamic, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());//初始化dialog
        // getArguments() must not be null or this throws; a missing userID entry leaves
        // targetUserID null, and the post is still sent.
        targetUserID =getArguments().getString("userID");//好友的userID
        findID(rootView);
        // The listener is registered before the client is fetched and started, so the first fix
        // arrives at InitMyLocation.
        App.setLocationListener(this);
        mLocationClient = App.getAMapLocationClient();
        mLocationClient.startLocation();
        return rootView;
    }

    @Override
    public void onItemClick(View view, int postion) {


        // The grid mixes image paths with the marker string "add_icon": tapping the marker opens
        // the picker, and tapping any other cell opens the preview.
        if (adapter.getItemObject(postion).equals("add_icon")) {
            //添加选择图片
            int count = adapter.getItemCount();
            // The picker limit is six minus the grid items, plus one for the marker cell: with two
            // images and the marker, count is 3, so 6 - 3 + 1 = 4 more can be picked.
            count = 6 - count + 1;
            try{
            ImageSelectorActivity.start(getActivity(), count, 1, true,false,false);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {
            // Every "add_icon" entry is dropped so that the preview receives only image paths.
            LinkedList<String> list = adapter.getDatas();
            List<String> templist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    templist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", (ArrayList<String>) templist);
            priview.putExtra("currentIndex", postion);
            // Request code 500 is handled in onActivityResult, where the returned list replaces
            // the grid contents.
            startActivityForResult(priview, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.my_location_button:
                InputSoftUitls.hideSoft(getActivity());
                ToastUtil.showShortToast(getActivity(), "开始定位中...");
                if (mLocationClient != null) {
                    mLocationClient.startLocation();
                } else {
                    App.setLocationListener(this);
                    mLocationClient = App.getAMapLocationClient();
                    mLocationClient.startLocation();
                }
                break;
            case R.id.header_right_Button:
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                // A null or empty token counts as logged out and opens the login screen instead of
                // publishing.
                if (TOKEN == null || TOKEN.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                } else {
                    // Both the tag and the content must be non-empty; the tag is checked first, so
                    // with both empty only the title prompt appears.
                    if (!TextUtils.isEmpty(labelHeader.getText().toString())) {
                        if (!TextUtils.isEmpty(details.getText().toString())) {
                            loadingDialog.show();
                            imageName = null;
                            if (adapter.getUploadImage().size()!=0){
                                // One generated name per selected image; the same list goes to the
                                // upload service and, through initDynamicParams, to the server, so
                                // the post refers to the files by these names.
                                imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                                UploadImageBean uploadImageBean = new UploadImageBean();
                                uploadImageBean.setImageName(imageName);
                                uploadImageBean.setLocalImage(adapter.getUploadImage());
                                Intent intent = new Intent(getActivity(), UploadOSSService.class);
                                intent.putExtra("imageBean", uploadImageBean);
                                getActivity().startService(intent);
                            }
                            // Runs right after startService, without waiting for the upload to
                            // finish.
                            PublishDynamicNetWorkTask();
                        } else {
                            Toast.makeText(getActivity(), "请输入内容！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请输入标题！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 初始化发布动态的接口
     *
     * @return
     */
    public HashMap<String, String> initDynamicParams() {
        HashMap<String, String> params = new HashMap<>();
        // targetUserId is always put, even when null; the other keys are added only when their
        // text is non-empty.
        params.put("targetUserId", targetUserID);
        if (!TextUtils.isEmpty(labelHeader.getText().toString())) {
            params.put("tag", labelHeader.getText().toString());
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            params.put("content", details.getText().toString());
        }
        if (imageName!=null&&imageName.size()!=0) {
            params.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            params.put("postAddress", addLocationTextView.getText().toString());
        }
        return params;
    }

    public void PublishDynamicNetWorkTask() {
        // The token is read again here; the caller in onClick has already checked that it is
        // non-empty.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        HashMap<String, String> map = initDynamicParams();
        PrintlnUtils.print("发布好友印象   params  ********     " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.PublicDynamicUrl + TOKEN,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        // Dismissed before parsing, so the dialog closes even if reading errcode
                        // throws and the catch below swallows the exception.
                        loadingDialog.dismiss();
                        PrintlnUtils.print("  后台发布发布动态    ********   " + resp.toString());
                        try {
                            // errcode 0 shows success and closes the screen; 40001 opens login
                            // with the timeout flag; any other code shows the server's errmsg.
                            if (resp.getInt("errcode") == 0) {
                                ToastUtil.showLongToast(getActivity(), "发布成功！");
                                getActivity().finish();
                            } else if (resp.getInt("errcode") == 40001) {
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                loginIntent.putExtra("timeout", true);
                                getActivity().startActivity(loginIntent);
                            } else {
                                ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // isAdded guards getResources, which throws once the fragment is detached.
                        if (isAdded())
                            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                }, map));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data leaves the grid unchanged.
        if (data == null) {
            return;
        } else {
            if (requestCode == 500) {
                List<String> datas = data.getStringArrayListExtra("result");
                if (datas != null) {
                    // An empty returned list clears the grid and redraws it.
                    if (datas.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        //反向遍历
                        List<String> arrayList = new ArrayList<>();
                        // The returned list is reversed before it replaces the grid: [a, b, c]
                        // becomes [c, b, a].
                        for (int i = datas.size() - 1; i >= 0; i--) {
                            arrayList.add(datas.get(i));
                        }
                        adapter.clearData();
                        adapter.addMoreItem(arrayList);
                    }
                }
            } else if (requestCode == 66) {
                List<String> datas = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (datas != null && datas.size() != 0) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    //反向遍历一下
                    for (int i = datas.size() - 1; i >= 0; i--) {
                        arrayList.add("file://" + datas.get(i));
                    }
                    adapter.addMoreItem(arrayList);

                }
            }
        }
    }

    //地图初始化
    AMapLocationClient mLocationClient = null;

    @Override
    public void InitMyLocation(String provice, String city, String area, String street, String streetNum, double weidu, double jingDu) {
        // Joins the parts with no separator, and a null part appears as the text "null"; the
        // latitude and longitude arguments are not stored.
        addLocationTextView.setText(provice + city + area + street + streetNum);
    }

    @Override
    public void onDestroy() {
        // Releases the grid's views, the adapter data and the image memory cache before
        // super.onDestroy; adapter is null from here on.
        phoneGridView.removeAllViewsInLayout();
        rootView = null;
        adapter.clearData();
        adapter = null;
        FrescoUtils.cleanMermeryCache();
        super.onDestroy();
    }

    /**
     * 百度统计
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 初始化
     *
     * @param view
     */
    protected void findID(View view) {
        //左上退出
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        //中间内容
        middleTitle = (TextView) view.findViewById(R.id.header_title);
        middleTitle.setText("好友印象");
        //右上角
        publishButton = (LinearLayout) view.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) view.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        //标签
        labelHeader = (EditText) view.findViewById(R.id.dynamic_text);
        new EditTextChangeUtils(getActivity(), labelHeader, 8);
        //获取当前位置
        addLocation = (TextView) view.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        //地址显示
        addLocationTextView = (TextView) view.findViewById(R.id.my_location);
        //动态详细描述
        details = (EditText) view.findViewById(R.id.details_description);
        countRemian = (TextView) view.findViewById(R.id.personal_desc_count);
        new EditTextChangeUtils(getActivity(), details, countRemian);

        phoneGridView = (RecyclerView) view.findViewById(R.id.sublove_gview);
        // Images are laid out three per row.
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);
        // Item taps come back to this fragment's onItemClick.
        adapter.setOnItemClickListener(this);
    }
}
