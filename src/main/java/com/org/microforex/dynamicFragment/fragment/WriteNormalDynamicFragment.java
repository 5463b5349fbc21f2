/*
 * Composes and publishes a post of one of three kinds (images, a video or a web link), along with
 * text, location and a category. onCreateView reads a video path and an ifVideo mode from the
 * arguments and builds the screen, and the kind radios switch publishDynamicIndex and the loading
 * dialog. On publish, local media go to UploadOSSService under names generated up front, and
 * PublishDynamicNetWorkTask posts the fields from initDynamicParams with Volley. Image and link
 * posts are sent at once, while a video post waits until a polling thread reports progress 100 to
 * the main-thread handler.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.releaseFragment.details.BaseFragment;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.HttpConnectUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.UriUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.pickerview.OptionsPickerView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener, as the grid adapter's item-click listener and as the location
 * callback handed to BaseFragment in onCreateView. All UI state lives in fields that the click
 * handlers, activity results and upload callbacks read and write.
 */
public class WriteNormalDynamicFragment extends BaseFragment implements View.OnClickListener, BaseFragment.MyCurrentLocation, GridViewImageProAdapter.MyItemClickListener {

    View rootView = null;

    private LinearLayout backButton;
    private TextView middleText;
    private RecyclerView imageGridView;
    /**
     * Upload names generated for the selected images when an image post is published. It is reset
     * to null at each publish, so initDynamicParams sends imgUrls only for the current selection.
     */
    private List<String> imageName;
    /**
     * Generated upload names for the video file and for its thumbnail, one entry each. Their first
     * entries are turned into uploadVideoURL and uploadVideoImageURL.
     */
    private List<String> videoName;
    private List<String> videoImageName;
    private LinearLayout publishButton;
    /**
     * Replaced whenever the mode changes. Image and link posts use the plain loading dialog; video
     * uses the percentage dialog from createUploadDialog, so the progress handler has a
     * tipTextView to write to.
     */
    public Dialog loadingDialog;
    private TextView rightTextView;
    /**
     * Selected post kind: 1 images, 2 video, 3 link. It drives both the publish branch in onClick
     * and the fields that initDynamicParams adds.
     */
    private int publishDynamicIndex = 1;
    private EditText dynamicContent;
    private TextView dynamicContentCount;
    private TextView addLocation;
    private TextView addLocationTextView;
    RelativeLayout selectButton;
    RelativeLayout videoContainer;
    LinearLayout selectTypeContainer;
    LinearLayout dynamicTypeContainer;
    RelativeLayout dynamicTypeSelectConatainer;
    private RelativeLayout publishImageButton;
    private RelativeLayout publishVideoButton;
    private RelativeLayout publishLinkButton;
    boolean selectTypeBool = true;
    EditText inputLink;
    RelativeLayout linkYuLanContainer;
    SimpleDraweeView linkImage;
    TextView linkTitle;
    private RelativeLayout dynamicSelectButton;
    private TextView dynamicTextView;
    private ImageView imageIcon;
    private ImageView videoIcon;
    private ImageView linkIcon;
    TextView currentType;
    ImageView selectRadio;
    /**
     * Category tag returned for request 300. It is null when none is chosen, and it is sent as
     * classify only outside video-only mode.
     */
    String currentSelectTag = null;
    private GridViewImageProAdapter imageAdapter;
    /**
     * Local path of the video to upload, taken from the arguments or from the picker result on
     * request 1. An empty value stops startPublishVideo with a toast.
     */
    private String videoPath;
    /**
     * Mode from the fragment arguments, default 2. Value 1 opens a video-only layout and makes
     * publishing take the video route; value 2 opens the normal layout with the three kind radios.
     * It is also sent as the ifVideo field, except that link posts send 3.
     */
    private int ifVideo = 2;
    ImageView videoImage;

    /**
     * Builds the POST body from the current UI state and the upload names. Empty texts and lists
     * are left out, while longitude and latitude are always sent as strings. Example: with ifVideo
     * 2, publishDynamicIndex 1, two images and some text, the map holds content, longitude,
     * latitude, imgUrls and ifVideo "2", plus postAddress and classify when they are set.
     */
    public HashMap<String, String> initDynamicParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(dynamicContent.getText().toString())) {
            params.put("content", dynamicContent.getText().toString());
        }
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            params.put("postAddress", addLocationTextView.getText().toString());
        }
        params.put("longitude", "" + jingDu);
        params.put("latitude", "" + weidu);

        // Video-only mode adds the video fields here and takes its classify from the type picker
        // text rather than from currentSelectTag. The switch below still runs on
        // publishDynamicIndex, which stays 1 in this mode, so case 1 writes ifVideo again with the
        // same value.
        if (ifVideo == 1) {
            if (!TextUtils.isEmpty(uploadVideoURL)) {
                params.put("videoUrl", uploadVideoURL);
            }
            if (!TextUtils.isEmpty(uploadVideoImageURL)) {
                params.put("videoCoverUrl", uploadVideoImageURL);
            }
            // Width and height come from the thumbnail bitmap measured in saveVideoThumbnail and
            // are sent as float strings, such as "720.0". They stay "0.0" if no thumbnail was
            // saved.
            params.put("width", videoImageWidth + "");
            params.put("height", videoImageHeight + "");
            if (!TextUtils.isEmpty(dynamicTextView.getText().toString())) {
                params.put("classify", dynamicTextView.getText().toString());
            }
            params.put("ifVideo", ifVideo + "");
        } else {
            if (!TextUtils.isEmpty(currentSelectTag)) {
                params.put("classify", currentSelectTag);
            }
        }
        switch (publishDynamicIndex) {
            case 1:
                if (imageName != null && imageName.size() != 0) {
                    params.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
                }
                params.put("ifVideo", ifVideo + "");
                break;
            case 2:
                if (!TextUtils.isEmpty(uploadVideoURL)) {
                    params.put("videoUrl", uploadVideoURL);
                }
                if (!TextUtils.isEmpty(uploadVideoImageURL)) {
                    params.put("videoCoverUrl", uploadVideoImageURL);
                }
                params.put("width", videoImageWidth + "");
                params.put("height", videoImageHeight + "");
                params.put("ifVideo", ifVideo + "");
                break;
            case 3:
                // Link posts send ifVideo 3 whatever the mode field holds.
                params.put("ifVideo", 3 + "");
                if (!TextUtils.isEmpty(inputLink.getText().toString())) {
                    params.put("httpUrl", inputLink.getText().toString());
                }
                if (!TextUtils.isEmpty(linkTitle.getText().toString())) {
                    params.put("httpTitle", linkTitle.getText().toString());
                }
                // linkImageName is set only when a page image was downloaded before publish, so a
                // link post without one sends no imgUrls.
                if (linkImageName != null && linkImageName.size() != 0) {
                    params.put("imgUrls", StaticMethodUtils.getUploadImageName(linkImageName));
                }
                break;

        }
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_fragment_add_normal, container, false);
        // getArguments() must be non-null here. The path and mode are read before InitUI because
        // InitUI lays out the screen by ifVideo.
        videoPath = getArguments().getString("videoPath");
        ifVideo = getArguments().getInt("ifVideo", 2);

        InitUI(rootView);

        // When a path was passed in, a frame of the video becomes the preview image. Any failure
        // only leaves the preview empty, and the retriever is released either way.
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();//real path
            try {
                PrintlnUtils.print("视频路径；；；；   " + videoPath);
                mmr.setDataSource(videoPath);
                Bitmap bitmap = mmr.getFrameAtTime();
                videoImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mmr.release();
                } catch (RuntimeException | IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // initDialog comes from BaseFragment. setCurrentLocation registers this fragment, whose
        // setMyLocation writes the address text.
        super.initDialog();
        setCurrentLocation(this);
        return rootView;
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The grid's data holds an "add_icon" placeholder tile. Tapping it opens the image
        // selector; tapping a photo opens the gallery preview.
        if (imageAdapter.getItemObject(postion).equals("add_icon")) {
            int count = imageAdapter.getItemCount();
            // This is the remaining allowance against a maximum of six. With getItemCount() of 3,
            // the limit passed is 6 - 3 + 1 = 4.
            count = 6 - count + 1;
            try {
                ImageSelectorActivity.start(getActivity(), count, 1, true, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The preview gets only real paths, with the placeholder filtered out. Its edited list
            // comes back on request 500.
            LinkedList<String> list = imageAdapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            priview.putExtra("currentIndex", postion);
            startActivityForResult(priview, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.my_location_button:
                InputSoftUitls.hideSoft(getActivity());
                ToastUtil.showShortToast(getActivity(), "开始定位中...");
                InitMyLocation();
                break;
            case R.id.header_right_Button:
                // Publishing needs a stored token. Without one the login screen opens and nothing
                // is sent.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN == null || TOKEN.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                } else {
                    // Video-only mode ignores publishDynamicIndex and takes the video route.
                    if (ifVideo == 1) {
                        startPublishVideo();
                        return;
                    }
                    switch (publishDynamicIndex) {
                        case 1:
                            // An image post needs text or at least one image.
                            if (TextUtils.isEmpty(dynamicContent.getText().toString()) && imageAdapter.getUploadImage().size() == 0) {
                                ToastUtil.showShortToast(getActivity(), "请输入内容或者选择图片！");
                            } else {
                                // The dialog stays shown and the publish button disabled until a
                                // Volley listener in PublishDynamicNetWorkTask dismisses and
                                // re-enables them.
                                loadingDialog.show();
                                publishButton.setClickable(false);
                                // Cleared first, so a text-only publish does not resend image
                                // names left from an earlier attempt.
                                imageName = null;
                                if (imageAdapter.getUploadImage().size() != 0) {
                                    // Upload names are generated before the upload starts and
                                    // handed to UploadOSSService with the local paths. The POST
                                    // below carries those names and is sent right away, without
                                    // waiting for the service.
                                    imageName = StaticMethodUtils.getImageName(imageAdapter.getUploadImage().size());
                                    UploadImageBean uploadImageBean = new UploadImageBean();
                                    uploadImageBean.setImageName(imageName);
                                    uploadImageBean.setLocalImage(imageAdapter.getUploadImage());
                                    Intent intent = new Intent(getActivity(), UploadOSSService.class);
                                    intent.putExtra("imageBean", uploadImageBean);
                                    getActivity().startService(intent);
                                }
                                PublishDynamicNetWorkTask();
                            }
                            break;
                        case 2:
                            startPublishVideo();
                            break;
                        case 3:
                            if (TextUtils.isEmpty(inputLink.getText().toString())) {
                                ToastUtil.showShortToast(getActivity(), "请粘贴或输入链接地址！");
                            } else {
                                loadingDialog.show();
                                publishButton.setClickable(false);
                                if (!TextUtils.isEmpty(linkImagePath)) {//如果不为空，说明链接里面有图片可供上传
                                    List<String> localImage = new ArrayList<>();
                                    localImage.add(linkImagePath);
                                    // One name is generated for the downloaded page image and kept
                                    // in linkImageName for initDynamicParams.
                                    linkImageName = StaticMethodUtils.getImageName(1);
                                    UploadImageBean uploadImageBean = new UploadImageBean();
                                    uploadImageBean.setImageName(linkImageName);
                                    uploadImageBean.setLocalImage(localImage);
                                    Intent intent = new Intent(getActivity(), UploadOSSService.class);
                                    intent.putExtra("imageBean", uploadImageBean);
                                    getActivity().startService(intent);
                                }
                                PublishDynamicNetWorkTask();
                            }
                            break;
                    }
                }
                break;
            case R.id.video_select_parent:
                //系统自带的文件管理器和视频  视频/*    里面不分类型
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                startActivityForResult(intent, 1);
                break;
            case R.id.select_img_button:
                // Each radio calls initRadioButtonState with its kind number: 1 images, 2 video, 3
                // link.
                initRadioButtonState(1);
                break;
            case R.id.select_video_button:
                initRadioButtonState(2);
                break;
            case R.id.select_link_button:
                initRadioButtonState(3);
                break;
            case R.id.select_type_radio:
            case R.id.current_type:
                // Choosing a category needs a stored user ID. Without one the login screen opens.
                String ID = PreferenceUtils.read(getActivity(), "userID", "");
                if (TextUtils.isEmpty(ID)) {
                    Intent SelectTypeIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(SelectTypeIntent);
                    return;
                }
                // When selectTypeBool is true, no tag is chosen and a tap opens the classify
                // picker (request 300). When it is false, a tap clears the tag and re-arms the
                // picker. It starts true, so the first tap opens the picker.
                if (selectTypeBool) {
                    Intent SelectTypeIntent = new Intent(getActivity(), OneFragmentActivity.class);
                    SelectTypeIntent.putExtra("index", 101);
                    // Launched from the host activity with request code 300. onActivityResult here
                    // handles 300 by reading a "tag" extra.
                    getActivity().startActivityForResult(SelectTypeIntent, 300);
                } else {
                    selectTypeBool = !selectTypeBool;
                    currentSelectTag = null;
                    currentType.setText("选择分类");
                    selectRadio.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.type_select_button:
                InputSoftUitls.hideSoft(getActivity());
                // Options come from the R.array.video_type resource. The chosen name goes to
                // dynamicTextView, which initDynamicParams sends as classify in video-only mode.
                ArrayList<SubWayBean> dynamicList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.video_type));
                OptionsPickerView optionsPickerView3 = PickerViewUtils.showSingleSelectPickerView(getActivity(), "", dynamicList);
                optionsPickerView3.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String typeStr = dynamicList.get(options1).getName();
                        dynamicTextView.setText(typeStr);
                    }
                });
                optionsPickerView3.show();
                break;
        }
    }

    /**
     * Starts or resumes the video upload. The first call starts UploadOSSService and binds to it,
     * and onServiceConnected then calls binder.start() and listenProgress(). Once bound, later
     * calls use the binder directly. The post itself is sent by the handler when progress reaches
     * 100.
     */
    public void startPublishVideo() {
        if (!TextUtils.isEmpty(videoPath)) {
            loadingDialog.show();
            publishButton.setClickable(false);
            if (binded) {
                binder.start();
                listenProgress();
            } else {
                List<String> localVideoName = new ArrayList<>();
                localVideoName.add(videoPath);
                // The video and its thumbnail each get one generated name. getVideoThumbnail
                // writes the thumbnail file and records its width and height.
                videoName = StaticMethodUtils.getVideoName();
                UploadImageBean uploadImageBean = new UploadImageBean(true);
                uploadImageBean.setVideoName(videoName);
                uploadImageBean.setLocalVideoImage(localVideoName);
                uploadImageBean.setVideoBool(true);
                videoImageName = StaticMethodUtils.getImageName(1);
                uploadImageBean.setImageName(videoImageName);
                uploadImageBean.setLocalImage(getVideoThumbnail(videoPath));
                Intent uploadIntent = new Intent(getActivity(), UploadOSSService.class);
                uploadIntent.putExtra("imageBean", uploadImageBean);
                getActivity().startService(uploadIntent);
                // The same intent both starts and binds the service, so the service runs on its
                // own while the binder gives access to progress.
                getActivity().bindService(uploadIntent, conn, Context.BIND_AUTO_CREATE);

                // The remote URLs are derived from the generated names now, before the upload
                // finishes, so they are ready when the handler publishes.
                uploadVideoURL = StaticMethodUtils.getUploadOneImageName(videoName.get(0));
                uploadVideoImageURL = StaticMethodUtils.getUploadOneImageName(videoImageName.get(0));
            }
        } else {
            ToastUtil.showShortToast(getActivity(), "请选择视频！");
        }
    }

    /**
     * Resets all three radio icons and hides the image grid, the video box and the link views,
     * then shows only those of the chosen kind. It also swaps loadingDialog: index 2 sets
     * publishDynamicIndex to 2, shows the video box and uses the percentage dialog. Any other
     * index leaves everything hidden and keeps the index and dialog unchanged.
     */
    public void initRadioButtonState(int index) {
        imageIcon.setImageResource(R.mipmap.uncheck);
        videoIcon.setImageResource(R.mipmap.uncheck);
        linkIcon.setImageResource(R.mipmap.uncheck);
        imageGridView.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
        inputLink.setVisibility(View.GONE);
        linkYuLanContainer.setVisibility(View.GONE);
        switch (index) {
            case 1:
                publishDynamicIndex = 1;
                imageIcon.setImageResource(R.mipmap.check);
                imageGridView.setVisibility(View.VISIBLE);
                loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
                break;
            case 2:
                publishDynamicIndex = 2;
                videoIcon.setImageResource(R.mipmap.check);
                videoContainer.setVisibility(View.VISIBLE);
                loadingDialog = createUploadDialog();
                break;
            case 3:
                publishDynamicIndex = 3;
                linkIcon.setImageResource(R.mipmap.check);
                inputLink.setVisibility(View.VISIBLE);
                linkYuLanContainer.setVisibility(View.VISIBLE);
                loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
                break;
        }
    }

    /**
     * Sends the map from initDynamicParams as a Volley POST to PublicDynamicUrl, with the token
     * appended to the URL. Both listeners first dismiss the loading dialog and re-enable the
     * publish button.
     */
    public void PublishDynamicNetWorkTask() {

        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");

        HashMap<String, String> map = initDynamicParams();

        PrintlnUtils.print(URLUtils.PublicDynamicUrl + "         发布动态   params  ********        " + new Gson().toJson(map));

        VolleryPostJsonRequest postRequest = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.PublicDynamicUrl + TOKEN,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        loadingDialog.dismiss();
                        publishButton.setClickable(true);
                        PrintlnUtils.print("  后台发布发布动态    ********   " + resp.toString());
                        try {
                            // errcode 0 closes the screen, and 40001 opens login with the timeout
                            // flag. Any other code shows the server's errmsg. A malformed response
                            // is only logged.
                            if (resp.getInt("errcode") == 0) {
                                ToastUtil.showLongToast(getActivity(), "发布成功！");
                                getActivity().finish();
                            } else if (resp.getInt("errcode") == 40001) {
                                ToastUtil.showLongToast(getActivity(), "发布失败！登录已过期，请重新登录！");
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                loginIntent.putExtra("timeout", true);
                                getActivity().startActivity(loginIntent);
                            } else {
                                ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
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
                // isAdded() guards getResources(), which needs the fragment to be attached when
                // the error arrives.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map);
        App.getInstance().getRequestQueue().add(postRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and each call handles only one request code.
        if (data != null) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String[] projection = {MediaStore.Video.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(uri, projection,
                        null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    cursor.close();
                }

                // The file path is resolved through UriUtils and becomes videoPath, which
                // startPublishVideo uploads. The preview frame is then refreshed as in
                // onCreateView.
                String path = UriUtils.getPath(getActivity(), uri);
                File file = new File(path);
                videoPath = file.getAbsolutePath();

                if (!TextUtils.isEmpty(videoPath)) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();//real path
                    try {
                        mmr.setDataSource(videoPath);
                        Bitmap bitmap = mmr.getFrameAtTime();
                        videoImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mmr.release();
                        } catch (RuntimeException | IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return;
            }
            if (requestCode == 500) {
                // The gallery returns the photos still kept. An empty list clears the grid;
                // otherwise the list is reversed and replaces the grid contents, so [a, b, c] is
                // added as [c, b, a].
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                        imageAdapter.clearData();
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<>();
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            set.add(newImages.get(i));
                        }
                        imageAdapter.clearData();
                        imageAdapter.addMoreItem(set);
                    }
                }
                return;
            } else if (requestCode == 66) {
                List<String> newImages = (ArrayList) data.getSerializableExtra("outputList");
                if (newImages != null && newImages.size() != 0) {
                    List<String> set = new ArrayList<>();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        set.add("file://" + newImages.get(i));
                    }
                    if (imageAdapter.getDatas().size() > 1) {
                        imageAdapter.addLastItem(set);
                    } else {
                        imageAdapter.addMoreItem(set);
                    }
                }
                return;
            } else if (requestCode == 300) {
                // A non-empty tag shows as the category text and flips selectTypeBool to false, so
                // the next tap clears it. An empty tag leaves the UI and the flag as they were,
                // though currentSelectTag takes the empty value.
                currentSelectTag = data.getStringExtra("tag");
                if (!TextUtils.isEmpty(currentSelectTag)) {
                    currentType.setText(currentSelectTag);
                    selectTypeBool = !selectTypeBool;
                    selectRadio.setImageResource(R.mipmap.selected);
                }
            }
        }
    }


    /**
     * Finds the views, attaches this fragment as their click listener and the link watcher to
     * inputLink, then lays out by ifVideo. It reads from rootView, so onCreateView must assign
     * rootView before calling it; view and rootView are then the same object.
     */
    protected void InitUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleText = (TextView) rootView.findViewById(R.id.header_title);
        middleText.setText("动态");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        dynamicContent = (EditText) view.findViewById(R.id.msg_contents);
        dynamicContentCount = (TextView) view.findViewById(R.id.msg_contents_count);
        new EditTextChangeUtils(getActivity(), dynamicContent, dynamicContentCount, 1000);
        addLocation = (TextView) view.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) view.findViewById(R.id.my_location);

        imageGridView = (RecyclerView) rootView.findViewById(R.id.image_gridview);
        // Three-column grid whose adapter calls back into onItemClick.
        imageGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imageAdapter = new GridViewImageProAdapter(getActivity());
        imageGridView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        imageGridView.setVisibility(View.VISIBLE);

        selectButton = (RelativeLayout) rootView.findViewById(R.id.select_type);
        selectTypeContainer = (LinearLayout) rootView.findViewById(R.id.dynamic_type_container);
        currentType = (TextView) rootView.findViewById(R.id.current_type);
        selectRadio = (ImageView) rootView.findViewById(R.id.select_type_radio);
        currentType.setOnClickListener(this);
        selectRadio.setOnClickListener(this);

        videoContainer = (RelativeLayout) rootView.findViewById(R.id.video_select_parent);
        videoContainer.setOnClickListener(this);
        videoImage = (ImageView) rootView.findViewById(R.id.video_image);
        inputLink = (EditText) rootView.findViewById(R.id.input_link);
        inputLink.addTextChangedListener(watcher);
        linkYuLanContainer = (RelativeLayout) rootView.findViewById(R.id.link_container);
        linkImage = (SimpleDraweeView) rootView.findViewById(R.id.link_img_icon);
        linkTitle = (TextView) rootView.findViewById(R.id.link_title);

        dynamicTypeSelectConatainer = (RelativeLayout) rootView.findViewById(R.id.video_dynamic_container);
        dynamicSelectButton = (RelativeLayout) rootView.findViewById(R.id.type_select_button);
        dynamicSelectButton.setOnClickListener(this);
        dynamicTextView = (TextView) rootView.findViewById(R.id.dynamic_text);
        dynamicTypeContainer = (LinearLayout) rootView.findViewById(R.id.normor_dynamic_radio_container);

        publishImageButton = (RelativeLayout) rootView.findViewById(R.id.select_img_button);
        imageIcon = (ImageView) rootView.findViewById(R.id.select_img_radio);
        publishVideoButton = (RelativeLayout) rootView.findViewById(R.id.select_video_button);
        videoIcon = (ImageView) rootView.findViewById(R.id.select_video_radio);
        publishLinkButton = (RelativeLayout) rootView.findViewById(R.id.select_link_button);
        linkIcon = (ImageView) rootView.findViewById(R.id.select_link_radio);

        publishImageButton.setOnClickListener(this);
        publishVideoButton.setOnClickListener(this);
        publishLinkButton.setOnClickListener(this);

        // Mode 1 shows only the video box and the video type picker, with the percentage dialog.
        // Mode 2 shows the image grid, the kind radios and the category selector, and selects
        // images. Other values keep the default visibility and the plain dialog.
        switch (ifVideo) {
            case 1:
                imageGridView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                inputLink.setVisibility(View.GONE);
                linkYuLanContainer.setVisibility(View.GONE);
                dynamicTypeContainer.setVisibility(View.GONE);
                selectTypeContainer.setVisibility(View.GONE);

                dynamicTypeSelectConatainer.setVisibility(View.VISIBLE);
                loadingDialog = createUploadDialog();
                break;
            case 2:
                imageGridView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                inputLink.setVisibility(View.GONE);
                linkYuLanContainer.setVisibility(View.GONE);
                dynamicTypeContainer.setVisibility(View.VISIBLE);
                selectTypeContainer.setVisibility(View.VISIBLE);
                dynamicTypeSelectConatainer.setVisibility(View.GONE);
                initRadioButtonState(1);
                break;
        }
    }

    /*******************************上传视频进度条************************************/
    TextView tipTextView;

    /**
     * Builds a full-screen dialog that cannot be cancelled, so it closes only when code dismisses
     * it. The progress handler writes the percentage into its tipTextView. Each call replaces
     * tipTextView with the new dialog's view.
     */
    public Dialog createUploadDialog() {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.loading_view_upload, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    //获取视频缩略图
    public List<String> getVideoThumbnail(String filePath) {
        // Returns a one-element list holding the saved thumbnail path, or an empty list when the
        // frame cannot be read or saved. The retriever is released either way.
        List<String> urlImage = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            urlImage.add(saveVideoThumbnail(retriever.getFrameAtTime()));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        return urlImage;
    }

    private float videoImageHeight;
    private float videoImageWidth;

    String ThumbnailImagePath;

    /**
     * Writes the frame as a JPEG at quality 80 into SAVE_REAL_PATH, naming it by the current time
     * in milliseconds plus ".jpg". It then broadcasts a media scan so the gallery indexes the
     * file, and returns the absolute path.
     */
    public String saveVideoThumbnail(Bitmap bm) throws IOException {
        File foder = new File(SAVE_REAL_PATH);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        // The bitmap's size becomes the width and height sent with the video post.
        videoImageWidth = bm.getWidth();
        videoImageHeight = bm.getHeight();
        long dataTake = System.currentTimeMillis();
        ThumbnailImagePath = dataTake + ".jpg";
        File myCaptureFile = new File(SAVE_REAL_PATH, ThumbnailImagePath);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        // 将图片发送给图库注册一下
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
        PrintlnUtils.print(videoImageWidth + "    *    " + videoImageHeight + "         图片所列图  URL ：   " + myCaptureFile.getAbsolutePath());
        return myCaptureFile.getAbsolutePath();
    }

    /*****************************上传视频文件配置******************************/
    private UploadOSSService.UploadVideoBinder binder;

    /**
     * Set to true on the first connection and not reset in this class, so later startPublishVideo
     * calls go straight to the binder.
     */
    private boolean binded;

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is only available from this callback, so starting the upload and the
            // progress thread waits for it.
            binder = (UploadOSSService.UploadVideoBinder) service;
            binded = true;
            binder.start();
            listenProgress();
        }
    };

    /**
     * Needs binder to be set, which both callers ensure. Each call starts a new polling thread.
     */
    private void listenProgress() {
        new Thread() {
            @Override
            public void run() {
                // Polls the binder every 200 ms on a background thread and posts each reading to
                // the main-thread handler. The loop ends after posting 100 or -1.
                while (binder.getProgress() <= 100) {
                    int progress = binder.getProgress();
                    Message msg = handler.obtainMessage();
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                    if (progress == 100 || progress == -1) {
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

    private String uploadVideoURL;
    private String uploadVideoImageURL;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment, and the polling thread's messages land there for UI updates. Progress -1
     * dismisses the dialog with a failure toast. Below 100 it updates the percentage, and 100
     * empties local files and publishes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int progress = msg.arg1;
            if (progress == -1) {
                loadingDialog.dismiss();
                ToastUtil.showShortToast(getActivity(), "视频上传失败！");
            } else if (progress < 100) {
                tipTextView.setText(progress + "%");
            } else {
                // Local files are cleared before the publish request, which needs only the remote
                // URLs computed earlier.
                deleteDir(videoPath);
                deleteDir(SAVE_REAL_PATH);
                PublishDynamicNetWorkTask();
            }
        }

        ;
    };

    /**
     * Does nothing unless the path is an existing directory. Files directly inside are deleted and
     * subdirectories are emptied recursively, but no directory, the top one included, is removed.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDir(file.getPath());
        }
    }

    /**
     * Folder on external storage where thumbnails and downloaded link images are written and later
     * emptied. saveFile builds the same path in a local variable.
     */
    public static String SAVE_REAL_PATH = Environment.getExternalStorageDirectory() + "/pangren/";

    /**
     * Fetches the linked page off the main thread and returns its title and absolute image URLs,
     * or null on any failure. onPostExecute then fills the link preview.
     */
    class JsoupTask extends AsyncTask<String, Void, HashMap<String, Object>> {

        public JsoupTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<>();
            try {
                Document doc = Jsoup.connect(params[0]).get();
                map.put("title", doc.getElementsByTag("title").text().toString());
                Elements imgElement = doc.getElementsByTag("img");
                Iterator<Element> iter = imgElement.iterator();
                List<String> imageList = new ArrayList<>();
                while (iter.hasNext()) {
                    Element img = iter.next();
                    // A data-src value is preferred; src is used only when data-src does not start
                    // with http. Relative URLs are skipped either way.
                    String imagePath = img.attr("data-src");
                    if (imagePath != null && imagePath.startsWith("http")) {
                        imageList.add(imagePath);
                    } else {
                        imagePath = img.attr("src");
                        if (imagePath != null && imagePath.startsWith("http")) {
                            imageList.add(imagePath);
                        }
                    }
                    System.out.println("图片     " + imagePath);
                }
                map.put("imagePath", imageList);
            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            if (data != null) {
                linkTitle.setText(data.get("title").toString());
                List<String> imageList = (List<String>) data.get("imagePath");
                if (imageList != null && imageList.size() != 0) {
                    // Picks the middle image by integer division: 5 images give index 2, and 4
                    // images also give index 2. Math.floor changes nothing because the division is
                    // already integral.
                    int index = (int) Math.floor(imageList.size() / 2);
                    System.out.println("图片数量：   " + index + "     " + Math.floor(imageList.size() / 2));
                    String urlImage = imageList.get(index);
                    FrescoUtils.showImage(getActivity(), urlImage, linkImage);
                    // The same URL is shown through Fresco and downloaded separately, so a local
                    // file exists for upload.
                    downLoadImage(urlImage);
                }
            }
        }
    }

    /**
     * Local path of the last downloaded page image, set by saveFile on a background thread. When
     * it is non-empty at publish, the file is uploaded with the link post.
     */
    private String linkImagePath;

    /***********************
     * 下载图片
     ******************************************************/
    public void downLoadImage(final String imagePath) {
        // Downloads and saves on a plain thread. IO failures are only logged, leaving
        // linkImagePath unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = HttpConnectUtils.getItemBitmap(imagePath);
                    saveFile(getActivity(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private List<String> linkImageName;

    /**
     * Follows the same save steps as saveVideoThumbnail. It records the result in linkImagePath
     * instead of the image size, and broadcasts through the given context.
     */
    public void saveFile(Context context, Bitmap bm) throws IOException {

        String SAVE_REAL_PATH = Environment.getExternalStorageDirectory() + "/pangren/";
        File foder = new File(SAVE_REAL_PATH);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        long dataTake = System.currentTimeMillis();
        String fileName = dataTake + ".jpg";
        File myCaptureFile = new File(SAVE_REAL_PATH, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        linkImagePath = myCaptureFile.getAbsolutePath();
        // 将图片发送给图库注册一下
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }


    /***************************文本输入监听*************************************/

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit that leaves text starting with http starts a new JsoupTask, so typing a
            // URL starts one task per keystroke. execute() queues them on AsyncTask's serial
            // executor, and the preview ends with the result of the last task that succeeds.
            if (s.toString().startsWith("http")) {
                JsoupTask task = new JsoupTask();
                task.execute(s.toString());
            }
        }
    };


    @Override
    public void onDestroy() {
        // Releases the grid data and view references; imageAdapter is null afterwards, so nothing
        // may use it after destroy.
        rootView = null;
        imageAdapter.clearData();
        imageAdapter = null;
        imageGridView.removeAllViewsInLayout();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page pause and resume are reported to the statistics service in step with the fragment
        // lifecycle.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void setMyLocation(String location) {
        // Location callback registered in onCreateView. The text shown here becomes postAddress in
        // initDynamicParams.
        addLocationTextView.setText(location);
    }
}
