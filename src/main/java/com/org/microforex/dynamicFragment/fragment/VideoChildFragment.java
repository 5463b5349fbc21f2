/*
 * Shows one category of video posts in a two-column staggered pull-to-refresh list, fetched page
 * by page from the video list endpoint, and lets the user pick a local video to upload.
 * onCreateView reads the category from the "tag" argument, wires the views in findID and sends the
 * first request. onRefresh and onLoadMore change the shared page counter currentIndex before
 * calling startNetWorkTask. Its callbacks compare the page they captured with that counter, so
 * they can drop a stale reply or roll back a failed page. Tapping a post or picking a video opens
 * OneFragmentActivity, and getFileByUri turns the picked Uri into a File.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.adapter.DynamicVideoListViewAdapter;
import com.org.microforex.dynamicFragment.bean.DynamicBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 视频动态分类
 */
public class VideoChildFragment extends Fragment implements
        DynamicVideoListViewAdapter.MyItemClickListener,
        XRecyclerView.LoadingListener,
        View.OnClickListener {

    View rootView = null;
    private XRecyclerView recyclerView;
    private DynamicVideoListViewAdapter adapterData;
    /**
     * 1-based page number shared by refresh, load-more and the response callbacks; a reply whose
     * page no longer equals it has been replaced by a newer request.
     */
    private int currentIndex = 1;
    private int pageSize = 10;
    /**
     * Sent as "classify"; when null or empty no filter is sent and the title falls back to the
     * generic heading.
     */
    private String filterStr;  // 动态类型的分类
    public Dialog loadingDialog;

    TextView rightText, middleText;
    LinearLayout backButton, rightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // even if "tag" itself is absent.
        filterStr = getArguments().getString("tag");
        // Created before startNetWorkTask because both request callbacks dismiss it.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        loadingDialog.show();
        startNetWorkTask();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1; the response handler then clears the adapter before adding
        // the new items.
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the request and its callbacks see the new page;
        // onErrorResponse steps it back if that page fails.
        currentIndex++;
        startNetWorkTask();
    }

    protected void findID(View view) {
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleText = (TextView) view.findViewById(R.id.header_title);
        if (TextUtils.isEmpty(filterStr)) {
            middleText.setText("视频分类");
        } else {
            middleText.setText(filterStr);
        }
        rightText = (TextView) view.findViewById(R.id.right_text);
        rightText.setText("上传");
        rightButton = (LinearLayout) view.findViewById(R.id.header_right_Button);
        rightButton.setOnClickListener(this);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true); // 提高效率
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)); // 每次都加载两列
        // Starts with a null list; items arrive only through addMoreItem in the response handler.
        adapterData = new DynamicVideoListViewAdapter(getActivity(), null);
        adapterData.setShowBanner(false);
        adapterData.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the Baidu statistics SDK can measure time spent on
        // this page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Shifted by one because the click position counts a row before the first data item: click
        // position 1 maps to adapter item 0.
        DynamicBean.DynamicListBean bean =  adapterData.GetItemObject(postion - 1);
        Intent itemClick = new Intent(getActivity(), OneFragmentActivity.class);
        itemClick.putExtra("index", 41);
        itemClick.putExtra("msgID", bean.get_id());
        itemClick.putExtra("dynamicType", 10);
        getActivity().startActivity(itemClick);
    }

    public void startNetWorkTask() {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentIndex + "");
        map.put("pageSize", pageSize + "");
        if (!TextUtils.isEmpty(filterStr)) {
            map.put("classify", filterStr);
        }
        // userId is sent only when one is stored; userType falls back to 1 when no accountType is
        // stored.
        if (!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "userID", ""))) {
            map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
        }
        map.put("userType", PreferenceUtils.readSecurity(getActivity(), "accountType", 1) + "");
        PrintlnUtils.print(URLUtils.DynamicVideoListUrl + "     视频子分类   ：     " + new Gson().toJson(map));
        // Captured so each callback knows which page it answers even after currentIndex has moved
        // on.
        final int page = currentIndex;
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.DynamicVideoListUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("视频子分类 ******** result  ：  " + resp.toString());
                // Drops stale pages: load-more asks for page 3, then a refresh sets currentIndex
                // to 1, so the page-3 reply has 3 != 1 and is ignored. The dialog is still
                // dismissed, because that happens above.
                if (page != currentIndex) {
                    return;
                }
                try {
                    recyclerView.refreshComplete();
                    // A reply carrying errcode is shown as a toast of its errmsg; any other reply
                    // is parsed as DynamicBean.
                    if (!resp.has("errcode")) {
                        Gson gson = new Gson();
                        DynamicBean bean = gson.fromJson(resp.toString(), DynamicBean.class);
                        // An empty first page empties the list; noMoreLoading is signalled only
                        // when items already exist, so an empty category does not trigger it.
                        if (bean.getDynamicList().size() == 0) {
                            if (currentIndex == 1) {
                                adapterData.cleanData();
                                adapterData.notifyDataSetChanged();
                            }
                            if (adapterData.getItemCount() != 0) {
                                recyclerView.noMoreLoading();
                            }
                        } else {
                            // Page 1 replaces the list, later pages append to it.
                            if (currentIndex == 1) {
                                adapterData.cleanData();
                            }
                            adapterData.addMoreItem(bean.getDynamicList());
                        }
                    } else {
                        Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                // Rolls back a failed load-more so the next attempt asks for the same page: if
                // page 4 fails, currentIndex goes back to 3 and the next onLoadMore requests 4
                // again. Page 1 is never rolled back, and a failure for a page that is no longer
                // current leaves the counter alone.
                if (page > 1 && page == currentIndex) {
                    currentIndex = page - 1;
                }

            }
        }, map));
    }


    @Override
    public void onDestroy() {
        // Releases the list's views and the adapter's data, then clears Fresco's memory cache
        // before the fragment is destroyed.
        recyclerView.removeAllViewsInLayout();
        adapterData.cleanData();
        adapterData = null;
        rootView = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
            getActivity().finish();
                break;
            case R.id.header_right_Button:
                //   选择视频上传
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                // Request code 1 equals VIDEO_CAPTURE1, which onActivityResult checks before
                // handling the picked video.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private static final int VIDEO_CAPTURE1 = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                // Only reached for a successful pick with non-null result data; if the Uri can't
                // be resolved to a path, nothing is opened.
                if (requestCode == VIDEO_CAPTURE1) {
                    //  这里是选择的视频地址
                    Uri uri = data.getData();
                    File file = getFileByUri(uri);
                    if (file == null) {
                        return;
                    }
                    String videoPath = file.getAbsolutePath();
                    PrintlnUtils.print("选择的视频   ：   "+  videoPath);
                    Intent paiSheIntent = new Intent(getActivity(), OneFragmentActivity.class);
                    // The picked file's absolute path is handed to OneFragmentActivity together
                    // with index 95.
                    paiSheIntent.putExtra("index", 95);
                    paiSheIntent.putExtra("videoPath", videoPath);
                    switch (currentIndex) {
                        case 0:
                            paiSheIntent.putExtra("msgType", 2);
                            break;
                        case 1:
                            paiSheIntent.putExtra("msgType", 1);
                            break;
                    }
                    getActivity().startActivity(paiSheIntent);
                }
            }
        }

    }

    /**
     * Resolves a picked Uri to a File. A "file" Uri uses its decoded path, which is then looked up
     * in the MediaStore images table, so a matching row's DATA path replaces it. A "content" Uri
     * reads the DATA column of its first row. Returns null for any other scheme, for a null cursor
     * in the content branch, or when no path is found.
     */
    public File getFileByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getActivity().getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // If several rows match, the path from the last row is kept.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    PrintlnUtils.print("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            // An empty cursor leaves path null, so the method returns null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }


}
