/*
 * Base for publishing fragments that shares three services: a loading dialog, a POST request whose
 * reply decides where the user goes next, and continuous AMap location tracking. initDialog must
 * run before startNetWorkTask, since both response paths dismiss loadingDialog. Location fixes
 * update the public coordinate and address fields, store province, city and coordinates in
 * preferences, and are pushed to whichever of the two location callbacks has been set. onDestroy
 * stops the location client so updates end with the fragment.
 */
package com.org.microforex.releaseFragment.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.bean.RealseBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
	public Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns no view, so this class on its own draws nothing.
		return null;
	}

	@Override
	public void onDestroy() {
		// Stopping and destroying the client ends the periodic updates, whose listener calls
		// getActivity; the field is cleared so nothing reuses the destroyed client.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	public void initDialog() {
		loadingDialog =LoadingUtils.createLoadingDialog(getActivity());
	}

	/**
	 * Posts map as parameters to url; index chooses what follows a success: 1 hands a non-empty
	 * fellow-traveller list to mainIndexHandler as message what 1, or else opens the details
	 * screen (index 8) for the returned yhId; 2 opens that screen with type 'yaoyue'; -1 finishes
	 * the activity; any other value returns to MainActivity tab 1 and finishes.
	 */
	public void startNetWorkTask(Map<String, String> map, String url, final int index, final Handler mainIndexHandler) {
		PrintlnUtils.print("约会参数  params :  "+ new Gson().toJson(map));
		VolleryPostJsonRequest volleryPostJsonRequest = new VolleryPostJsonRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				PrintlnUtils.print(url + "     ********    " + resp.toString());
				loadingDialog.dismiss();
				try {
					// errcode 0 is success, 40001 sends the user to login with timeout set, and
					// any other code shows the server's errmsg.
					if (resp.getInt("errcode") == 0) {
						ToastUtil.showLongToast(getActivity(), "发布成功！");
						switch (index) {
						case 1:
							Gson gson = new Gson();
							RealseBean realseBean  = gson.fromJson(resp.toString(),RealseBean.class);
							if(realseBean.getFellowTraveller() != null && realseBean.getFellowTraveller().size() != 0 ){
								Message msg = new Message();//为指定消息类型  handler中可获取消息对象msg  进行比对
								msg.obj = realseBean.getFellowTraveller();//封装消息内容
								msg.what = 1;//指定消息类型
								mainIndexHandler.sendMessage(msg);
							}else{
								Intent intent = new Intent(getActivity(),ReleaseDetailsActivity.class);
								intent.putExtra("index", 8);
								intent.putExtra("msgID", resp.getString("yhId"));
								getActivity().startActivity(intent);
							}

							break;
						case 2:
							Intent intent = new Intent(getActivity(),ReleaseDetailsActivity.class);
							intent.putExtra("index", 8);
							intent.putExtra("msgID",resp.getString("yhId"));
							intent.putExtra("type","yaoyue");
							getActivity().startActivity(intent);
							break;
						case -1:
							getActivity().finish();
							break;

						default:
							Intent mainIntent = new Intent(getActivity(),MainActivity.class);
							mainIntent.putExtra("currentIndex", 1);
							getActivity().startActivity(mainIntent);
							getActivity().finish();
							break;
						}
					}else if(resp.getInt("errcode") == 40001){
						Intent mainIntent = new Intent(getActivity(),LoginActivity.class);
						mainIntent.putExtra("timeout", true);
						getActivity().startActivity(mainIntent);
					} else {
						ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(isAdded())
						ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				if(isAdded())
					ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
			}

		}, map);
		App.getInstance().getRequestQueue().add(volleryPostJsonRequest);
	}

	/**
	 * Latest fix: weidu holds the latitude and jingDu the longitude; both stay 0 until the first
	 * successful fix.
	 */
	public double weidu,jingDu;
	String provice, city, area, street;
	private AMapLocationClient locationClient;
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Only fixes with error code 0 are used; failed fixes leave the previous values in
			// place.
			if (null != aMapLocation && aMapLocation.getErrorCode() == 0 ) {
				weidu = aMapLocation.getLatitude();
				jingDu = aMapLocation.getLongitude();
				provice = aMapLocation.getProvince();
				city = aMapLocation.getCity();
				area = aMapLocation.getDistrict();
				street = aMapLocation.getStreet();
				String streetNum = aMapLocation.getStreetNum();
				PreferenceUtils.saveSecurity(getActivity(), "currentProvice", provice);
				PreferenceUtils.saveSecurity(getActivity(), "currentCity", city);
				PreferenceUtils.saveSecurity(getActivity(), "currentLan", weidu);
				PreferenceUtils.saveSecurity(getActivity(), "currentLng", jingDu);
				// This callback gets one string that also includes the street number, which
				// myCurrentLocationStr leaves out.
				if(myCurrentLocation != null){
					 myCurrentLocation.setMyLocation(provice+city+area+street+streetNum);
				}
				if(myCurrentLocationDetials != null){
					myCurrentLocationDetials.setMyLocation(provice, city, area);
				}
			}
		}
	};

	/**
	 * ===============================高德定位===================================================================
	 */
	public void InitMyLocation() {
		//初始化client
		if (locationClient != null) {
			// The old client is stopped and destroyed before the field is overwritten; otherwise
			// it would keep delivering fixes to the same listener.
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = new AMapLocationClient(getActivity());
		// Continuous high-accuracy location with address, every 300000 ms (5 minutes). Each call
		// replaces the previous client.
		locationClient.setLocationListener(mLocationListener);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		//设置为连续定位
		locationOption.setOnceLocation(false);
		//设置是否开启wifi扫描，如果设置为false时同时会停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
		locationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置，默认为false，不允许模拟位置
		locationOption.setMockEnable(false);
		//设置定位间隔为5分钟
		locationOption.setInterval(300000L);
		//给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		//启动定位
		locationClient.startLocation();

	}
	/**
	 * Joins the non-empty address parts in order and skips the rest: province 'P', an empty city
	 * and area 'A' give 'PA'; before any fix it returns an empty string.
	 */
	public String myCurrentLocationStr(){
		StringBuffer stringBuffer = new StringBuffer();
		if(!TextUtils.isEmpty(provice)){
			stringBuffer.append(provice);
		}
		if(!TextUtils.isEmpty(city)){
			stringBuffer.append(city);
		}
		if(!TextUtils.isEmpty(area)){
			stringBuffer.append(area);
		}
		if(!TextUtils.isEmpty(street)){
			stringBuffer.append(street);
		}
		return stringBuffer.toString();
	}

	private MyCurrentLocation myCurrentLocation;
	public void setCurrentLocation(MyCurrentLocation myCurrentLocation){
		this.myCurrentLocation = myCurrentLocation;
	}
	/**
	 * Receives the full address as one string on every successful fix.
	 */
	public interface  MyCurrentLocation{
		public void setMyLocation(String myCurrentLocation);
	}

	private MyCurrentLocationDetails myCurrentLocationDetials;

	public MyCurrentLocationDetails getMyCurrentLocationDetials() {
		return myCurrentLocationDetials;
	}

	public void setMyCurrentLocationDetials(MyCurrentLocationDetails myCurrentLocationDetials) {
		this.myCurrentLocationDetials = myCurrentLocationDetials;
	}

	/**
	 * Receives province, city and district separately on every successful fix.
	 */
	public interface  MyCurrentLocationDetails{
		public void setMyLocation(String provice, String city,String area);
	}
}
