/*
 * Lets the user choose a profile space background, either from a server-provided list or from a
 * photo of their own. onCreateView shows the loading dialog and fetches the list once through
 * startNetWorkTask; refresh and load more are turned off, so the list is not reloaded. Tapping a
 * row, or returning from the image selector with a photo, ends in startNetWorkUpdateImageTask,
 * which saves the chosen image URL on the profile. On success the URL goes back to the calling
 * activity as an "imageUrl" extra with RESULT_OK, and the activity finishes. Both requests need a
 * non-empty saved token.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.PersonalSpaceBGAdapter;
import com.org.microforex.meFragment.bean.PersonalSpaceBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人资料 -- 空间背景选择列表
 */
public class PersonalSpaceFragment extends Fragment implements View.OnClickListener,PersonalSpaceBGAdapter.MyItemClickListener {

    View rootView = null;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private PersonalSpaceBGAdapter adapterData;
    /**
     * Names generated for the upload in onActivityResult; the first one is turned into the URL
     * saved on the profile.
     */
    private List<String> imageName;
    private Dialog loadingDialog;
    /**
     * Holds only the latest picked photo, because it is cleared before each new path is added.
     */
    List<String> images = new ArrayList<String>(); // 上传的图片

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        // The dialog shown here is dismissed by startNetWorkTask, in either callback or when no token is saved.
        loadingDialog.show();
        startNetWorkTask();
        return rootView;
    }

    @Override
    public void onDestroy() {
        recyclerView.removeAllViewsInLayout();
        rootView = null;
        // Empties and drops the adapter, clears Fresco's memory cache and asks for a garbage
        // collection before the fragment is destroyed.
        adapterData.clearData();
        adapterData = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        super.onDestroy();
    }

    private LinearLayout backButton; // 返回按钮
    private TextView middleTitle; // 标题
    private LinearLayout publishButton;
    private TextView rightText;

    protected void findID(View view){
        backButton = (LinearLayout)rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView)rootView.findViewById(R.id.header_title);
        rightText = (TextView)rootView.findViewById(R.id.right_text);
        // The right header button becomes a text button that leads to picking a custom photo,
        // handled in onClick.
        rightText.setText("自定义");
        publishButton = (LinearLayout)rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("空间背景");
        publishButton.setOnClickListener(this);

        recyclerView = (XRecyclerView)view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new PersonalSpaceBGAdapter(getActivity());
        recyclerView.setAdapter(adapterData);
        adapterData.setOnItemClickListener(this);
        // Pull to refresh and load more are both disabled, so the only rows shown are the ones
        // from the single fetch in onCreateView.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                // 单选一张图片
                ImageSelectorActivity.start(getActivity(),1,2,false,false,false);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The click position is one more than the data index, so position 1 picks item 0. That
        // background's getYimgurl value is saved as it is.
        loadingDialog.show();
        startNetWorkUpdateImageTask(adapterData.getItemObject(postion-1).getYimgurl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 66 that carry data are handled. The picked paths come from
        // the "outputList" extra, and an absent or empty list is ignored before the dialog is
        // shown.
        if (data != null && requestCode == 66) {
            ArrayList<String> request_images = (ArrayList<String>)data.getSerializableExtra("outputList");
            if(request_images == null || request_images.size() == 0){
                return;
            }
            loadingDialog.show();
            images.clear();
            images.add(request_images.get(0)); // 添加到集合里
            // One image name is generated for the single photo. UploadOSSService receives the
            // local path and this name through an UploadImageBean, and the profile update is sent
            // straight after the service is started, using the URL form of that same name.
            imageName = StaticMethodUtils.getImageName(1);
            UploadImageBean uploadImageBean = new UploadImageBean();
            uploadImageBean.setImageName(imageName);
            uploadImageBean.setLocalImage(images);
            Intent intent = new Intent(getActivity(), UploadOSSService.class);
            intent.putExtra("imageBean", uploadImageBean);
            getActivity().startService(intent);
            startNetWorkUpdateImageTask(StaticMethodUtils.getUploadOneImageName(imageName.get(0)));
        }
    }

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

    public void startNetWorkTask() {
        // The list request goes out only when a non-empty token is saved, and it sends an empty
        // parameter map.
        final String  TOKEN = PreferenceUtils.read(getActivity(), "token","");
        if (TOKEN != null && !TOKEN.equals("")){
            HashMap<String, String> map=new HashMap<String, String>();
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.ChangeBGUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("空间背景列表    result  ：  "+resp.toString());
                    loadingDialog.dismiss();
                    try {
                        // Here a present errcode means failure. Rows are appended only when
                        // spaceBack is non-empty; otherwise a no-backgrounds toast appears.
                        if (!resp.has("errcode")) {
                            Gson gson =new Gson();
                            PersonalSpaceBean bean = gson.fromJson(resp.toString(), PersonalSpaceBean.class);
                            if(bean.getSpaceBack().size() !=0){
                                adapterData.addMoreItem(bean.getSpaceBack());
                            }else{
                                Toast.makeText(getActivity(), "暂无可选择的背景！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    if (isAdded()) {
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                }
            },map));
        }else{
            loadingDialog.dismiss();
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
    }

    public void startNetWorkUpdateImageTask(final String imageurl) {
        // The token is appended to the update URL rather than sent as a parameter. With no token,
        // only the login prompt is shown.
        final String  TOKEN = PreferenceUtils.read(getActivity(), "token","");
        if (TOKEN != null && !TOKEN.equals("")){
            HashMap<String, String> map=new HashMap<String, String>();
            // spaceBackImg carries either a listed background's URL or the name-derived URL of an
            // uploaded photo.
            map.put("spaceBackImg", imageurl); //资料背景空间
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.UpdateDataURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("修改资料背景空间  ********   "+resp.toString());
                    loadingDialog.dismiss();
                    try {
                        // Unlike the list request, success here requires errcode to be 0. If
                        // errcode is missing, getInt throws and the catch below only prints the
                        // trace, after the dialog has already been dismissed.
                        if (resp.getInt("errcode")==0) {
                            ToastUtil.showLongToast(getActivity(), "修改背景成功！");
                            Intent intent = new Intent();
                            // The caller receives the saved URL under "imageUrl" with RESULT_OK,
                            // and then this screen closes.
                            intent.putExtra("imageUrl",imageurl);
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            getActivity().finish();
                        } else {
                            ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // isAdded() guards getResources(), which needs the fragment attached to an
                    // activity.
                    if (isAdded()) {
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                }
            },map));
        }else{
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
    }
}
