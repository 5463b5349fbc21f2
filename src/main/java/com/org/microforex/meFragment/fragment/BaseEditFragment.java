/*
 * Base for profile-editing fragments: it sends a map of fields to the update endpoint and reports
 * the result. The dialog must be created through initDialog before startNetWorkTask is called,
 * because the no-token path and both response callbacks dismiss loadingDialog. On success,
 * dataType chooses which preference key receives the current time in milliseconds: 1 stores
 * specialUpdateTime, 2 stores generalUpdateTime, 3 stores secretUpdateTime, and any other value
 * stores nothing. The screen then closes.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心修改资料 普通修改信息的fragment
 */

public class BaseEditFragment extends Fragment {

    public Dialog loadingDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null, so on its own this fragment has no view; a screen that uses it has to
        // supply its own layout.
        return null;
    }
    public void initDialog(){
        loadingDialog= LoadingUtils.createLoadingDialog(getActivity());
    }

    public void startNetWorkTask(Map<String,String>map,final int dataType){
        // Logs the whole parameter map as JSON before anything is sent.
        PrintlnUtils.print("params :  " + new Gson().toJson(map));
        String TOKEN= PreferenceUtils.read(getActivity(),"token","");
        PrintlnUtils.print("修改资料参数：   "+URLUtils.UpdateDataURL);
        // Without a token no request is made; the dialog is dismissed and login opens, so the
        // caller may show the dialog before calling.
        if (TOKEN==null||TOKEN.equals("")){
            loadingDialog.dismiss();
            Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }else {
            // The token is appended directly to the end of the update URL.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.UpdateDataURL + TOKEN,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            PrintlnUtils.print("修改资料   ********   " + resp.toString());
                            // Dismissed before parsing, so the dialog closes even if reading the
                            // JSON fails.
                            loadingDialog.dismiss();
                            try {
                                // errcode 0 gives a success toast, saves a timestamp according to
                                // dataType and closes the screen; 40001 opens login with the
                                // timeout flag and the screen stays open; any other code shows
                                // errmsg.
                                if (resp.getInt("errcode") == 0) {
                                    ToastUtil.showLongToast(getActivity(), "修改成功！");
                                    switch (dataType){
                                        case 1:
                                            // Milliseconds since the epoch, the same value
                                            // System.currentTimeMillis() would give.
                                            long currentTimes= new Date().getTime();
                                            PreferenceUtils.save(getActivity(),"specialUpdateTime",currentTimes);
                                            break;
                                        case 2:
                                            long currentTime= new Date().getTime();
                                            PreferenceUtils.save(getActivity(),"generalUpdateTime",currentTime);
                                            break;
                                        case 3:
                                            long currentTimess= new Date().getTime();
                                            PreferenceUtils.save(getActivity(),"secretUpdateTime",currentTimess);
                                            break;
                                    }
                                    getActivity().finish();
                                } else if (resp.getInt("errcode") == 40001) {
                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    loginIntent.putExtra("timeout", true);
                                    getActivity().startActivity(loginIntent);
                                } else {
                                    ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                                }

                            } catch (Exception e) {
                                // JSON read errors are only printed; the dialog is already
                                // dismissed, so the screen is not left blocked.
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            // isAdded keeps getResources from being called on a detached fragment,
                            // where it would throw.
                            if (isAdded())
                                ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                        }
                    }, map));
        }
    }
}
