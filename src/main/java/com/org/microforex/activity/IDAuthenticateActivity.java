/*
 * Lets the user photograph two identity images, a selfie holding the card and the card's front
 * (student-card samples and tips when userType is 2, ID-card ones otherwise), crop each one, and
 * submit them. A tap on either image starts a camera-then-crop round trip. isLeftBoolean and
 * imageUri carry the target slot through that round trip and are saved across recreation. A
 * successful crop fills leftImageStr or rightImageStr. The upload button hands those paths to
 * UploadOSSService together with generated names, then posts the derived names with the login
 * token to the server. Stored preferences decide whether the button is enabled and which images
 * are shown on entry.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 身份认证
 */
public class IDAuthenticateActivity extends BaseActivity implements View.OnClickListener{
	private TextView uploadImage;
	private LinearLayout backButton;//返回按钮
	private TextView middleTitle;// 标题

	private TextView rightTitle;// 完成
	private SimpleDraweeView IDImageOne;//身份证照片1
	private SimpleDraweeView IDImageTwo;//身份证照片2
	private SimpleDraweeView leftImage;
	private SimpleDraweeView rightImage;
	private TextView leftTips;
	private TextView rightTips;

	/**
	 * Read from the "userType" intent extra. 2 selects the student-card samples, tips and
	 * placeholders; every other value selects the ID-card ones.
	 */
	private int userType = 1;

	private Dialog loadingDialog;

	/**
	 * Set on each image tap and read in onActivityResult to decide which file and view receive the
	 * cropped photo. It is saved in onSaveInstanceState because the activity can be recreated
	 * while the camera is in front.
	 */
	private boolean isLeftBoolean = false;
	/**
	 * Rebuilt from scratch on every upload tap, so its order is always left then right.
	 */
	ArrayList<String> images = new ArrayList<String>();
	/** 拍照临时图片 **/
	File LeftImage = null;
	File RightImage= null;

	private List<String> imageName;
	/**
	 * Points at the file the camera writes into; the crop step uses the same URI as both input and
	 * EXTRA_OUTPUT, so the crop result overwrites that file in place.
	 */
	private Uri imageUri;
	/**
	 * Request code for the camera capture; SHOW_PICTURE is the request code for the crop that
	 * follows it.
	 */
	public static final int CUT_PICTURE = 1;
	public static final int SHOW_PICTURE = 2;

	/**
	 * Local path of a finished crop, set only when the crop returns RESULT_OK; while empty, that
	 * side is left out of the upload.
	 */
	private String leftImageStr;//左侧图片
	private String rightImageStr;//右侧图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticate);
		userType = getIntent().getIntExtra("userType",1);
		// Restores the camera target and temp files so a result that arrives after recreation
		// still lands in the right slot.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			isLeftBoolean = savedInstanceState.getBoolean("isLeftBoolean");
			String leftPath = savedInstanceState.getString("leftImageFile");
			if (leftPath != null) {
				LeftImage = new File(leftPath);
			}
			String rightPath = savedInstanceState.getString("rightImageFile");
			if (rightPath != null) {
				RightImage = new File(rightPath);
			}
		}
		App.getInstance().addActivity(this);
		initUI();
	}
	/**
	 * 布局初始化
	 */
	private void initUI() {
		backButton = (LinearLayout) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) findViewById(R.id.header_title);
		middleTitle.setText("身份认证");
		rightTitle = (TextView) findViewById(R.id.right_text);
		rightTitle.setVisibility(View.GONE);

		leftTips = (TextView) findViewById(R.id.left_tips);
		rightTips = (TextView) findViewById(R.id.right_tips);

		leftImage = (SimpleDraweeView) findViewById(R.id.id_car_1);
		rightImage = (SimpleDraweeView) findViewById(R.id.id_car_2);

		switch (userType){
			case 2:
				//加载学生认证的图片
				FrescoUtils.showLocalImage(this,R.mipmap.ren_xuesheng_renzheng,leftImage,100,500);
				FrescoUtils.showLocalImage(this,R.mipmap.xueshengzheng,rightImage,100,500);
				leftTips.setText("1、手持您的学生证自拍一张，以证明是您本人。");
				rightTips.setText("2、再拍一张学生证正面照片，请保证信息清晰可见。");
				break;

			default:
				FrescoUtils.showLocalImage(this,R.mipmap.shili,leftImage,100,500);
				FrescoUtils.showLocalImage(this,R.mipmap.identity_authentication2,rightImage,100,500);
				leftTips.setText("1、手持您的身份证自拍一张，以证明是您本人。");
				rightTips.setText("2、再拍一张身份证正面照片，请保证信息清晰可见。");
				break;
		}





		IDImageOne = (SimpleDraweeView) findViewById(R.id.image_one);
		IDImageTwo = (SimpleDraweeView) findViewById(R.id.image_two);
		IDImageOne.setOnClickListener(this);
		IDImageTwo.setOnClickListener(this);
		//加载已经上传过的图片地址
		if (!TextUtils.isEmpty(PreferenceUtils.read(IDAuthenticateActivity.this, "idCardImageOne", null))) {
			FrescoUtils.showImage(IDAuthenticateActivity.this,IDImageOne, PreferenceUtils.read(IDAuthenticateActivity.this, "idCardImageOne", ""), ScalingUtils.ScaleType.FIT_CENTER);
		}else {
			switch (userType){
				case 2:
					FrescoUtils.showLocalImage(this,R.mipmap.xuesz1,IDImageOne,250,500);
					break;

				default:
					FrescoUtils.showLocalImage(this,R.mipmap.zipaizhao,IDImageOne,250,500);
					break;
			}

		}
		if (!TextUtils.isEmpty(PreferenceUtils.read(IDAuthenticateActivity.this, "idCardImageTwo", null))) {
			FrescoUtils.showImage(IDAuthenticateActivity.this,IDImageTwo, PreferenceUtils.read(IDAuthenticateActivity.this, "idCardImageTwo", ""), ScalingUtils.ScaleType.FIT_CENTER);
		}else {
			switch (userType){
				case 2:
					FrescoUtils.showLocalImage(this,R.mipmap.xuesz,IDImageTwo,250,500);
					break;

				default:
					FrescoUtils.showLocalImage(this,R.mipmap.zhengmzhao,IDImageTwo,250,500);
					break;
			}

		}
		uploadImage = (TextView) findViewById(R.id.upload_button);
		//设置上传图片控件状态
		int idState = PreferenceUtils.read(IDAuthenticateActivity.this, "idCardStatus", 0);
		if (idState == 1) {
			//---身份已认证
			uploadImage.setBackgroundResource(R.drawable.cornor_gray_bg_5_grayline);
			uploadImage.setText("身份已认证");
			uploadImage.setOnClickListener(null);
		}else if (idState == -1) {
			//---已提交，审核中
			uploadImage.setBackgroundResource(R.drawable.cornor_gray_bg_5_grayline);
			uploadImage.setText("已提交，审核中");
			uploadImage.setOnClickListener(null);
		}else {
			uploadImage.setOnClickListener(this);
			uploadImage.setBackgroundResource(R.drawable.cornor_green_bg_5);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_one:
				isLeftBoolean = true;
				// Requires mounted external storage. The target file is deleted and recreated
				// empty on every tap, so a stale photo from an earlier attempt is never picked up.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					LeftImage = new File(Environment.getExternalStorageDirectory(),
							"left_id.jpg");
					try {
						if (LeftImage.exists()) {
							LeftImage.delete();
						}
						LeftImage.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					imageUri = Uri.fromFile(LeftImage);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, CUT_PICTURE);
				} else {
					Toast.makeText(IDAuthenticateActivity.this, "请确认插入SD卡", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.image_two:
				isLeftBoolean = false;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					RightImage = new File(Environment.getExternalStorageDirectory(),
							"right_id.jpg");
					try {
						if (RightImage.exists()) {
							RightImage.delete();
						}
						RightImage.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					imageUri = Uri.fromFile(RightImage);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, CUT_PICTURE);
				} else {
					Toast.makeText(IDAuthenticateActivity.this, "请确认插入SD卡", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.upload_button:
				//上传处理
				images.clear();
				// Only sides with a finished crop are collected. With both present, index 0 is
				// left and index 1 is right, which the name mapping below relies on.
				if (!TextUtils.isEmpty(leftImageStr)) {
					{
						images.add(leftImageStr);
					}
				}
				if (!TextUtils.isEmpty(rightImageStr)) {
					{
						images.add(rightImageStr);
					}
				}
				if (images != null && images.size() != 0) {

					// The dialog is created here before startNetWorkTask, which dismisses it on
					// every path.
					loadingDialog = LoadingUtils.createLoadingDialog(IDAuthenticateActivity.this);
					loadingDialog.show();
					//设置文件名称
					imageName = StaticMethodUtils.getImageName(images.size());
					UploadImageBean uploadImageBean = new UploadImageBean();
					uploadImageBean.setImageName(imageName);
					uploadImageBean.setLocalImage(images);
					Intent intent = new Intent(IDAuthenticateActivity.this,
							UploadOSSService.class);
					intent.putExtra("imageBean", uploadImageBean);
					startService(intent);
					// With two images, name 0 belongs to the left side and name 1 to the right.
					// With one image, its only name (index 0) is sent for whichever side is set,
					// e.g. right only gives (null, name0).
					if (images.size() == 2) {
						startNetWorkTask(StaticMethodUtils.getUploadOneImageName(imageName.get(0)), StaticMethodUtils.getUploadOneImageName(imageName.get(1)));//提交服务
					}else if (images.size() == 1) {
						if (!TextUtils.isEmpty(leftImageStr)) {
							startNetWorkTask(StaticMethodUtils.getUploadOneImageName(imageName.get(0)), null);
						}else if (!TextUtils.isEmpty(rightImageStr)) {
							startNetWorkTask(null, StaticMethodUtils.getUploadOneImageName(imageName.get(0)));
						}
					}
				}else {
					ToastUtil.showShortToast(IDAuthenticateActivity.this, "请选择图片！");
				}

				break;
			case R.id.back_button:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintlnUtils.print("拍照路径     "+imageUri.getPath());
		// A camera RESULT_OK leads to a crop of the same file; a crop RESULT_OK records the path
		// and shows it. A cancel at either step leaves the earlier selection for that side
		// unchanged.
		switch (requestCode) {
			case CUT_PICTURE:
				if(resultCode==RESULT_OK){//执行成功

					//裁剪照片
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, SHOW_PICTURE);
				}
				break;
			case SHOW_PICTURE:
				if(resultCode==RESULT_OK){
					//加载处理后的照片
					try {
						if (isLeftBoolean) {
							//左侧
							leftImageStr = LeftImage.getPath();
							FrescoUtils.showImage(IDAuthenticateActivity.this,IDImageOne,"file://" + leftImageStr, ScalingUtils.ScaleType.FIT_CENTER);
						}else {
							//右侧
							rightImageStr = RightImage.getPath();
							FrescoUtils.showImage(IDAuthenticateActivity.this,IDImageTwo,"file://" + rightImageStr, ScalingUtils.ScaleType.FIT_CENTER);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}
	//上传图片
	private void startNetWorkTask(String leftImageStr , String rightImageStr) {
		//请求服务器,提交图片地址
		String TOKEN = PreferenceUtils.read(IDAuthenticateActivity.this,"token","");
		if (TOKEN != null && !TOKEN.equals("")) {
			Map<String, String> map = new HashMap<String,String>();
			if (!TextUtils.isEmpty(leftImageStr)) {
				map.put("frontUrl", leftImageStr);
			}
			if (!TextUtils.isEmpty(rightImageStr)) {
				map.put("idCardUrl", rightImageStr);
			}
			VolleryPostJsonRequest jsonRequest = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.IdCardAuthURL
					+ TOKEN, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					loadingDialog.dismiss();
					try {
						// On errcode 0 the status is set to -1 (pending), so reopening disables
						// the button; the submitted names are stored for display, then the
						// activity closes. Any other errcode shows errmsg and leaves the screen
						// open for a retry.
						if (resp.getInt("errcode") == 0) {
							ToastUtil.showLongToast(IDAuthenticateActivity.this, "图片提交成功！等待审核中...");
							PreferenceUtils.save(IDAuthenticateActivity.this, "idCardStatus",-1);
							if (!TextUtils.isEmpty(leftImageStr)) {
								PreferenceUtils.save(IDAuthenticateActivity.this, "idCardImageOne", leftImageStr);
							}
							if (!TextUtils.isEmpty(rightImageStr)) {
								PreferenceUtils.save(IDAuthenticateActivity.this, "idCardImageTwo", rightImageStr);
							}
							finish();
						}else {
							ToastUtil.showLongToast(IDAuthenticateActivity.this, resp.getString("errmsg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					loadingDialog.dismiss();
					ToastUtil.showLongToast(IDAuthenticateActivity.this, getResources().getString(R.string.net_work_error));
				}
			},map);
			App.getInstance().getRequestQueue().add(jsonRequest);
		}else {
			loadingDialog.dismiss();
			ToastUtil.showShortToast(IDAuthenticateActivity.this, getResources().getString(R.string.login_frist));
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only paths are saved, not the File objects; onCreate rebuilds the Files from these keys
		// when they are present.
		outState.putParcelable("imageUri", imageUri);
		outState.putBoolean("isLeftBoolean", isLeftBoolean);
		if (LeftImage != null) {
			outState.putString("leftImageFile", LeftImage.getPath());
		}
		if (RightImage != null) {
			outState.putString("rightImageFile", RightImage.getPath());
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onDestroy() {
		images.clear();
		// Swaps in an empty layout before the superclass teardown, detaching the image views.
		setContentView(R.layout.empty);
		super.onDestroy();
	}
}
