/*
 * Shows a user's photo album in a grid and, when the album belongs to the signed-in user, lets
 * them add and delete photos. The album owner comes from the "userID" argument, and the photo list
 * is fetched from the server once when the view is created. A tap opens a full-screen gallery. A
 * long press remembers the position and opens a delete sheet, whose button posts that photo's URL
 * for removal. Adding goes through the image selector: its result starts an upload service for the
 * chosen files and, in the same step, posts their generated names to the server; on success the
 * names are appended to the grid and broadcast.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.Manifest;
import com.org.microforex.R;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.PhotoGalleryAdapter;
import com.org.microforex.meFragment.bean.PhotoGalleryPojo;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *         照片墙
 */
public class MyPhotoShopFragment extends Fragment implements View.OnClickListener{

	View rootView=null;
	private String userID;   //当前用户ID

	private LinearLayout backButton;
	private TextView middleTitle,rightTextView;
	private GridView recyclerView;
	private LinearLayout publishButton;
	private PhotoGalleryAdapter adapter;
	private TextView delTextView,cancleDelTextView;
	private RelativeLayout deleRelative;
	private int deleteIndex;   //删除位置
	/**
	 * Names generated for the images picked in the last selection; onActivityResult creates them,
	 * and uploadImageTask sends and broadcasts them.
	 */
	private List<String> imageName;

	private Dialog loadingDialog;

	List<String> localImageFile=new ArrayList<>();
	/**
	 * Local paths from the selector's "outputList" result; set to null once the add request has
	 * finished, whether it succeeded or failed.
	 */
	List<String> localImages=new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.me_fragment_photo_shop, container, false);
		userID=getArguments().getString("userID");
		initUI(rootView);
		loadingDialog=LoadingUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
		// No album request is made for an empty or missing user ID.
		if(!TextUtils.isEmpty(userID)){
			GetGalleryTask();
		}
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
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		// Releases the grid views, the adapter's items and the image memory cache; adapter is null
		// after this point.
		recyclerView.removeAllViewsInLayout();    
		rootView=null;
		adapter.clearData();
		adapter=null;
		FrescoUtils.cleanMermeryCache();
		System.gc();
		super.onDestroy();
	}
	
	private void initUI(View rootView){
		deleRelative=(RelativeLayout)rootView.findViewById(R.id.backup_sheet);
		deleRelative.setOnClickListener(this);
		delTextView=(TextView)rootView.findViewById(R.id.delete_image_button);
		delTextView.setOnClickListener(this);
		cancleDelTextView=(TextView)rootView.findViewById(R.id.cancle_button);
		cancleDelTextView.setOnClickListener(this);
		backButton=(LinearLayout)rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle=(TextView)rootView.findViewById(R.id.header_title);
		publishButton=(LinearLayout)rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		rightTextView=(TextView)rootView.findViewById(R.id.right_text);
		rightTextView.setText("添加");
		middleTitle.setText("我的相册");
		// The add button is shown only when the album's owner matches the saved user ID; the
		// default "-1" keeps it hidden when no ID is saved.
		if(null!=userID&&userID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))){
			publishButton.setVisibility(View.VISIBLE);
		}else{
			publishButton.setVisibility(View.GONE);
		}

		recyclerView = (GridView) rootView.findViewById(R.id.gridview);
		adapter=new PhotoGalleryAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		
		recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The full list of adapter items and the tapped position are handed to the
				// gallery, which is opened in view-only mode.
				ArrayList<String> list=(ArrayList<String>) adapter.getAllDatas();
				Intent priview=new Intent(getActivity(), PhotoGalleryActivity.class);
				priview.putStringArrayListExtra("pathList", list);
				priview.putExtra("currentIndex", position);
				priview.putExtra("ifNeedEdit", false);
				getActivity().startActivity(priview);
			}
		});
		
		recyclerView.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						deleRelative.setVisibility(View.VISIBLE);
						// Only the position is stored here; the photo's URL is looked up from it
						// when the delete button is pressed.
						deleteIndex=position;
						return true;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backup_sheet:            //关闭删除图片
			deleRelative.setVisibility(View.GONE);
			break;
		case R.id.cancle_button:
			deleRelative.setVisibility(View.GONE);
			break;
		case R.id.back_button:
			// The current photo count is saved under "photoSize" before leaving, but only when the
			// grid is not empty.
			if(adapter.getCount()!=0) {
				PreferenceUtils.save(getActivity(), "photoSize",adapter.getCount());
			}
			getActivity().finish();
			break;
		case R.id.header_right_Button:        //添加图片
			// The album holds at most 30 photos, and the selector is limited to the remaining
			// room; for example, with 22 photos it allows 8 more.
			if(adapter.getCount()>=30){
				ToastUtil.showLongToast(getActivity(), "相册图片不能多于30张！");
			}else{
				ImageSelectorActivity.start(getActivity(), 30-adapter.getCount(), 1, true, false, false);
			}
			break;
		case R.id.delete_image_button:    //删除图片
			loadingDialog.show();
			deleRelative.setVisibility(View.GONE);
			DeleteImage();
			break;
		default:
			break;
		}
	}
	
	private void DeleteImage(){
		// Returns early and closes the dialog opened by the delete button when there is no valid
		// position, the item has no URL, or no token is saved.
		if(deleteIndex==-1){loadingDialog.dismiss();return;}
		if(TextUtils.isEmpty(adapter.getItemImageUrl(deleteIndex))){loadingDialog.dismiss();return;}
		final String TOKEN= PreferenceUtils.read(getActivity(), "token",  "");
		if(null==TOKEN||TOKEN.equals("")){
			loadingDialog.dismiss();
			ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.login_frist));
			return;
		}else{
			loadingDialog.show();
		}
		Map<String, String> parameters = new HashMap<>();
		parameters.put("url", adapter.getItemImageUrl(deleteIndex));
		// The token is appended to the delete URL, and the body holds only the photo's URL.
		App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST,
				URLUtils.DeleteImageURL+TOKEN,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				loadingDialog.dismiss();
				PrintlnUtils.print(" ******** result  ：  "+resp.toString());
				try {
					// errcode 0 means the server removed the photo, and only then is it taken out
					// of the grid at the remembered position.
					if(resp.getInt("errcode")==0) {
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
						adapter.deleteItem(deleteIndex);
					} else {
						Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				if(isAdded()){
					ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.net_work_error));
				}
			}
		},parameters));
	}
	
	private void GetGalleryTask(){
		Map<String, String> parameters = new HashMap<>();
		parameters.put("userId", userID);
		App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST,
				URLUtils.ImageQueryURL,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				loadingDialog.dismiss();
				PrintlnUtils.print("  *****   "+resp.toString());
				try {
					// Any errcode in the reply is shown to the user through errmsg; otherwise the
					// reply is parsed as the album.
					if(resp.has("errcode")) {
						Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
					} else {
						Gson gson=new Gson();
						PhotoGalleryPojo photoBean=gson.fromJson(resp.toString(), PhotoGalleryPojo.class);
						// A total of 0 only shows a notice and leaves the grid untouched;
						// otherwise the grid contents are replaced with the fetched photos.
						if(photoBean.getTotal()==0) {
							ToastUtil.showLongToast(getActivity(), "暂无图片");
						} else {
							adapter.clearData();
							adapter.addItem(photoBean.getPhoto());
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				if(isAdded()){
					ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
				}
			}
		},parameters));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result means the selector returned nothing, so no upload starts.
		if(null==data){return;}
		localImages=(ArrayList<String>) data.getSerializableExtra("outputList");
		for (int i = 0; i <localImages.size(); i++) {
			localImageFile.add("file://"+localImages.get(i));
		}
		// An empty selection also stops here, before the dialog is shown and the upload begins.
		if(localImages.size()==0){return;}
		loadingDialog=LoadingUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
		// One name is generated per chosen image; the same list is given to the upload service
		// together with the local paths and is then sent by uploadImageTask.
		imageName=StaticMethodUtils.getImageName(localImages.size());
		UploadImageBean uploadImageBean=new UploadImageBean();
		uploadImageBean.setImageName(imageName);
		uploadImageBean.setLocalImage(localImages);
		//Uploads the selected images in the background service.
		Intent intent=new Intent(getActivity(),UploadOSSService.class);
		intent.putExtra("imageBean", uploadImageBean);
		getActivity().startService(intent);
		// The add request is sent right after the service is started, without waiting for the
		// upload itself to finish.
		uploadImageTask();
		
	}
	
	public void uploadImageTask(){
		final String TOKEN= PreferenceUtils.read(getActivity(), "token",  "");
		if (null == TOKEN || TOKEN.equals("")) {
			loadingDialog.dismiss();
			ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.login_frist));
		} else {
			Map<String, String> params = new HashMap<>();
			// StaticMethodUtils combines the names into one "urls" string; on success that same
			// string is split on "#" to give the entries added to the grid.
			params.put("urls", StaticMethodUtils.getUploadImageName(imageName));
			PrintlnUtils.print("params    :    " + new Gson().toJson(params));
			App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST, 
					URLUtils.ImageAddURL+TOKEN,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					loadingDialog.dismiss();
					PrintlnUtils.print("  *****   "+resp.toString());
					try {
						if(resp.getInt("errcode")==0) {
							Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_SHORT).show();
							// Shows the uploaded URLs, saves the new count,
							// and broadcasts the names with the "uploadImage" marker in "userID".
							adapter.addItem(Arrays.asList(StaticMethodUtils.getUploadImageName(imageName).split("#")));
							localImages=null;
							PreferenceUtils.save(getActivity(), "photoSize",adapter.getCount());
							Intent intent=new Intent();
							intent.putStringArrayListExtra("listImage", (ArrayList<String>) imageName);
							intent.putExtra("userID", "uploadImage");
							intent.setAction("com.org.microforex.personal.scan");
							// Only receivers holding the app's RECEIVE_MSG permission get this
							// broadcast.
							getActivity().sendBroadcast(intent, Manifest.permission.RECEIVE_MSG);
						} else {
							localImages=null;
							Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingDialog.dismiss();
					// As in the other outcomes, the selection is discarded once the request ends.
					localImages=null;
					if(isAdded()){
						ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
					}
				}
			},params));
		}
	}

}
