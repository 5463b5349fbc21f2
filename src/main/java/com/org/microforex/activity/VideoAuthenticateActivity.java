/*
 * Lets the user record, preview and submit an identity video. Recording runs in
 * VideoReccordActivity (request 200), which returns a local path; submit then uploads it through
 * the bound UploadOSSService. A polling thread reports upload progress to a main-thread Handler,
 * and at 100 that Handler posts the uploaded name to the video-auth endpoint with the stored
 * token. The stored "videoStatus" preference gates actions: 1 blocks recording and submitting, and
 * a successful post sets it to -1. Playback prefers the fresh recording over the Intent's
 * videoUrlPath, and video start, pause and completion send a "playing" flag to SoundService.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.SoundService;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VideoUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.videoview.UniversalMediaController;
import com.org.microforex.view.videoview.UniversalVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoAuthenticateActivity extends BaseActivity implements View.OnClickListener, UniversalVideoView.VideoViewCallback {
    /**
     * Bundle key under which mSeekPosition survives activity recreation.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightTitle;
    private TextView submitButton;
    View mVideoLayout;
    private Dialog loadingDialog;
    UniversalMediaController mMediaController;
    UniversalVideoView mVideoView;
    private int cachedHeight;
    private boolean isFullscreen;
    /**
     * Local file of the newly recorded video; it stays empty until onActivityResult receives a
     * path, and a non-empty value is what allows submitting.
     */
    private String path = "";
    /**
     * Filled from StaticMethodUtils.getVideoName() when an upload starts; only index 0 is used
     * later, to derive the name posted to the server.
     */
    private List<String> videoName;
    private RelativeLayout backgroundContainer;
    private ImageView videoBg;
    private TextView tipsContent;
    TextView tipTextView;
    private ImageView videoButton;
    private String videoUrlPath = "";
    /**
     * Taken from the "isShow" extra, default true; false hides recording and submit and limits
     * playback to videoUrlPath.
     */
    private boolean isShowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_authenticate);
        App.getInstance().addActivity(this);
        loadingDialog = createUploadDialog();
        // May be null when the extra is absent; the TextUtils.isEmpty checks below treat null and
        // empty alike.
        videoUrlPath = getIntent().getStringExtra("videoPath");
        PrintlnUtils.print("current  video   path  :  " + videoUrlPath);
        isShowButton = getIntent().getBooleanExtra("isShow", true);
        InitUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // Status 1 means the video is already approved, so no upload starts.
                if (PreferenceUtils.read(this, "videoStatus", -1) == 1) {
                    ToastUtil.showShortToast(this, "视频已认证通过！");
                    break;
                }
                if (!TextUtils.isEmpty(path)) {
                    loadingDialog.show();
                    // Once bound, the binder stays available, so a repeated submit restarts the
                    // upload directly; on the first submit the upload starts in onServiceConnected
                    // instead.
                    if (binded) {
                        binder.start();
                        listenProgress();
                    } else {
                        List<String> localVideoName = new ArrayList<>();
                        localVideoName.add(path);

                        videoName = StaticMethodUtils.getVideoName();

                        // The bean carries both the local file path and videoName to the service
                        // through the Intent extra.
                        UploadImageBean uploadImageBean = new UploadImageBean(true);
                        uploadImageBean.setVideoName(videoName);
                        uploadImageBean.setLocalVideoImage(localVideoName);
                        uploadImageBean.setVideoBool(true);
                        //调用本地Servie上传ｏｓｓ＿ＳＤＫ
                        Intent uploadIntent = new Intent(this, UploadOSSService.class);
                        uploadIntent.putExtra("imageBean", uploadImageBean);
                        // Starting the service keeps it running apart from the binding, while
                        // binding delivers the UploadVideoBinder to conn.
                        startService(uploadIntent);
                        bindService(uploadIntent, conn, BIND_AUTO_CREATE);
                    }
                } else {
                    ToastUtil.showShortToast(this, "请先录制视频！");
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.video_button:
                if (isShowButton) {
                    if (!TextUtils.isEmpty(path)) {
                        playVideo("file://" + path);
                    } else if (!TextUtils.isEmpty(videoUrlPath)) {
                        playVideo(videoUrlPath);
                    } else {
                        ToastUtil.showShortToast(this, "没有可播放视频！");

                    }
                } else {
                    if (!TextUtils.isEmpty(videoUrlPath)) {
                        playVideo(videoUrlPath);
                    } else {
                        ToastUtil.showShortToast(this, "没有可播放视频！");
                    }
                }
                break;
            case R.id.right_text:

                if (PreferenceUtils.read(this, "videoStatus", -1) == 1) {
                    ToastUtil.showShortToast(this, "视频已认证通过！");
                    break;
                }
                Intent intent = new Intent(this, VideoReccordActivity.class);
                startActivityForResult(intent, 200);
                break;
        }
    }

    /**
     * Sizes the layout and sets the source inside a posted Runnable, then seeks to any saved
     * positive position and hides the thumbnail overlay before starting playback.
     */
    public void playVideo(String videoUrlPath) {
        setVideoAreaSize(videoUrlPath);
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        backgroundContainer.setVisibility(View.GONE);
        mVideoView.start();
    }

    /**
     * Called on the main thread once upload progress reaches 100. Without a token it shows a login
     * prompt. Otherwise it POSTs {"url": videoPath} to VideoAuthURL with the token appended.
     * errcode 0 stores the URL, sets status -1 and closes the screen; any other code shows errmsg.
     */
    private void NetWorkTask(final String videoPath) {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {

            ToastUtil.showLongToast(this, getResources().getString(R.string.login_frist));
        } else {
            if (videoName == null || videoName.size() == 0) {
                ToastUtil.showShortToast(this, "视频上传失败！");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("url", videoPath);
                PrintlnUtils.print(videoPath + "      -------------------视频路径----------------   " + videoName.get(0));
                App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.VideoAuthURL + TOKEN, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        // Dismissed before parsing, so the non-cancelable dialog closes even when
                        // reading the response throws.
                        loadingDialog.dismiss();

                        try {
                            if (resp.getInt("errcode") == 0) {
                                ToastUtil.showShortToast(VideoAuthenticateActivity.this, "上传成功,等待审核...");
                                PreferenceUtils.save(VideoAuthenticateActivity.this, "videoUrl", videoPath);
                                PreferenceUtils.save(VideoAuthenticateActivity.this, "videoStatus", -1);
                                finish();
                            } else {
                                ToastUtil.showLongToast(VideoAuthenticateActivity.this, resp.getString("errmsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        error.printStackTrace();
                        ToastUtil.showLongToast(VideoAuthenticateActivity.this, VideoAuthenticateActivity.this.getResources().getString(R.string.net_work_error));
                    }
                }, map));
            }
        }
    }

    /**
     * Refreshes the thumbnail whenever the screen returns: a local recording is decoded here on
     * the main thread, while a remote URL is decoded on a background thread by showVideoImage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isShowButton) {

            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = VideoUtils.createVideoThumbnail(path);
                videoBg.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(videoUrlPath)) {
                showVideoImage();
            }
        } else {
            showVideoImage();
        }

        StatService.onPageStart(this, "VideoAuthenticateActivity");
    }

    public void showVideoImage() {
        // Decoding from the remote URL runs off the main thread; the bitmap returns as message 5
        // to successHandler, which applies it on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = VideoUtils.createVideoThumbnail(videoUrlPath, 800, 600);
                Message msg = new Message();
                msg.what = 5;
                msg.obj = bitmap;
                successHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * videoBg.
     */
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    videoBg.setImageBitmap(bitmap);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 200 is the recording screen opened from the right title; on RESULT_OK its
            // "path" extra becomes the submit source, and the overlay reappears with a new
            // thumbnail.
            case 200:
                if (resultCode == RESULT_OK) {
                    backgroundContainer.setVisibility(View.VISIBLE);
                    path = data.getStringExtra("path");
                    PrintlnUtils.print("视频录制完毕  本地path--------------     " + path);
                    Bitmap bitmap = VideoUtils.createVideoThumbnail(path);
                    videoBg.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showShortToast(this, "录制视频失败！");
                }
                break;
        }
    }

    private void InitUI() {
        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("视频认证");
        rightTitle = (TextView) findViewById(R.id.right_text);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText("录制");
        rightTitle.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.submit_button);
        // Read with default 0: 1 (approved) and -1 (under review) both give a grey button with no
        // click listener, and any other value enables the green submit button.
        int idState = PreferenceUtils.read(this, "videoStatus", 0);
        if (idState == 1) {
            submitButton.setBackgroundResource(R.drawable.cornor_gray_bg_5_grayline);
            submitButton.setText("视频已认证");
            submitButton.setOnClickListener(null);
        } else if (idState == -1) {
            submitButton.setBackgroundResource(R.drawable.cornor_gray_bg_5_grayline);
            submitButton.setText("视频交，审核中");
            submitButton.setOnClickListener(null);
        } else {
            submitButton.setOnClickListener(this);
            submitButton.setBackgroundResource(R.drawable.cornor_green_bg_5);
        }
        if (isShowButton) {
            rightTitle.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            rightTitle.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        // video view
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(this);

        tipsContent = (TextView) findViewById(R.id.tips_content);
        tipsContent.setText(Html.fromHtml("<font color='#ff0000'>旁人</font>是真实高效的<font color='#ff0000'>综合社交云平台，</font>为保证用户的真实性，以及邀约见面的安全与高效，我们通过拍摄一段本人的真实视频来<font color='#ff0000'>拒绝虚假</font>"));
        videoBg = (ImageView) findViewById(R.id.video_bg);
        backgroundContainer = (RelativeLayout) findViewById(R.id.background_container);
        videoButton = (ImageView) findViewById(R.id.video_button);
        videoButton.setOnClickListener(this);
        // When playback finishes, SoundService receives playing=false, the same as when the video
        // pauses.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent(VideoAuthenticateActivity.this, SoundService.class);
                intent.putExtra("playing", false);
                startService(intent);

            }
        });
    }

    @Override
    public void onDestroy() {
        setContentView(R.layout.empty);
        // binded is set only in onServiceConnected, so unbinding happens only for a connection
        // that actually connected.
        if (binded) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    private void setVideoAreaSize(final String videoUrl) {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Keeps a 720:405 (16:9) ratio of the measured width, e.g. 1080 px wide gives 607.
                // This runs in post() so the layout already has a width, and cachedHeight is
                // reused when leaving fullscreen.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.setVideoPath(videoUrl);
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position only while playing, so playVideo and a recreated activity can resume
        // from it.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        StatService.onPageEnd(this, "VideoAuthenticateActivity");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);

        }

        switchTitleBar(!isFullscreen);

    }

    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Intent intent = new Intent(this, SoundService.class);
        intent.putExtra("playing", false);
        startService(intent);
        // Page-end statistics are recorded in the activity's onPause, not when the video pauses.
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        // The player is muted, and SoundService receives playing=true.
        mediaPlayer.setVolume(0, 0);
        Intent intent = new Intent(this, SoundService.class);
        intent.putExtra("playing", true);
        startService(intent);

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading


    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading

    }

    /**
     * Playback position restored by playVideo; 0 means start from the beginning, since seeking
     * happens only for positive values.
     */
    private int mSeekPosition;



    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen; only a press outside fullscreen closes the screen.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Also stores tipTextView, which the progress Handler updates; the dialog cannot be cancelled
     * by the user, and in this class only the network callbacks dismiss it.
     */
    public Dialog createUploadDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.loading_view_upload, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    private UploadOSSService.UploadVideoBinder binder;
    // 用来标识是否绑定,避免多次绑定出现异常
    private boolean binded;
    /**
     * On connect it keeps the binder, sets binded, starts the upload and begins polling its
     * progress; later submits reuse this binder.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (UploadOSSService.UploadVideoBinder) service;
            // 标识已经绑定,避免多次绑定出现异常
            binded = true;
            binder.start();
            listenProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Receives progress from listenProgress: values below 100 are shown as a percentage, e.g. 42
     * shows "42%". At 100 or above it derives the uploaded name from videoName.get(0) and calls
     * NetWorkTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            if (progress < 100) {
                tipTextView.setText(progress + "%");
            } else {
                NetWorkTask(StaticMethodUtils.getUploadOneImageName(videoName.get(0)));
            }
        }
    };

    /**
     * Polls the binder every 200 ms on a worker thread and forwards each value to handler; the
     * loop stops right after sending 100, so the handler sees 100 only once per run.
     */
    private void listenProgress() {
        new Thread() {
            @Override
            public void run() {
                while (binder.getProgress() <= 100) {
                    int progress = binder.getProgress();
                    // 此处应该使用Handler或发送广播进行更新,不能直接更新控件
                    Message msg = handler.obtainMessage();
                    msg.arg1 = progress;
                    handler.sendMessage(msg);

                    if (progress == 100) {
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
}
