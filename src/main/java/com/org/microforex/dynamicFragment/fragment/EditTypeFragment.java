/*
 * Lets the user pick, add or rename a category tag and returns the chosen text to the calling
 * activity. Custom tags come from a local cache keyed by user ID. When the cache is empty, they
 * are fetched from the server, saved to the cache and shown in the first grid. A second grid lists
 * default tags from a string array, and tapping one only fills the text box. Tapping a custom tag,
 * confirming text that already is a custom tag, or adding one on the server sets the result and
 * finishes the activity. Long-pressing a custom tag opens a dialog that renames it on the server,
 * in the cache and in the grid.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.DynamicTypeBean;
import com.org.microforex.dynamicFragment.bean.DynamicTypeBeanTemp;
import com.org.microforex.releaseFragment.adapter.GridViewDynamicTypeAdapter;
import com.org.microforex.releaseFragment.adapter.GridViewLableAdapter;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 分类编辑
 */
public class EditTypeFragment extends Fragment implements View.OnClickListener{
	   /**
	    * Grid adapter for the user's custom tags; the add, fetch and rename responses update it so
	    * the grid matches the cache.
	    */
	   private GridViewDynamicTypeAdapter MyCurrentTypeAdapter;
	   /**
	    * Adapter for the default tags built by getLableString.
	    */
	   private GridViewLableAdapter DefaultTypeAllAdapter;
	   View rootView = null;
	   
		private LinearLayout backButton;
		
		//发布按钮
		private LinearLayout publishButton;
		
		//题
		private TextView middleTitle;
		
		private TextView rightTextView;
		
		/**
		 * Holds the custom-tag grid; it is hidden while there are no custom tags and shown once
		 * one is loaded or added.
		 */
		private LinearLayout myCurrentTypeContainer;
		
		private EditText editType;
		
		private GridView MyCurrentType;//我当前的
		
		private GridView DefaultTypeAll;//默认的标签
		
		public Dialog loadingDialog;
		
		private Dialog	editDialog; // 编辑自定义标签的Dialog

		/**
		 * Text box of the most recently opened rename dialog, read by that dialog's submit
		 * listener.
		 */
		EditText contentText;
		
		/**
		 * Custom tags read from the cache for the current user; null or empty starts a server
		 * fetch.
		 */
		List<DynamicTypeBean> currentTypeList = null;
		
		private String userID = null;
		
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.edit_type_fragment, container,false);
    	
    	// Read once here and used for the cache lookups and inserts; it is empty when no user is
    	// stored.
    	userID = PreferenceUtils.read(getActivity(), "userID","");
    	
    	loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
    	
    	currentTypeList = App.cahceDAO.queryAllDynamicType(userID);
    	if(currentTypeList == null || currentTypeList.size() == 0) {
    		// The request is queued before InitUI, but Volley delivers the response later on the
    		// main thread, so the grid and container exist when the callback runs.
    		queryAllDynamicTypeTask();
    	}
    	InitUI();
    	return rootView;
    }
    
    protected void InitUI() {
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		
		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("确定");
		
		middleTitle.setText("编辑分类");
		
		myCurrentTypeContainer = (LinearLayout) rootView.findViewById(R.id.my_type_container);
		// Hides the custom section when the cache had nothing; a later fetch or add shows it
		// again.
		if(currentTypeList == null || currentTypeList.size() == 0) {
			myCurrentTypeContainer.setVisibility(View.GONE);
		}else {
			myCurrentTypeContainer.setVisibility(View.VISIBLE);
		}
		editType = (EditText) rootView.findViewById(R.id.eidt_type_text);
		MyCurrentType = (GridView) rootView.findViewById(R.id.gview1);
		MyCurrentTypeAdapter = new GridViewDynamicTypeAdapter(getActivity());
		MyCurrentType.setAdapter(MyCurrentTypeAdapter);
		if(currentTypeList != null && currentTypeList.size() != 0) {
			MyCurrentTypeAdapter.addData(currentTypeList);
		}
		
		MyCurrentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a custom tag returns its value at once.
				DynamicTypeBean bean = MyCurrentTypeAdapter.getItemDatas(position);
				setResult(bean.getValue());
			}
		});
		
		MyCurrentType.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DynamicTypeBean bean = MyCurrentTypeAdapter.getItemDatas(position);
				createEditTypeDialog(bean);
				// Returning true consumes the long press, so the item click that would return the
				// tag does not also fire.
				return true;
			}
		});
		
		DefaultTypeAll = (GridView) rootView.findViewById(R.id.gview2);
		DefaultTypeAllAdapter = new GridViewLableAdapter(getActivity(),getLableString());
		DefaultTypeAll.setAdapter(DefaultTypeAllAdapter);
		
		DefaultTypeAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String string = DefaultTypeAllAdapter.getItemDatas(position);
				// Default tags only fill the text box; the header button must still be pressed to
				// add or return the text.
				editType.setText(string);
			}
		});
	}
    
	public void setResult(String tag) {
		Intent mIntent = new Intent();
		mIntent.putExtra("tag", tag);
		// Passes the tag under "tag" with result code 200; finishing the activity hands the result
		// to the caller.
		getActivity().setResult(200, mIntent);
		getActivity().finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				getActivity().finish();
				break;
			case R.id.header_right_Button:
				// Empty input only shows a prompt.
				if(!TextUtils.isEmpty(editType.getText().toString())) {
					if(!MyCurrentTypeAdapter.isHasStr(editType.getText().toString())) { //自定义标签的集合里面没有
						// A new label is sent only while the grid holds fewer than ten entries.
						// Otherwise the limit message is shown.
						if(MyCurrentTypeAdapter.getCount()<10){
							addDynamicTypeTask(editType.getText().toString());
						}else {
							ToastUtil.showShortToast(getActivity(), "最多只能自定义十个标签！");
						}
					}else {
						// Text that already matches a custom tag is returned directly, with no
						// server call.
						setResult(editType.getText().toString());
					}
				} else {
					ToastUtil.showShortToast(getActivity(), "请输入分类！");
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 这是添加分类的网络请求
	 * 方式： POST
	 */
	public void addDynamicTypeTask(final String name) {
		// Without a saved token nothing is sent, and the login screen opens with the timeout flag.
		String TOKEN = PreferenceUtils.read(getActivity(), "token","");
		if(!TextUtils.isEmpty(TOKEN)) {
			loadingDialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", name); //分类名称。
			PrintlnUtils.print(URLUtils.AddDynamicTypeURL + "      添加分类  ********     " + new Gson().toJson(map));
			// The token is appended to the URL; the body carries only the name.
			App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST, URLUtils.AddDynamicTypeURL + TOKEN, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					loadingDialog.dismiss();
					try {
						// Here success is errcode 0, unlike the fetch, which treats a missing
						// errcode as success.
						if(resp.getInt("errcode") == 0) {
							// The tag is added to the grid only if the cache insert succeeds. It
							// is read back so the grid holds the cached bean, including the ID
							// that renames use later.
							boolean bool = App.cahceDAO.addDynamicType(name, userID);
							if(bool) {
								if(!myCurrentTypeContainer.isShown()) {
									myCurrentTypeContainer.setVisibility(View.VISIBLE);
								}
								DynamicTypeBean bean = App.cahceDAO.queryDynamicTypeByName(name, userID);
								MyCurrentTypeAdapter.addData(bean);
							}
							// The result is set and the activity finished whether or not the cache
							// insert succeeded.
							editType.setText("");
							setResult(name);
							ToastUtil.showLongToast(getActivity(), "添加分类成功！");
						}else if(resp.getInt("errcode") == 40001){
							Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
	                		loginIntent.putExtra("timeout", true);
	                		getActivity().startActivity(loginIntent);
						}else {
							ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
						}
					} catch (Exception e) {
						// Exceptions such as a missing errcode key are only printed; the loading
						// dialog is already dismissed and the screen stays as it was.
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingDialog.dismiss();
					// The toast needs the fragment attached for getResources.
					if(isAdded()) {
						ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
					}
				}
			},map));
		}else {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
    		loginIntent.putExtra("timeout", true);
    		getActivity().startActivity(loginIntent);
		}
	}
	
	/**
	 * 这是查询全部分类的网络请求
	 * 方式： POST
	 */
	public void queryAllDynamicTypeTask() {
		String TOKEN = PreferenceUtils.read(getActivity(), "token","");
		// The user ID is read again here, so this request does not rely on the field set in
		// onCreateView.
		final String userID = PreferenceUtils.read(getActivity(), "userID","");
		// Needs both a token and a user ID; otherwise the method returns without showing anything,
		// and the custom section stays hidden.
		if(!TextUtils.isEmpty(TOKEN) && !TextUtils.isEmpty(userID)) {
			loadingDialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userID); 
			PrintlnUtils.print(URLUtils.QueryAllTypeURL + "      查询分类分类  ********     " + new Gson().toJson(map));
			// Unlike add and rename, the token is not part of this URL; the body carries only
			// userId.
			App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST, URLUtils.QueryAllTypeURL, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					loadingDialog.dismiss();
					PrintlnUtils.print("      查询分类分类 result    ********     " +  resp.toString());
					try {
						if(!resp.has("errcode")) {
							Gson gson = new Gson();
							DynamicTypeBeanTemp bean = gson.fromJson(resp.toString(), DynamicTypeBeanTemp.class);
							if(bean.getData() != null && bean.getData().size() != 0) {
								// Server tags are written to the cache and then read back for this
								// user, so the grid shows the cached beans rather than the parsed
								// ones.
								App.cahceDAO.addAllDynamicType(bean.getData());
								currentTypeList = App.cahceDAO.queryAllDynamicType(userID);
								if(currentTypeList != null && currentTypeList.size() != 0) {
									if(!myCurrentTypeContainer.isShown()) {
										myCurrentTypeContainer.setVisibility(View.VISIBLE);
									}
									// onCreateView calls this fetch only when the cache was empty,
									// so the grid held no entries before these are added.
									MyCurrentTypeAdapter.addData(currentTypeList);
								}
							}
						}else if(resp.getInt("errcode") == 40001){
							Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
							// Unlike the add and rename handlers, this login intent carries no
							// timeout flag.
							getActivity().startActivity(loginIntent);
						}else {
							ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingDialog.dismiss();
					if(isAdded()) {
						ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
					}
				}
			},map));
		}
	}
	
	
	/**
	 * 这是修改分类的网络请求
	 * 方式： POST
	 */
	public void editDynamicTypeTask(final DynamicTypeBean oldName, final String newName) {
		String TOKEN = PreferenceUtils.read(getActivity(), "token","");
		if(!TextUtils.isEmpty(TOKEN)) {
			loadingDialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			// The server finds the tag by its old name, while the cache is updated by ID.
			map.put("oldName", oldName.getValue()); //原分类名称
			map.put("newName", newName);    // 新分类名称
			PrintlnUtils.print(URLUtils.EditTypeURL + "      查询分类分类  ********     " + new Gson().toJson(map));
			App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST, URLUtils.EditTypeURL + TOKEN, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					loadingDialog.dismiss();
					PrintlnUtils.print("      查询分类分类 result    ********     " + resp.toString());
					try {
						if(resp.getInt("errcode") == 0) {
							// The cached row and the grid's own bean both take the new name.
							App.cahceDAO.updateDynamicType(oldName.getId(), newName);
							oldName.setValue(newName);
							// The adapter holds the same bean that was just changed, so notifying
							// redraws the new name without rebuilding its list.
							MyCurrentTypeAdapter.notifyDataSetChanged();
							ToastUtil.showLongToast(getActivity(), "修改成功！");
						}else if(resp.getInt("errcode") == 40001){
							Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
							getActivity().startActivity(loginIntent);
						}else {
							ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingDialog.dismiss();
					if(isAdded()) {
						ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
					}
				}
			},map));
		}else {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			loginIntent.putExtra("timeout", true);
			getActivity().startActivity(loginIntent);
		}
	}
	
	//初始化数据
	public List<String> getLableString() {
		List<String> list = new ArrayList<String>();
		// Copies the dynamic_default_type array into a list in resource order for the default
		// grid.
		String[] array = getResources().getStringArray(R.array.dynamic_default_type);
		for(int i=0;i<array.length;i++){
			list.add(array[i]);
		}
		return list;
	}
	
	//编辑自定义标签
	public void createEditTypeDialog(final DynamicTypeBean bean) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_edit_type, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		
		contentText = (EditText) v.findViewById(R.id.content_textview);
		// The box starts with the tag's current name.
		contentText.setText(bean.getValue());
		
		TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
		backButtonText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editDialog.dismiss();
					}
		});
				
		TextView submitButtonText =(TextView) v.findViewById(R.id.submit_button);
		submitButtonText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A blank name is refused with a toast and the dialog stays open;
						// otherwise the dialog closes and the rename request is sent.
						if(!TextUtils.isEmpty(contentText.getText().toString())) {
							editDialog.dismiss();
							editDynamicTypeTask(bean,contentText.getText().toString());
						}else {
							ToastUtil.showShortToast(getActivity(), "分类不能为空！");
						}
					}
		});
		// A new Dialog is built for each long press and stored in editDialog so the button
		// listeners can dismiss it.
		editDialog = new Dialog(getActivity(), R.style.loading_dialog);
		editDialog.setCancelable(true);
		// The inner dialog_view layout becomes the content and fills the dialog.
		editDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		editDialog.show();
	}
	
	@Override
	public void onDestroy() {
		rootView = null;
		super.onDestroy();
	}
}
