/*
 * Checks the server for a newer build and, when there is one, shows a two-button dialog that can
 * open the download address. GetVersionTask queues a GET on the application's Volley queue. The
 * reply first branches on an errcode field, then compares its versionCode with this build's.
 * showTips decides whether the quiet outcomes are toasted: a server error, an up-to-date app and a
 * network failure. A background check therefore says nothing unless there is an update, while a
 * check the user asked for always gives feedback.
 */
package com.org.microforex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.org.microforex.BuildConfig;
import com.org.microforex.R;
import com.org.microforex.application.App;

import org.json.JSONObject;

/**
 * Asks the server for the newest version (URLUtils.UpdateVersionUrl, answer
 * {"versionCode":int,"versionName":str,"content":str,"url":str}) and, when its
 * versionCode is above this build's, offers to open the download.
 */
public class UpdateVersionUtils {

    private Context context;
    /** true when the user asked: an up-to-date app and a failed check are told too. */
    private boolean showTips;
    /**
     * Kept as a field so both button handlers can dismiss the dialog they belong to; each
     * showUpdateDialog call replaces it.
     */
    private Dialog updateDialog;

    public UpdateVersionUtils(Context context, boolean showTips) {
        this.context = context;
        this.showTips = showTips;
    }

    /**
     * Returns at once; the outcome arrives later in one of the two listeners.
     */
    public void GetVersionTask() {
        App.getInstance().getRequestQueue().add(new VolleryGetJsonRequest(Request.Method.GET, URLUtils.UpdateVersionUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        // A reply with errcode is a server-side failure. Its errmsg is shown only
                        // when showTips is set, and no version comparison happens.
                        if (resp.has("errcode")) {
                            if (showTips) {
                                ToastUtil.showShortToast(context, resp.optString("errmsg"));
                            }
                        } else if (resp.optInt("versionCode") > BuildConfig.VERSION_CODE) {
                            // optInt gives 0 when versionCode is missing or not a number, so such
                            // a reply never offers an update. For example, server 12 against build
                            // 11 opens the dialog.
                            showUpdateDialog(resp.optString("versionName"), resp.optString("content"),
                                    resp.optString("url"));
                        } else if (showTips) {
                            ToastUtil.showShortToast(context, "已是最新版本！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (showTips) {
                            ToastUtil.showShortToast(context, context.getResources().getString(R.string.net_work_error));
                        }
                    }
                }));
    }

    private void showUpdateDialog(String versionName, String description, final String downloadUrl) {
        updateDialog = LoadingUtils.createDialogTwoButton(context, "发现新版本 V" + versionName, description,
                "以后再说", "立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The postpone button only closes the dialog; nothing is checked again
                        // until GetVersionTask is called again.
                        updateDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        // Hands the url to the system as an ACTION_VIEW intent, so the download
                        // happens outside the app.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                });
        updateDialog.show();
    }
}
