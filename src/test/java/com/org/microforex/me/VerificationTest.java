/*
 * Robolectric tests of video and ID-card verification. For video, a front-facing camera is
 * registered so the recording screen can run, and the test writes bytes to the path it returns.
 * Submitting then starts UploadOSSService, after which the store must hold the object and a
 * videoAuth record in review. Two shadows, BusyCamera and RefusingRecorder, inject camera and
 * recorder failures to check that the recorder releases the camera and finishes canceled. For ID
 * cards, the MediaScanner provider and takePhoto answer for the camera and crop screens so that
 * two photos can be uploaded.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.activity.VideoReccordActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VerificationTest {

    static boolean uploaded(String url) {
        // The object key is the text after the last '/' of the URL; a URL ending in /v/abc.mp4
        // gives abc.mp4. With no '/', lastIndexOf gives -1 and the whole string is the key. The
        // store is polled until that object exists.
        return Harness.idleUntil(() -> Harness.server().store().object(url.substring(url.lastIndexOf('/') + 1)) != null, 5000);
    }

    @Test
    public void aRecordedVideoIsPlayedUploadedAndSentForReview() throws Exception {
        UserDataBean me = Harness.signIn("13990000001", "视频君");
        Activity profile = Me.open(104, "userID", me.getUser().get_id());
        Me.click(profile, "shipin_renzheng_linear");
        Activity video = Harness.next(profile);
        Me.click(video, "submit_button");
        // Submitting before anything is recorded is refused with a toast.
        assertTrue(Me.toast("请先录制视频！"));

        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing before the recorder screen is started.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        Me.click(video, "right_text", "录制");
        Activity recorder = Harness.next(video);
        Me.click(recorder.getWindow().getDecorView(), "录制");
        Me.click(recorder.getWindow().getDecorView(), "停止");
        // The 录制 then 停止 steps leave a result Intent whose path extra names the output file.
        String path = shadowOf(recorder).getResultIntent().getStringExtra("path");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The test writes 2048 zero bytes at that path itself, so a file exists there for
            // playback and upload.
            out.write(new byte[2048]);
        }
        Me.returnTo(video, recorder);
        Me.click(video, "video_button");
        assertEquals("file://" + path, shadowOf((VideoView) Me.find(video, "videoView")).getVideoPath());

        // The service instance is taken before submit so that it can later be asked whether it
        // stopped itself.
        UploadOSSService service = Harness.service(UploadOSSService.class);
        Me.click(video, "submit_button");
        // peekNextStartedService leaves the start Intent queued, so reading the video name from
        // its imageBean extra does not consume it before runServices.
        String name = ((UploadImageBean) shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()
                .getSerializableExtra("imageBean")).getVideoName().get(0);
        Harness.runServices();
        // the service stops itself only once the video is stored
        assertTrue(Harness.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000));
        assertNotNull(Harness.server().store().object(name));
        assertTrue(Me.toast("上传成功,等待审核..."));
        JsonObject auth = Harness.server().store().user(me.getUser().get_id()).getAsJsonObject("videoAuth");
        // Status 0 is the state that a second account's view of the profile shows as 审核中.
        assertEquals(0, auth.get("status").getAsInt());
        assertTrue(uploaded(auth.get("url").getAsString()));
        Harness.signIn("13990000003", "围观者");
        assertTrue(Me.shows(Me.open(104, "userID", me.getUser().get_id()), "shi_pin_state", "审核中"));
    }

    /** The recording screen opened with the front camera. */
    static ActivityController<VideoReccordActivity> recorder() {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // setup() drives the activity through create, start and resume, so the camera has already
        // been opened by the time the controller is returned.
        return Robolectric.buildActivity(VideoReccordActivity.class).setup();
    }

    @Test
    public void theRecorderLetsGoOfTheCameraInTheBackgroundAndTakesItBackOnReturn() {
        ActivityController<VideoReccordActivity> screen = recorder();
        // The private camera field is read by reflection so its shadow can report release;
        // renaming that field breaks this test.
        android.hardware.Camera camera = ReflectionHelpers.getField(screen.get(), "camera");
        View window = screen.get().getWindow().getDecorView();
        assertTrue(Me.click(window, "录制"));
        screen.pause();
        // Pausing in the middle of a recording must release the camera.
        assertTrue(shadowOf(camera).isReleased());
        screen.resume();
        assertTrue(Me.click(window, "录制"));
        assertTrue(Me.click(window, "停止"));
        // After resume, the same window can record and stop again and the screen reports
        // RESULT_OK, which requires a working camera again.
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    /** A camera that another app holds, when busy is set. */
    @Implements(android.hardware.Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Static, so it stays set for later screens in the same test until it is reset, as the
         * failure test does after its first case.
         */
        static boolean busy;

        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            // When busy, open throws a RuntimeException as the platform does for an unavailable
            // camera; otherwise it defers to the normal shadow.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    /** A recorder whose start or stop, as refuses names, the device refuses. */
    @Implements(MediaRecorder.class)
    public static class RefusingRecorder extends ShadowMediaRecorder {
        /**
         * Holds "start", "stop" or null; any other value leaves both methods behaving normally.
         */
        static String refuses;

        @Implementation
        protected void start() {
            // Start fails with IllegalStateException and stop with a plain RuntimeException, so
            // the screen is checked against both exception types.
            if ("start".equals(refuses)) {
                throw new IllegalStateException();
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if ("stop".equals(refuses)) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Test
    @Config(shadows = {BusyCamera.class, RefusingRecorder.class})
    public void aCameraOrRecorderThatFailsClosesTheRecorderCanceled() {
        BusyCamera.busy = true;
        VideoReccordActivity busy = recorder().get();
        assertTrue(busy.isFinishing());
        // With the camera busy, building the screen must finish it at once with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(busy).getResultCode());
        BusyCamera.busy = false;
        // Each pass builds a new screen. A start refusal fails on 录制 alone, while a stop refusal
        // fails only on 停止, hence the extra tap in the stop case. In both cases the screen must
        // finish canceled and the camera must be released.
        for (String refused : new String[] {"start", "stop"}) {
            RefusingRecorder.refuses = refused;
            VideoReccordActivity screen = recorder().get();
            android.hardware.Camera camera = ReflectionHelpers.getField(screen, "camera");
            View window = screen.getWindow().getDecorView();
            assertTrue(Me.click(window, "录制"));
            if (refused.equals("stop")) {
                assertTrue(Me.click(window, "停止"));
            }
            // The refused name is the assertion message, so a failure names the failing case.
            assertTrue(refused, screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertTrue(refused, shadowOf(camera).isReleased());
        }
    }

    /** The device's media scanner, which Android asks about a file:// photo output before the camera runs. */
    public static class MediaScanner extends Harness.Provider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Any call is answered with the file Uri of the path argument under EXTRA_STREAM; the
            // method and extras are ignored.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

    }

    /** The camera (then the crop screen) writes the photo where the screen asked and answers OK. */
    static void takePhoto(Activity screen, String slot) throws Exception {
        Me.click(screen, slot);
        // Peeking keeps the capture Intent queued. Its EXTRA_OUTPUT Uri names the file the screen
        // expects the photo in.
        Intent capture = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small but decodable JPEG is written there so the screen finds a real image at the
            // path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Two empty answers are given because the capture result leads the screen to a second
        // for-result step, the crop screen.
        Me.answer(screen, new Intent());
        Me.answer(screen, new Intent());
    }

    @Test
    public void idCardPhotosAreUploadedAndSentForReview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage must report mounted, and the provider must be registered under
        // MediaStore.AUTHORITY, before the screen builds its capture request.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        UserDataBean me = Harness.signIn("13990000002", "证件君");
        Activity profile = Me.open(104, "userID", me.getUser().get_id());
        Me.click(profile, "shen_fen_renzheng_linear");
        Activity id = Harness.next(profile);
        Me.click(id, "upload_button");
        // Uploading with no photos is refused with a toast.
        assertTrue(Me.toast("请选择图片！"));
        takePhoto(id, "image_one");
        takePhoto(id, "image_two");
        Me.click(id, "upload_button");
        Harness.runServices();
        assertTrue(Me.toast("图片提交成功！等待审核中..."));
        JsonObject auth = Harness.server().store().user(me.getUser().get_id()).getAsJsonObject("idCardAuth");
        assertEquals(0, auth.get("status").getAsInt());
        // Both image URLs in idCardAuth must name stored objects; the status is 0 as with video.
        assertTrue(uploaded(auth.get("frontUrl").getAsString()));
        assertTrue(uploaded(auth.get("idCardUrl").getAsString()));
    }
}
