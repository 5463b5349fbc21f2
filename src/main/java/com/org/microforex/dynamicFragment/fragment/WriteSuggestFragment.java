/*
 * Builds the feedback screen: the user types text, attaches up to six pictures in a three-column
 * grid, and publishes them as a post tagged "意见反馈" together with the device maker and model. The
 * header's right button checks the stored token and the text, then disables itself. It starts
 * UploadOSSService for any local pictures under freshly generated names and posts the text with
 * those names through startNetWorkTask; both request callbacks re-enable the button and close the
 * loading dialog. The grid adapter holds picture paths plus an "add_icon" entry. Tapping that
 * entry opens the image selector, tapping a picture opens the gallery preview, and
 * onActivityResult writes the returned lists back into the adapter.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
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

import com.amap.api.location.AMapLocationClient;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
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
 * Description : 建议反馈
 */
public class WriteSuggestFragment extends Fragment implements View.OnClickListener,
        GridViewImageProAdapter.MyItemClickListener{

    View rootView = null;
    private EditText dynamicContent;
    private TextView dynamicContentCount;
    private RecyclerView phoneGridView;
    private GridViewImageProAdapter adapter;
    private TextView phoneType;

    /**
     * Upload names generated in onClick; initDynamicParams sends them as imgUrls, so they must be
     * set before startNetWorkTask runs. Reset to null on each publish.
     */
    private List<String> imageName;
    private LinearLayout backButton, publishButton;
    private TextView middleTitle, rightTextView;
    public Dialog loadingDialog;

    /**
     * content is included only when non-empty and imgUrls only when names were generated; tag and
     * model are always sent.
     */
    public HashMap<String, String> initDynamicParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(dynamicContent.getText().toString())) {
            params.put("content", dynamicContent.getText().toString()); // 动态内容
        }
        if (imageName != null && imageName.size() != 0) {
            params.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }
        params.put("tag", "意见反馈");
        params.put("model", Build.MANUFACTURER + " " +Build.MODEL); // 机型型号
        return params;
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Drops the grid's paths and clears Universal Image Loader's memory cache before the
        // fragment is destroyed.
        adapter.clearData();
        adapter = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_fragment_suggest_add, container, false);
        // InitUI reads the header views through the field rootView, so rootView must be assigned
        // first.
        InitUI(rootView);
        // Created after the views, because it is only needed once publishing starts.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Paired with StatService.onResume so the Baidu statistics SDK can measure time spent on
        // this page.
        StatService.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        StatService.onResume(this);
    }

    public void startNetWorkTask() {
        // The stored token is appended to the publish URL; onClick checks that it is non-empty
        // before calling this.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        HashMap<String, String> map = initDynamicParams();
        PrintlnUtils.print("建议反馈  params  ********     " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.PublicDynamicUrl + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                // Re-enabled on every reply, because onClick disabled it so a second tap can't
                // send another request while this one is pending.
                publishButton.setClickable(true);
                PrintlnUtils.print("  建议反馈    ********  result "+resp.toString());
                loadingDialog.dismiss();
                try {
                    // errcode 0 shows a toast and closes the screen, 40001 opens LoginActivity,
                    // and any other code shows errmsg. A reply without errcode throws and is only
                    // logged.
                    if (resp.getInt("errcode") == 0) {
                        ToastUtil.showLongToast(getActivity(), "发布成功！");
                        getActivity().finish();
                    } else if (resp.getInt("errcode") == 40001) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(loginIntent);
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
                publishButton.setClickable(true);
                loadingDialog.dismiss();
                // Toasts only while attached, because getResources() needs the fragment's
                // activity.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map));
    }

    protected void InitUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        middleTitle.setText("建议反馈");
        publishButton.setVisibility(View.VISIBLE);

        dynamicContent = (EditText) view.findViewById(R.id.msg_contents);
        dynamicContentCount = (TextView) view.findViewById(R.id.msg_contents_count);
        new EditTextChangeUtils(getActivity(), dynamicContent, dynamicContentCount);

        phoneGridView = (RecyclerView) view.findViewById(R.id.sublove_gview);
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneType = (TextView) view.findViewById(R.id.phone_type);

        phoneType.setText(Build.MANUFACTURER + " " +Build.MODEL);

        phoneGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int postion) {
        // "add_icon" is the placeholder entry for adding pictures; every other entry is a picture
        // path.
        if (adapter.getItemObject(postion).equals("add_icon")) {
            //                        选择图片
            int count = adapter.getItemCount();
            // Remaining picks, with the add entry counted among the items: 3 pictures plus the
            // entry give 6 - 4 + 1 = 3, keeping the total at 6.
            count = 6 - count + 1; // 还可以选择的图片数目
            try {
                ImageSelectorActivity.start(getActivity(), count, 1, true, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<String>();
            // The preview gets only real paths, with the add_icon entry left out.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            priview.putExtra("currentIndex", postion);
            // Request code 500 makes onActivityResult replace the grid with the list the gallery
            // returns.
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
                AMapLocationClient mLocationClient = App.getAMapLocationClient();
                mLocationClient.startLocation();
                break;
            case R.id.header_right_Button:
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                // Without a stored token, LoginActivity is opened instead of publishing.
                if (TOKEN != null && !TOKEN.equals("")) {
                    if (TextUtils.isEmpty(dynamicContent.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "内容不能为空！");
                    } else {
                        loadingDialog.show();
                        // Disabled until one of the request callbacks runs.
                        publishButton.setClickable(false);
                        // Cleared so a publish without pictures sends no imgUrls left over from an
                        // earlier attempt.
                        imageName = null;
                        //  上传
                        if (adapter.getUploadImage().size() != 0) {
                            // One generated name per local picture; the same list goes to the
                            // upload service and, through imageName, into the request's imgUrls.
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);

                        }
                        // Posted right after the service is started, without waiting for the
                        // upload to finish.
                        startNetWorkTask();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    // Opened with the "timeout" extra set to true.
                    loginIntent.putExtra("timeout",true);
                    getActivity().startActivity(loginIntent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 500) {
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    // An empty list means every picture was removed, so the grid is emptied.
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<>();
                        // Reversed before re-adding: a returned [a, b, c] is passed to addMoreItem
                        // as [c, b, a] after the grid is cleared.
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
                    List<String> set = new ArrayList<>();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        set.add("file://" + newImages.get(i));
                    }
                    adapter.addMoreItem(set);
                }
            }
        }
    }

}
