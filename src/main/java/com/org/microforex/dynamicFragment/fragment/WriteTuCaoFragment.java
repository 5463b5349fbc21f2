/*
 * Screen for writing a comment on one post, with optional photos, and sending it to the server.
 * Tapping a photo tile either opens the image picker or opens a preview. Results from the picker
 * or preview come back through onActivityResult and fill the adapter. Publishing first checks that
 * a token and some text exist, then shows the loading dialog and disables the publish button. If
 * there are photos, it starts UploadOSSService with freshly generated names and, in the same
 * click, posts the comment with those names. Both server callbacks hide the dialog and turn the
 * publish button back on.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class WriteTuCaoFragment extends Fragment implements View.OnClickListener ,GridViewImageProAdapter.MyItemClickListener{

	/**
	 * Kept so InitUI can look views up and so onDestroy can drop it.
	 */
	View rootView = null;
	private LinearLayout backButton;
	private TextView middleTitle;
	private LinearLayout publishButton;
	private TextView rightTextView;

	private TextView dynamicContentCount;
	private EditText dynamicContent;
	/** 动态发布的微惠Id */
	private String dynamicID;
	private String byUserId;
	private GridViewImageProAdapter adapter;
	private RecyclerView phoneGridView;
	/**
	 * Names generated for the current publish. They are reset to null on each publish click, so a
	 * post without photos never sends the names from an earlier attempt.
	 */
	private List<String> imageName;
	/**
	 * Shown in onClick before the request and dismissed in both Volley callbacks.
	 */
	public Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dynamic_fragment_tu_cao_add, container, false);
		// getArguments() must be non-null; msgID is sent as yhId and byUserId is sent unchanged.
		dynamicID = getArguments().getString("msgID");
		byUserId  = getArguments().getString("byUserId");
		InitUI(rootView);
		loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
		return rootView;
	}

	/**
	 *  动态发布评论的网络请求
	 */
	public void startNetWorkTask() {
		// The token is read again here because this method can be called apart from onClick; with
		// no token the user is sent to login without the timeout flag.
		String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
		if (TOKEN != null && !TOKEN.equals("")){
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("yhId", dynamicID);
			map.put("commentText", dynamicContent.getText().toString());
			// imgUrls is left out entirely when no photos were chosen, rather than sent empty.
			if (imageName !=null && imageName.size() != 0) {
				map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
			}
			map.put("byUserId", byUserId);
			map.put("model", Build.MANUFACTURER+" " + Build.MODEL);
			// The token goes at the end of the URL, not in the posted map.
			App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST,
					URLUtils.DynamicPublishCommentUrl + TOKEN,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							PrintlnUtils.print("  发布动态评论    ********   " + response.toString());
							// The dialog and button are restored before the errcode is read, so a
							// JSON failure in the try block cannot leave the screen locked.
							loadingDialog.dismiss();
							publishButton.setClickable(true);
							try {
								// 0 means success and closes the activity. 40001 sends the user to
								// login with timeout=true. Any other code shows the server's
								// errmsg.
								if (response.getInt("errcode") == 0) {
									ToastUtil.showLongToast(getActivity(), "评论成功");
									getActivity().finish();
								} else if (response.getInt("errcode") ==  40001) {
									Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
									loginIntent.putExtra("timeout", true);
									getActivity().startActivity(loginIntent);
								} else {
									ToastUtil.showLongToast(getActivity(), response.getString("errmsg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadingDialog.dismiss();
							publishButton.setClickable(true);
							// getResources() needs the fragment to be attached, so the toast is
							// skipped if the response arrives after it has been removed.
							if (isAdded())
								ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
						}
					}, map));
		} else {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(loginIntent);
		}
	}

	protected void InitUI(View v) {
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		middleTitle = (TextView) rootView.findViewById(R.id.header_title);

		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);

		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("发布");
		middleTitle.setText("吐槽");
		publishButton.setVisibility(View.VISIBLE);

		dynamicContent = (EditText)v.findViewById(R.id.msg_contents);
		dynamicContentCount = (TextView)v.findViewById(R.id.msg_contents_count);
		// The helper gets both the editor and the counter label, so the two are managed together.
		new EditTextChangeUtils(getActivity(), dynamicContent, dynamicContentCount);// 动态编辑栏处理
		
		//图片显示相关
		phoneGridView = (RecyclerView)rootView.findViewById(R.id.sublove_gview);
		// Three photo tiles per row.
		phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		adapter = new GridViewImageProAdapter(getActivity());
		phoneGridView.setAdapter(adapter);
		//设置真正的监听.
		adapter.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(View view, int postion) {
		// "add_icon" marks the add tile among the adapter's paths. Tapping it opens the picker,
		// and tapping any other tile opens the preview.
		if (adapter.getItemObject(postion).equals("add_icon")) {
			int actual_size = adapter.getItemCount();
			// The item count includes the add tile, so the picker may return 7 − n more images.
			// For example, 2 photos plus the tile give n = 3, so 4 more are allowed, for at most 6
			// in all.
			actual_size = 6 - actual_size;
			actual_size = actual_size + 1;
			try {
				ImageSelectorActivity.start(getActivity(), actual_size, 1, true, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LinkedList<String> list = adapter.getDatas();
			ArrayList<String> pathlist = new ArrayList<String>();
			// The add marker is filtered out so that the gallery receives only real image paths.
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).equals("add_icon")) {
					pathlist.add(list.get(i));
				}
			}
			Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
			priview.putStringArrayListExtra("pathList", pathlist);
			// The adapter position is passed as it stands.
			priview.putExtra("currentIndex", postion);
			startActivityForResult(priview, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:// 返回按钮
			getActivity().finish();
			break;
			case R.id.header_right_Button: {
         /* 发布内容 */
				String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
				if(TOKEN != null && !TOKEN.equals("")){
					// Empty text stops the publish before the dialog or the button state is
					// touched.
					if (TextUtils.isEmpty(dynamicContent.getText().toString())) {
						ToastUtil.showShortToast(getActivity(), "内容不能为空！");
						return;
					}
					loadingDialog.show();
					publishButton.setClickable(false);
					imageName = null;
					//当有图片的时候要上传图片
					if (adapter.getUploadImage().size() != 0) {
						imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
						UploadImageBean uploadImageBean = new UploadImageBean();
						uploadImageBean.setImageName(imageName);
						uploadImageBean.setLocalImage(adapter.getUploadImage());
						Intent intent = new Intent(getActivity(), UploadOSSService.class);
						intent.putExtra("imageBean", uploadImageBean);
						// The upload service is only started, not awaited; startNetWorkTask runs
						// right after it.
						getActivity().startService(intent);
					}
					startNetWorkTask();

				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("timeout", true);
					getActivity().startActivity(intent);
				}
			} break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The preview returns the list of kept images. An empty list clears the grid.
			// Otherwise the list is added back in reverse order in place of the old contents.
			if (requestCode == 500) {
				List<String> newImages = data.getStringArrayListExtra("result");
				if (newImages != null) {
					if (newImages.size() == 0) {
						adapter.clearData();
						adapter.notifyDataSetChanged();
					} else {
					List<String> set = new ArrayList<String>();
						for (int i = newImages.size() - 1; i >= 0; i--) {
							set.add(newImages.get(i));
						}
						adapter.clearData();
						adapter.addMoreItem(set);
					}
				}
			} else if (requestCode == 66) {
				List<String> newImages = (ArrayList<String>) data.getSerializableExtra("outputList");
				if (newImages != null && newImages.size() != 0) {
					List<String> set = new ArrayList<String>();
					for (int i = newImages.size() -1; i >=0; i--) {
						set.add("file://" + newImages.get(i));
					}
					adapter.addMoreItem(set);
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the statistics library can track this page.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		rootView = null;
		// The adapter's data is cleared and the image loader's memory cache is emptied when the
		// fragment is destroyed.
		adapter.clearData();
		adapter = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
