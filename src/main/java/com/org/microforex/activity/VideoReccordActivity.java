/*
 * Shows a full-screen camera preview with one text button and picks the camera once, in onCreate.
 * The camera's life follows the activity: onResume opens it, the surface callbacks attach the
 * preview, and onPause, onDestroy and every failure release it through releaseCamera. The recorder
 * field doubles as the recording flag, so a click starts recording when it is null and stops
 * otherwise. Recording hands the unlocked camera to a MediaRecorder that writes an MP4 into the
 * external cache directory.
 */
package com.org.microforex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Records a video of the user with the front camera (the first camera if there is none): 录制
 * starts, 停止 ends and returns the file as "path" with RESULT_OK. A camera or recorder that fails
 * returns RESULT_CANCELED.
 */
public class VideoReccordActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Stays 0, the first camera, unless the loop in onCreate finds a front-facing one.
     */
    private int cameraId;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Set between surfaceCreated and surfaceDestroyed; null means there is no surface to draw the
     * preview on yet.
     */
    private SurfaceHolder surfaceHolder;
    private File videoFile;
    private TextView recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);

        recordButton = new TextView(this);
        recordButton.setText("录制");
        recordButton.setTextColor(Color.WHITE);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        recordButton.setPadding(padding, padding, padding, padding);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        root.addView(recordButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first front-facing camera wins; break keeps a later one from replacing it.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on each resume, as onPause lets go of it for other apps.
        try {
            camera = Camera.open(cameraId);
            // Turns only the on-screen preview by 90 degrees; the recorded file's rotation is set
            // separately through setOrientationHint.
            camera.setDisplayOrientation(90);
            if (surfaceHolder != null) {
                // When the surface outlived the pause, no new surfaceCreated call will come, so
                // the preview is reattached here by hand.
                surfaceCreated(surfaceHolder);
            }
        } catch (RuntimeException e) {
            fail();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        // releaseCamera drops any recording in progress, so the button goes back to its start
        // label.
        recordButton.setText("录制");
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            fail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    private void startRecording() {
        videoFile = new File(getExternalCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The camera must be unlocked before MediaRecorder.setCamera so that the recorder can use
        // it.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs this order: sources, then output format, then encoders, size and bit
        // rate, then the output file.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(640, 480);
        // 2 * 1024 * 1024 = 2,097,152 bits per second.
        recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        // Writes the sensor's mounting angle from CameraInfo as the MP4 rotation hint for players.
        recorder.setOrientationHint(info.orientation);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        if (surfaceHolder != null) {
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
        }
        try {
            recorder.prepare();
            // The label switches only after start succeeds; any failure in prepare or start ends
            // the screen through fail.
            recorder.start();
            recordButton.setText("停止");
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written.
            fail();
            return;
        }
        releaseCamera();
        setResult(RESULT_OK, new Intent().putExtra("path", videoFile.getAbsolutePath()));
        finish();
    }

    private void fail() {
        releaseCamera();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void releaseCamera() {
        // The recorder goes first because it holds the unlocked camera; nulling both makes repeat
        // calls from onPause, fail and onDestroy do nothing.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
