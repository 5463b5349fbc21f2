/*
 * RecyclerView adapter for a list of blocked users, built like the follow list: an avatar, a
 * nickname and a button that posts tarId to CancelLaHeiUserURL with the stored token appended. A
 * shared loading dialog covers each request. On errcode 0 the row is removed and the list
 * refreshed; other codes show a failure toast, and Volley errors show the network-error string.
 * Unlike the follow list, no token check comes before the request, and the avatar has no click
 * handler.
 */
package com.org.microforex.meFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.BlackBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BlackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater mInflater;
	private List<BlackBean.UserBean> datas = new ArrayList<>();
	private Context context;
	/**
	 * A single dialog is reused for every request and dismissed in both the success and the error
	 * callback.
	 */
	private Dialog loadingDialog;
	public BlackListAdapter(Context context) {
		this.context = context;
		loadingDialog = LoadingUtils.createLoadingDialog(context);
		mInflater = LayoutInflater.from(context);
	}
	
	public BlackBean.UserBean getItemObject(int position) {
		return datas.get(position);
	}
	
	 /**
	  * Same refresh rule as the follow list: the whole set if it was previously empty, else the new
	  * items inserted. For example, 3 old + 2 new gives start 3 and count 2.
	  */
	 public void addMoreItem(List<BlackBean.UserBean> newDatas) {
		 datas.addAll(newDatas);
         if (datas.size() == newDatas.size()) {
             notifyDataSetChanged();
         } else {
             notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
         }
     }
	 
	 /**
	  * Does not notify the RecyclerView; the next addMoreItem finds the list equal to the page and
	  * refreshes all of it.
	  */
	 public void clearData() {
		 datas.clear();
	 }
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView imageView;
		TextView userName;
		TextView cancelButton;
		public ItemViewHolder(View convertView) {
			super(convertView);
			imageView = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
			userName = (TextView) convertView.findViewById(R.id.user_name);
			cancelButton = (TextView) convertView.findViewById(R.id.cancel_lahei);
			AutoUtils.autoSize(convertView);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.me_fragment_black_name_item, parent,false);
		ItemViewHolder itemViewHolder = new ItemViewHolder(view);
		return itemViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The bean and the position are final, so the click listener acts on the row from this
		// bind.
		final BlackBean.UserBean bean = datas.get(position);
		FrescoUtils.showCircleImage(context, ((ItemViewHolder)holder).imageView, bean.getHeadurl());
		((ItemViewHolder)holder).userName.setText(bean.getNickname());
		((ItemViewHolder)holder).cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before the request is queued. Each callback dismisses it
				// first, so a parse failure below cannot leave it open.
				loadingDialog.show();
				Map<String, String> params = new HashMap<>();
				params.put("tarId", bean.getUserId());
				App.getInstance().getRequestQueue()
						.add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.CancelLaHeiUserURL + PreferenceUtils.read(context, "token", ""),
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject resp) {
										loadingDialog.dismiss();
										try {
											// Only errcode 0 counts as success. A missing field
											// throws, is caught and printed, and the row stays.
											if (resp.getInt("errcode") == 0) {
												// Removing by index shifts the later rows, so the
												// full refresh rebinds them with their new
												// positions.
												datas.remove(position);
												notifyDataSetChanged();
												Toast.makeText(context, "解除成功！", Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(context, "解除失败！", Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadingDialog.dismiss();
								ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
							}
						} ,params));
			}
		});
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return datas.size() ;
	}
}
