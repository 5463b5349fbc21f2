/*
 * Shows a map of nearby users around the device location and lets the user filter them, set their
 * own visibility state and open a profile from a marker. Each location fix animates the camera,
 * and every time the camera stops, the map center's coordinates are sent to the nearby-users
 * endpoint. A successful reply clears the map, stores the users in datas and starts a marker
 * chain. In that chain, drawMarkerOnMap(int) renders one user's view into a bitmap and adds a
 * marker, then posts its index to handler, which draws the next index. markerChainId is bumped on
 * each reply so that image callbacks from an earlier chain are ignored. The marker title carries
 * the user id and online state, which onMarkerClick parses back out.
 */
package com.org.microforex.nearfriends;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RadarActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.view.TitlePopupDynamic;
import com.org.microforex.dynamicFragment.view.TitlePopupItem;
import com.org.microforex.dynamicFragment.view.TitlePopupLeft;
import com.org.microforex.rihuiFragment.bean.ImmediatelyAppointBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the map's marker-click and camera-change listener in init, and as the click
 * listener of the three header buttons in InitView.
 */
public class NearByFragment extends Fragment implements AMap.OnMarkerClickListener,AMap.OnCameraChangeListener,View.OnClickListener{
    /**
     * Obtained once from mapView in init. Every marker, camera and listener call goes through it,
     * so it must be set before any location fix or network reply arrives.
     */
    private AMap aMap;
    //地图控制器
    private UiSettings mUiSettings;
    private TextureMapView mapView;//地图控件
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    private Dialog loadingDialog;
    /**
     * Users from the latest non-empty reply, in server order. The marker chain reads them by
     * index, so the list is only replaced right after the chain has been invalidated.
     */
    private List<ImmediatelyAppointBean.UserBean> datas = new ArrayList<>();
    /**
     * Coordinates sent as longitude/latitude in each request. They start at 0,0 and are
     * overwritten by both location fixes and camera stops.
     */
    private double latValue = 0,lngValue = 0;
    /**
     * The three view fields below belong to the marker being drawn. They are reassigned only when
     * the next index starts, and that happens only after the current one has posted to handler.
     * This lets the image callbacks still reach the views of their own marker.
     */
    private View markerView = null;
    private RoundImageView imgView = null;
    private ImageView niMingLabel = null;
    /**
     * Generation counter for the marker chain. Each callback captures the value at start and
     * returns early if a newer reply has incremented it since.
     */
    private int markerChainId = 0;
    /**
     * Last successful location fix. It stays null until the first fix, and updateUserState
     * re-centers on it only when it is set.
     */
    LatLng myCurrentPoint = null;
    LayoutInflater layoutInflater;

    private TitlePopupDynamic titlePopup;
    private TitlePopupLeft filterPopup;

    TextView didiButton,filterText;
    RelativeLayout settingButton,filterButton;
    View stateBarEmptyView;
    View rootView;

    /**
     * Set from the filter popup's position, which matches these values one to one.
     * startNetWorkTask turns it into a sex or circle parameter.
     */
    private int filterTagIndex = 0;//滤掉tag : 0-男女全部　　1-女生 2-男生　　3-圈友
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.index_fragment_yaoyue_fujin,container,false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        layoutInflater = LayoutInflater.from(getActivity());
        InitView(rootView);
        //地图
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        //初始化定位对象
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        init();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InitStateBar();
        StatService.onResume(this);
    }

    /**
     * Called on every resume. On activities where StatusBarUtil reports an empty placeholder view,
     * the placeholder is made as tall as the status bar so content sits below it. Otherwise the
     * placeholder is hidden.
     */
    public void InitStateBar(){
        if(StatusBarUtil.isHasEmptyView(getActivity())){
            stateBarEmptyView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) stateBarEmptyView.getLayoutParams(); //取占位控件当前的布局参数
            linearParams.height = StatusBarUtil.getStatusBarHeight(getActivity());// 控件的高设为状态栏高度
            stateBarEmptyView.setLayoutParams(linearParams); //使设置好的布局参数应用到占位控件
        }else{
            stateBarEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        rootView = null;
        cleanMapMarker();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mapView.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Destroys every marker the map currently reports on screen, then clears the map.
     */
    public void cleanMapMarker(){//删除mark
        List<Marker> list = aMap.getMapScreenMarkers();
        for(Marker marker:list){
            marker.destroy();
        }
        aMap.clear();
    }

    /**
     * Draws the marker for datas[index] and, once it is on the map, posts index to handler so the
     * next user is drawn. Online (1) and anonymous (2) users get their avatar, or the default
     * image if there is no URL or the download fails. Invisible users (3) get a sex-based
     * placeholder. For any other state, or when the fragment is not added, nothing is posted and
     * the chain stops at this user.
     */
    public void drawMarkerOnMap(final int index){//index 图片下载完之后回调
        if(isAdded()) {
            ImmediatelyAppointBean.UserBean bean = datas.get(index);
            // Captured so the asynchronous image callbacks can tell whether a newer reply started
            // another chain while the download ran.
            final int chainId = markerChainId;
            String userID = PreferenceUtils.read(getActivity(), "userID", "");
            // The current user's own entry uses a separate marker layout. The comparison is
            // skipped when no user id is stored.
            if (!TextUtils.isEmpty(userID) && bean.get_id().equals(userID)) {
                markerView = layoutInflater.inflate(R.layout.index_fragment_yaoyue_fujin_item_me, null);
            } else {
                markerView = layoutInflater.inflate(R.layout.index_fragment_yaoyue_fujin_item, null);
            }
            imgView = (RoundImageView)markerView.findViewById(R.id.item_image);
            niMingLabel = (ImageView)markerView.findViewById(R.id.niming_label);
            switch (bean.getOnLineState()){
                case 1://用户在线
                case 2://匿名在线
                    //从缓存中读取图片，没有的话通过网络下载
                    if(!TextUtils.isEmpty(bean.getHeadurl())) {
                        UniversalImageLoadTool.disPlayWithListener(bean.getHeadurl(), imgView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A stale chain must neither draw nor post, otherwise it would add
                                // old markers and advance the new chain's indices.
                                if (chainId != markerChainId) {
                                    return;
                                }
                                // Anonymous users always get the badge for -10. Others get the
                                // badge for their source value, or no badge if TransIndexToImageID
                                // returns -1.
                                if (bean.getOnLineState() == 2) {
                                    niMingLabel.setImageResource(StaticMethodUtils.TransIndexToImageID(-10));
                                } else {
                                    if (StaticMethodUtils.TransIndexToImageID(bean.getFrom()) != -1) {
                                        niMingLabel.setImageResource(StaticMethodUtils.TransIndexToImageID(bean.getFrom()));
                                    } else {
                                        niMingLabel.setVisibility(View.GONE);
                                    }
                                }
                                if(isAdded()) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_image);
                                    imgView.setImageBitmap(bitmap);
                                    Bitmap bitmap1 = convertViewToBitmap(markerView);
                                    if (bitmap1 != null) {
                                        // The title joins id and state with "##", for example
                                        // "abc##2". onMarkerClick relies on this format.
                                        drawMarkerOnMap(new LatLng(bean.getCoordinate().getLatitude(), bean.getCoordinate().getLongitude()), bitmap1, bean.get_id() + "##" + bean.getOnLineState());
                                        bitmap1.recycle();
                                    }
                                    bitmap.recycle();
                                }
                                // Posted even when the avatar failed, so one broken image does not
                                // stall the rest of the chain.
                                handler.sendEmptyMessage(index);
                            }
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                if (chainId != markerChainId) {
                                    return;
                                }
                                imgView.setImageBitmap(bitmap);
                                if (bean.getOnLineState() == 2) {
                                    niMingLabel.setImageResource(StaticMethodUtils.TransIndexToImageID(-10));
                                } else {
                                    if (StaticMethodUtils.TransIndexToImageID(bean.getFrom()) != -1) {
                                        niMingLabel.setImageResource(StaticMethodUtils.TransIndexToImageID(bean.getFrom()));
                                    } else {
                                        niMingLabel.setVisibility(View.GONE);
                                    }
                                }
                                Bitmap bitmap1 = convertViewToBitmap(markerView);
                                if (bitmap1 != null) {
                                    drawMarkerOnMap(new LatLng(bean.getCoordinate().getLatitude(), bean.getCoordinate().getLongitude()), bitmap1, bean.get_id() + "##" + bean.getOnLineState());
                                    bitmap1.recycle();
                                }
                                // Posting after the marker is added keeps the chain sequential:
                                // the next drawMarkerOnMap reassigns markerView and imgView only
                                // after this one has been rendered.
                                handler.sendEmptyMessage(index);
                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }else{
                        if (bean.getOnLineState() == 2) {
                            niMingLabel.setImageResource(StaticMethodUtils.TransIndexToImageID(-10));
                        } else {
                            if (StaticMethodUtils.TransIndexToImageID(bean.getFrom()) != -1) {
                                niMingLabel.setImageResource(StaticMethodUtils.TransIndexToImageID(bean.getFrom()));
                            } else {
                                niMingLabel.setVisibility(View.GONE);
                            }
                        }
                        // No avatar URL means there is no asynchronous step, so the default image
                        // is drawn and the next index is posted straight away.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_image);
                        imgView.setImageBitmap(bitmap);
                        Bitmap bitmap1 = convertViewToBitmap(markerView);
                        if(bitmap1 != null){
                            drawMarkerOnMap(new LatLng(bean.getCoordinate().getLatitude(),bean.getCoordinate().getLongitude()),bitmap1, bean.get_id() + "##" + bean.getOnLineState());
                            bitmap1.recycle();
                        }
                        bitmap.recycle();
                        handler.sendEmptyMessage(index);
                    }
                    break;
                case 3://用户隐身
                    //显示背景图
                    niMingLabel.setVisibility(View.GONE);
                    Bitmap bitmap;
                    // Exact match on the sex string. Any other value, including null, selects the
                    // second placeholder.
                    if("男".equals(bean.getSex())){
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mengmiannan);
                    }else{
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mengmiannv);
                    }
                    imgView.setImageBitmap(bitmap);
                    Bitmap bitmap2 = convertViewToBitmap(markerView);
                    if(bitmap2 != null){
                        drawMarkerOnMap(new LatLng(bean.getCoordinate().getLatitude(),bean.getCoordinate().getLongitude()),bitmap2, bean.get_id() + "##" + bean.getOnLineState());
                        bitmap2.recycle();
                    }
                    bitmap.recycle();
                    handler.sendEmptyMessage(index);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Drives the marker chain. msg.what is the index just drawn, and the next index is drawn until
     * the last one. With 20 users, index 19 is the end because 19 < 19 fails. The chain is cleared
     * with removeCallbacksAndMessages whenever a new reply arrives.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            if(index < datas.size() - 1){
                drawMarkerOnMap(index + 1);
            }
        }
    };
    /**
     * Renders a view that is not attached to any window. It measures the view at its natural size,
     * lays it out at that size and reads its drawing cache. Any exception is printed and null is
     * returned, and callers skip the marker in that case.
     */
    public static Bitmap convertViewToBitmap(View view){
        Bitmap bitmap = null;
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        }catch ( Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Adds a marker anchored at bottom-center, so the icon's tip sits on the point. It scales the
     * marker from 0 to full size over 500 ms. It returns null when the map is missing, the point
     * is null or the fragment is detached.
     */
    private Marker drawMarkerOnMap(LatLng point,Bitmap markerIcon,String id){
        Marker marker = null;
        if(aMap != null && point != null && isAdded()) {
            marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1f)
                    .position(point)
                    .title(id)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(500);
            marker.setAnimation(animation);
            marker.startAnimation();
        }
        return marker;
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guarded so repeated calls reuse the map that is already there.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMarkerClickListener(this);
        mUiSettings = mapView.getMap().getUiSettings();
        aMap.setOnCameraChangeListener(this);
        InitSetting();
    }
    /**
     * 配置参数与初始化
     */
    private void InitSetting(){
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        //logo
        mUiSettings.setLogoBottomMargin(-100);
        mUiSettings.setLogoLeftMargin(-100);
        // The location client is configured here rather than in onCreateView, so init must run
        // after mLocationClient is constructed.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,5分钟
        mLocationOption.setInterval(300000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    CameraUpdate myCenter = CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()),13);
                    aMap.animateCamera(myCenter, 1000, new AMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    latValue = amapLocation.getLatitude();
                    lngValue = amapLocation.getLongitude();
                    myCurrentPoint = new LatLng(latValue, lngValue);//当前位置数据
                } else {
                    Toast.makeText(getActivity(), amapLocation.getErrorCode() + "  " + amapLocation.getErrorInfo(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public boolean onMarkerClick(Marker marker) {
        String userTitle = marker.getTitle();
        if(userTitle.endsWith("1") || userTitle.endsWith("2")){
            String[] arr = userTitle.split("##");
            Intent personIntent = new Intent(getActivity(), OneFragmentActivity.class);
            personIntent.putExtra("index", 2);
            personIntent.putExtra("sessionId",arr[0]);
            getActivity().startActivity(personIntent);
        }else if(userTitle.endsWith("3")){
            ToastUtil.showShortToast(getActivity(), "该用户设置了隐身");
        }
        return true;
    }

    /**
     * Posts one page of up to 20 nearby users around latValue/lngValue. The user id is added only
     * when one is stored, and userType defaults to 1. For example, filterTagIndex 2 adds sex=男, 3
     * adds circle=1, and 0 adds neither.
     */
    public void startNetWorkTask(){
        loadingDialog.show();
        HashMap<String,String> map = new HashMap<String, String>();
        if(!PreferenceUtils.read(getActivity(), "userID", "").equals("")){
            map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
        }
        map.put("currentPage","1");
        map.put("pageSize","20");
        map.put("longitude",""+lngValue);
        map.put("latitude",""+latValue);
        switch(filterTagIndex){
            case 1:
                map.put("sex","女");
                break;
            case 2:
                map.put("sex","男");
                break;
            case 3:
                map.put("circle","1");
                break;
            default:
                break;
        }
        map.put("userType",""+PreferenceUtils.readSecurity(getActivity(),"accountType",1));
        PrintlnUtils.print("即时约参数   ：  " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.NearByListURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                // Replies that arrive after the fragment is detached are dropped before touching
                // views or the map.
                if(!isAdded()) {
                    return;
                }
                // Clearing markers, bumping the generation and removing pending handler messages
                // must all happen before datas is replaced. Otherwise an in-flight chain could
                // index into the new list.
                cleanMapMarker();
                markerChainId++;
                handler.removeCallbacksAndMessages(null);
                loadingDialog.dismiss();
                PrintlnUtils.print("寻找附近好友    ：  "+resp.toString());
                try {
                    // Any reply containing errcode is treated as a failure and shows errmsg.
                    if(resp.has("errcode")){
                        ToastUtil.showShortToast(getActivity(),resp.getString("errmsg"));
                    }else{
                        Gson gson = new Gson();
                        ImmediatelyAppointBean bean = gson.fromJson(resp.toString(),ImmediatelyAppointBean.class);
                        // With an empty user list the map has already been cleared, datas keeps
                        // its previous contents and only a toast is shown.
                        if(bean.getUser().size() != 0){
                            datas.clear();
                            datas.addAll(bean.getUser());
                            drawMarkerOnMap(0);
                        }else{
                            ToastUtil.showShortToast(getActivity(),"没有更多数据了！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isAdded()) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(getActivity(), "网络异常！");
                }
            }
        },map));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        latValue = cameraPosition.target.latitude;  //南北方向
        lngValue = cameraPosition.target.longitude; //东西方向
        startNetWorkTask();
        PrintlnUtils.print("地图移动结束   ：   "+cameraPosition.target.toString());
    }

    /**
     * Sends the chosen visibility state (1 online, 2 anonymous, 3 invisible) to the profile update
     * endpoint. The stored token is appended to the URL. Without a token the login screen opens
     * with timeout=true.
     */
    public void updateUserState(final int userState){
        String TOKEN = PreferenceUtils.read(getActivity(),"token", "");
        if(TOKEN != null && !TOKEN.equals("")){
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("onLineState",""+userState);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.UpdateDataURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    try {
                        // errcode 0 is success. 40001 is handled as an expired token and leads to
                        // login. Any other code shows errmsg.
                        if(resp.getInt("errcode") == 0){
                            switch (userState){
                                case 1:
                                    ToastUtil.showLongToast(getActivity(),"在线中");
                                    break;
                                case 2:
                                    ToastUtil.showLongToast(getActivity(),"已匿名");
                                    break;
                                case 3:
                                    ToastUtil.showLongToast(getActivity(),"已隐身");
                                    break;
                                default:
                                    break;
                            }
                            // After a state change, the list is refetched and the camera moves to
                            // the last fix. That move can itself end in onCameraChangeFinish and
                            // issue another request.
                            if(myCurrentPoint != null){
                                startNetWorkTask();
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(myCurrentPoint));
                            }
                        }else if(resp.getInt("errcode") == 40001){
                            //token过期，登录超时，请求登录
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            loginIntent.putExtra("timeout",true);
                            getActivity().startActivity(loginIntent);
                        }else{
                            ToastUtil.showLongToast(getActivity(),resp.getString("errmsg"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(isAdded()){
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                }
            },map));
        }else{
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout",true);
            getActivity().startActivity(loginIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_button:
                // A new popup is built on every click. Positions 0, 1 and 2 map to states 1, 2 and
                // 3.
                titlePopup = new TitlePopupDynamic(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
                titlePopup.addAction(new TitlePopupItem(getActivity(),"公开",R.mipmap.find_open_icon));
                titlePopup.addAction(new TitlePopupItem(getActivity(),"匿名",R.mipmap.find_anonymous_icon));
                titlePopup.addAction(new TitlePopupItem(getActivity(),"隐身",R.mipmap.find_invisible_icon));
                titlePopup.setItemOnClickListener(new TitlePopupDynamic.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(TitlePopupItem item, int position) {
                        switch (position) {
                            case 0:
                                updateUserState(1);
                                break;
                            case 1:
                                updateUserState(2);
                                break;
                            case 2:
                                updateUserState(3);
                                break;
                            default:
                                break;
                        }
                    }
                });
                titlePopup.show(v);
                break;
            case R.id.find_filter:
                // Each choice stores its position as filterTagIndex, updates the label and
                // refetches at the current coordinates.
                filterPopup = new TitlePopupLeft(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                filterPopup.addAction(new TitlePopupItem(getActivity(), "全部", R.mipmap.quanbu));
                filterPopup.addAction(new TitlePopupItem(getActivity(), "女生", R.mipmap.nvsheng));
                filterPopup.addAction(new TitlePopupItem(getActivity(), "男生", R.mipmap.nansheng));
                filterPopup.addAction(new TitlePopupItem(getActivity(), "圈友", R.mipmap.quanzi_icon));
                filterPopup.setItemOnClickListener(new TitlePopupLeft.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(TitlePopupItem item, int position) {
                        filterTagIndex = position;
                        switch (position) {
                            case 0:
                                filterText.setText("全部");
                                break;
                            case 1:
                                filterText.setText("女生");
                                break;
                            case 2:
                                filterText.setText("男生");
                                break;
                            case 3:
                                filterText.setText("圈友");
                                break;
                            default:
                                break;
                        }
                        startNetWorkTask();
                    }
                });
                filterPopup.show(v);
                break;
            case R.id.dingdang_button:
                Intent radarIntent = new Intent(getActivity(), RadarActivity.class);
                getActivity().startActivity(radarIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the views and registers this fragment as the click listener for the filter, radar and
     * setting buttons. It must run before mapView is used.
     */
    private void InitView(View rootView) {
        stateBarEmptyView = rootView.findViewById(R.id.state_bar_view);
        mapView = (TextureMapView)rootView.findViewById(R.id.map);
        didiButton = (TextView) rootView.findViewById(R.id.dingdang_button);
        filterText = (TextView) rootView.findViewById(R.id.find_filter_text);
        filterButton = (RelativeLayout) rootView.findViewById(R.id.find_filter);
        filterButton.setOnClickListener(this);
        didiButton.setOnClickListener(this);
        settingButton = (RelativeLayout) rootView.findViewById(R.id.setting_button);
        settingButton.setOnClickListener(this);
    }
}
