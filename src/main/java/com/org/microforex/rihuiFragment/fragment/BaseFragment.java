/*
 * Acts as a base Fragment that gives subclasses a loading dialog, a POST helper for publish forms
 * and continuous AMap location tracking. initDialog must run before startNetWorkTask, because both
 * of that method's callbacks dismiss loadingDialog. InitMyLocation starts a client whose listener
 * copies each good fix into the latitude, longitude and address fields. It also saves province,
 * city and coordinates to preferences and passes the address to whichever of the two callback
 * interfaces has been set. onDestroy stops and releases the client.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment
{
    /**
     * Null until initDialog runs, and both callbacks of startNetWorkTask dereference it.
     */
    public Dialog loadingDialog;

    /**
     * Both are 0.0 until the first successful fix.
     */
    public double weidu, jingDu; // 经纬度
    /**
     * Null until the first successful fix. Only the listener writes them.
     */
    String provice, city, area, street;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Returning null gives a fragment with no view, so subclasses that show a layout override
        // this.
        return null;
    }

    @Override
    public void onDestroy()
    {
        if (mLocationClient != null)
        {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Clearing the field lets a later InitMyLocation skip its stop step.
            mLocationClient = null;
        }
        super.onDestroy();
    }

    public void initDialog()
    {
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
    }

    public void startNetWorkTask(Map<String, String> map, final String url)
    {
        // Logs the request parameters serialised to JSON with Gson before the request is queued.
        PrintlnUtils.print("广场发布  params :  " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject resp)
                    {
                        PrintlnUtils.print(url + "     ********    " + resp.toString());
                        // Runs before the errcode checks, so the dialog closes on every parsed
                        // response, including error codes.
                        loadingDialog.dismiss();
                        try
                        {
                            if (resp.getInt("errcode") == 0)
                            {
                                ToastUtil.showLongToast(getActivity(), "发布成功！");
                                // On success, closes the hosting activity after the toast.
                                getActivity().finish();
                            }
                            else if (resp.getInt("errcode") == 40001)
                            {
                                // Errcode 40001 opens LoginActivity with the timeout extra instead
                                // of closing the screen.
                                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                                intent2.putExtra("timeout", true);
                                getActivity().startActivity(intent2);
                            }
                            else
                            {
                                ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        loadingDialog.dismiss();
                        // The toast needs getResources, which requires the fragment to be
                        // attached, so it is skipped once the fragment has been removed.
                        if (isAdded())
                            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                }, map));

    }

    /**
     * Each call replaces the previous client. It keeps reporting every 300000 ms, which is 300 s
     * or 5 minutes, and does not stop after one fix; onDestroy stops it.
     */
    public void InitMyLocation()
    {
        if (mLocationClient != null)
        {
            // Stops and destroys the old client first, so two clients never report to the same
            // listener.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        //设置定位回调监听
        mLocationClient = new AMapLocationClient(getActivity());
        // Every client shares the single mLocationListener field, so fixes always land in this
        // fragment's fields.
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位，不只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(300000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Fixes arrive asynchronously through mLocationListener, so the fields are still empty or
        // stale right after this call.
        mLocationClient.startLocation();
    }

    /**
     * 位置变化之后更新位置信息
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener()
    {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation)
        {
            // A null location or a nonzero error code leaves every field and saved preference as
            // it was.
            if (aMapLocation != null)
            {
                if (aMapLocation.getErrorCode() == 0)
                {
                    weidu = aMapLocation.getLatitude(); //获取纬度
                    jingDu = aMapLocation.getLongitude();//获取经度
                    provice = aMapLocation.getProvince();
                    city = aMapLocation.getCity();
                    area = aMapLocation.getDistrict();
                    street = aMapLocation.getStreet();
                    // The street number goes into the full address string but is not stored in a
                    // field.
                    String streetNum = aMapLocation.getStreetNum();
                    PreferenceUtils.saveSecurity(getActivity(), "currentProvice", provice);
                    PreferenceUtils.saveSecurity(getActivity(), "currentCity", city);
                    // Coordinates are saved under currentLan and currentLng, and province and city
                    // under currentProvice and currentCity.
                    PreferenceUtils.saveSecurity(getActivity(), "currentLan", weidu);
                    PreferenceUtils.saveSecurity(getActivity(), "currentLng", jingDu);
                    if (myCurrentLocation != null)
                    {
                        // Joins the parts with no separator. A null part becomes the text "null"
                        // in the string, for example province "A", city null, district "C" gives
                        // "AnullC" followed by street and number.
                        myCurrentLocation.setMyLocation(provice + city + area + street + streetNum);
                    }
                    if (myCurrentLocationDetials != null)
                    {
                        myCurrentLocationDetials.setMyLocation(provice, city, area);
                    }

                }
            }
        }
    };

    // 当前位置拼接
    public String myCurrentLocationStr()
    {
        // Unlike the listener's string, this one skips null or empty parts and leaves out the
        // street number. For example, province "A", city null, district "C" and street "" give
        // "AC". Before any fix it returns "".
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(provice))
        {
            stringBuffer.append(provice);
        }
        if (!TextUtils.isEmpty(city))
        {
            stringBuffer.append(city);
        }
        if (!TextUtils.isEmpty(area))
        {
            stringBuffer.append(area);
        }
        if (!TextUtils.isEmpty(street))
        {
            stringBuffer.append(street);
        }
        return stringBuffer.toString();
    }

    // 定位详细信息
    private MyCurrentLocationDetails myCurrentLocationDetials;

    public MyCurrentLocationDetails getMyCurrentLocationDetials()
    {
        return myCurrentLocationDetials;
    }

    public void setMyCurrentLocationDetials(MyCurrentLocationDetails myCurrentLocationDetials)
    {
        this.myCurrentLocationDetials = myCurrentLocationDetials;
    }

    // 当前定位
    private MyCurrentLocation myCurrentLocation;

    public void setCurrentLocation(MyCurrentLocation myCurrentLocation)
    {
        this.myCurrentLocation = myCurrentLocation;
    }

    public interface MyCurrentLocationDetails
    {
        void setMyLocation(String province, String city, String district);
    }

    public interface MyCurrentLocation
    {
        void setMyLocation(String location);
    }
}
