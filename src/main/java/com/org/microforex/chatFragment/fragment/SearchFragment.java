/*
 * Lets the user search for friends by keyword and shows the matches in a ListView. The header's
 * right button, labelled 完成, starts the search: onClick checks the field, opens a loading dialog
 * and calls startNetWorkTask. Both of that method's listeners dismiss the dialog, so it must exist
 * before the request is sent. Results from a successful search replace the adapter's rows. The
 * adapter is also given a Handler that finishes the hosting activity.
 */
package com.org.microforex.chatFragment.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.adapter.AddFriendsAdapter;
import com.org.microforex.chatFragment.bean.SearchFriendsBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加好友--搜索界面
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

	AddFriendsAdapter adapter;
	private LinearLayout	backButton;					// 头部返回按钮
	private TextView	middleTitle;				// 头部标题
	private LinearLayout		publishButton;				// 头部右边的搜索按钮
	private TextView		rightTextView;				// 显示在头部右边的文字
	private ListView		resultListview;
	private EditText	searchContent;

	/**
	 * Any message that reaches it, whatever its what value, finishes the activity. The catch
	 * covers getActivity returning null once the fragment is detached.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			try {
				getActivity().finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not applied from a container.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_fragment_message_add_friends, null);
		initUI(rootView);
		return rootView;
	}

	public void startNetWorkTask() {

		HashMap<String, String> map = new HashMap<String, String>();
		// Only the trimmed text is sent, under the key value, and this request carries no token.
		map.put("value", searchContent.getText().toString().trim());

		App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST, URLUtils.SearchFriendsUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject resp) {

				// Dismissed first, so the dialog closes whether the reply succeeds, holds an
				// errcode, or fails to parse.
				loadingDialog.dismiss();
				PrintlnUtils.print("搜索好友结果  ：  " + resp.toString());
				
				try {
					if(resp.has("errcode")){
						ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
					}else{
						
						Gson gson = new Gson();
						SearchFriendsBean bean = gson.fromJson(resp.toString(), SearchFriendsBean.class);
						
						// Non-empty results clear the old rows before adding the new ones. A null
						// bean or an empty list leaves the previous results on screen and only
						// shows a toast.
						if (bean != null && bean.getUserList().size() != 0) {
							adapter.cleanData();
							adapter.addData(bean.getUserList());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showShortToast(getActivity(), "没找到结果！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed on network failure too; the toast appears only if the
				// fragment is still attached.
				loadingDialog.dismiss();
				if (isAdded())
					ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
			}
		}, map));
	}

	/**
	 * onClick creates a new one for each search, before startNetWorkTask uses it.
	 */
	public Dialog loadingDialog;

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

	@Override
	public void onDestroy() {
		// Drops the adapter's rows and the adapter itself, then frees the image loader's memory
		// cache.
		adapter.cleanData();
		adapter = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	private void initUI(View rootView) {
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("完成");
		middleTitle.setText("搜索");
		resultListview = (ListView) rootView.findViewById(R.id.search_listview);
		adapter = new AddFriendsAdapter(getActivity(), handler);
		resultListview.setAdapter(adapter);
		searchContent = (EditText) rootView.findViewById(R.id.search_content);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back_button:
				getActivity().finish();
				break;

			// 搜索
			case R.id.header_right_Button:
				// An empty field never reaches the network: tapping with nothing typed only shows
				// a toast.
				if (!TextUtils.isEmpty(searchContent.getText().toString())) {
					loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
					loadingDialog.show();
					startNetWorkTask();
				} else {
					ToastUtil.showShortToast(getActivity(), "请输入搜索内容！");
				}
				break;
		}
	}
}
