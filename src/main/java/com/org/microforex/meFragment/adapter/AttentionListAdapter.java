/*
 * RecyclerView adapter for a list of followed users. Each row shows a circular avatar, the
 * nickname and a cancel button. Tapping the avatar opens OneFragmentActivity with index 2 and the
 * user's id as sessionId. The cancel button reads the stored token, posts tarId through Volley,
 * and shows a shared loading dialog until a reply or error arrives; on errcode 0 it removes the
 * row locally. Rows arrive in pages through addMoreItem.
 */
package com.org.microforex.meFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.AttentionBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttentionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater mInflater;
	private List<AttentionBean.UserBean> datas = new ArrayList<>();
	private Context context;
	/**
	 * One dialog is created with the adapter and shared by every request; each response and error
	 * path dismisses it.
	 */
	private Dialog loadingDialog;
	public AttentionListAdapter(Context context) {
		this.context = context;
		loadingDialog = LoadingUtils.createLoadingDialog(context);
		mInflater = LayoutInflater.from(context);
	}
	
	public AttentionBean.UserBean getItemObject(int position) {
		return datas.get(position);
	}
	
	 /**
	  * Appends a page of items. If the list was empty before, the whole set is refreshed;
	  * otherwise the new items are announced as inserted. For example, 10 old + 5 new gives start
	  * 15-5=10 and count 5, so rows 10 to 14.
	  */
	 public void addMoreItem(List<AttentionBean.UserBean> newDatas) {
		 datas.addAll(newDatas);
         if (datas.size() == newDatas.size()) {
             notifyDataSetChanged();
         } else {
             notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
         }
     }
	 
	 /**
	  * Does not notify the RecyclerView. The next addMoreItem then finds the list size equal to
	  * the page size and refreshes everything.
	  */
	 public void clearData() {
		 datas.clear();
	 }
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView imageView;
		TextView userName;
		TextView guanZhuButton;
		public ItemViewHolder(View convertView) {
			super(convertView);
			imageView = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
			userName = (TextView) convertView.findViewById(R.id.user_name);
			 guanZhuButton = (TextView) convertView.findViewById(R.id.guanzhu_button);
			AutoUtils.autoSize(convertView);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.me_fragment_attention_item, parent,false);
		ItemViewHolder itemViewHolder = new ItemViewHolder(view);
		return itemViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The bean and the position are captured as final, so both click listeners use the values
		// from this bind.
		final AttentionBean.UserBean bean = datas.get(position);
		FrescoUtils.showCircleImage(context, ((ItemViewHolder)holder).imageView, bean.getHeadurl());
		((ItemViewHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent personIntent = new Intent(context, OneFragmentActivity.class);
				personIntent.putExtra("index", 2);
				personIntent.putExtra("sessionId", bean.getUserId());
				context.startActivity(personIntent);
			}
		} );
		((ItemViewHolder)holder).userName.setText(bean.getNickname());

		((ItemViewHolder)holder).guanZhuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the bind-time position so that the success handler knows which row to
				// drop.
				startNetGuanZhuTask(position,bean.getUserId());
			}
		});
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return datas.size() ;
	}

	// 取消关注的任务
	public void startNetGuanZhuTask(final int position, String useredID) {
		// A missing token reads as an empty string, which means not logged in: the login_frist
		// toast is shown and no request is sent.
		String TOKEN = PreferenceUtils.read(context, "token", "");
		if (TOKEN != null && !TOKEN.equals("")) {
			loadingDialog.show();
			Map<String, String> params = new HashMap<>();
			params.put("tarId", useredID);
			// The token is appended to GuanZhuCancleURL, and tarId goes in the params map handed
			// to VolleryPostJsonRequest.
			App.getInstance().getRequestQueue()
					.add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuCancleURL+TOKEN,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject resp) {
									loadingDialog.dismiss();
									PrintlnUtils.print("关注    result  ："+resp.toString());
									try {
										// Only errcode 0 counts as success; any other code keeps
										// the row and shows a failure toast. A missing errcode
										// throws a JSONException, which is caught below and only
										// printed.
										if (resp.getInt("errcode") == 0) {
											// Removes the row by index and refreshes the whole
											// list, because every later row shifts up by one.
											datas.remove(position);
											notifyDataSetChanged();
											Toast.makeText(context,"取消关注成功！", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(context, "取消关注失败！", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure leaves the list unchanged and only reports the
							// net_work_error string.
							loadingDialog.dismiss();
							ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
						}
					} ,params));
		} else {
			ToastUtil.showLongToast(context, context.getResources().getString(R.string.login_frist));
		}
	}
}
