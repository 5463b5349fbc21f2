/*
 * Publishes a picture post with a new tag from the circle tab, and a video post with a cover from
 * the video form. Each test fills the form through views found by name, submits, and starts the
 * uploads taken from Circle.uploadService. It then waits for the success toast and compares the
 * stored post and uploaded objects with what was entered. The picture test also passes through the
 * tag screen and hands its result back to the form. It ends by pulling the feed to see the new
 * post first.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.ReleaseTest;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.service.UploadOSSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aPostWithAPictureAndATagIsUploadedPublishedAndShownInTheFeed() throws Exception {
        UserDataBean me = Harness.signIn("13810000501", "晒图者");
        MainActivity main = Circle.mainOnCircle();
        Harness.view(main, "publish_button").performClick();
        Activity form = Harness.next(main);
        // Submitting an empty form must show the prompt for content or a picture and publish
        // nothing.
        Harness.view(form, "header_right_Button").performClick();
        assertEquals("请输入内容或者选择图片！", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(form, "msg_contents")).setText("晒图");

        // the tag: the first tap opens my tags, where a new one is added
        Harness.view(form, "current_type").performClick();
        Activity tags = Harness.next(form);
        ((EditText) Harness.view(tags, "eidt_type_text")).setText("美食");
        Harness.view(tags, "header_right_Button").performClick();
        // The tag screen finishes itself once the new tag is saved; ReleaseTest.handBack then
        // delivers its result to the form.
        assertTrue(Harness.idleUntil(tags::isFinishing, 5000));
        ReleaseTest.handBack(form, tags);
        assertEquals("美食", text(Harness.view(form, "current_type")));

        // a picture picked in the image selector
        ReleaseTest.addPicture(form, ((RecyclerView) Harness.view(form, "image_gridview")).getChildAt(0));
        // Fetched before the submit click and started after it, in the same order as the other
        // upload tests.
        UploadOSSService uploads = Circle.uploadService();
        Harness.view(form, "header_right_Button").performClick();
        Circle.startUploads(uploads);
        assertTrue(Harness.idleUntil(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // posts().get(0) is the newest post, the one just published.
        JsonObject post = Circle.posts().get(0);
        assertEquals(me.getUser().get_id(), post.get("userId").getAsString());
        assertEquals("晒图", post.get("content").getAsString());
        assertEquals("美食", post.get("classify").getAsString());
        String url = post.getAsJsonArray("imgUrl").get(0).getAsString();
        // The stored object's name is the last path segment of the image URL.
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(name) != null, 5000));

        // back on the circle, pulled down: the new post comes first
        XRecyclerView list = (XRecyclerView) Circle.view(Circle.page(main, 0), "recyclerview");
        Circle.pull(list, 400);
        // Row 1 is the first data row, so the new post must be first after the refresh.
        assertTrue(Harness.idleUntil(() -> "晒图".equals(Circle.content(list, 1)), 5000));
    }

    @Test
    public void aVideoIsUploadedWithItsCoverWhileTheProgressShowsThenPublished() throws Exception {
        UserDataBean me = Harness.signIn("13810000502", "拍视频者");
        File video = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "clip.mp4");
        // 300 KiB of bytes from a Random seeded with 7, so each run writes the same content, which
        // is compared byte for byte after the upload.
        byte[] bytes = new byte[300 * 1024];
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        // Gives the file one frame, at time 1, 72 wide and 128 high; the stored post's height is
        // later expected to be this 128.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        // the video tab's publish button, once the video is picked, opens the video form
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class);
        intent.putExtra("index", 95);
        intent.putExtra("videoPath", video.getAbsolutePath());
        intent.putExtra("msgType", 1);
        Activity form = Harness.open(intent);
        ((EditText) Harness.view(form, "msg_contents")).setText("我的视频");
        Harness.view(form, "type_select_button").performClick();
        // ReleaseTest.pick(5) chooses the category the form then shows as 动物萌宠.
        ReleaseTest.pick(5);
        assertEquals("动物萌宠", text(Harness.view(form, "dynamic_text")));

        UploadOSSService uploads = Circle.uploadService();
        Harness.view(form, "header_right_Button").performClick();
        // A short idle lets the progress dialog appear before it is looked up.
        Harness.idle(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Circle.startUploads(uploads);
        // This wait allows 10000 ms, twice the other waits in these tests.
        assertTrue(Harness.idleUntil(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After publishing, the progress dialog's tip text still ends with a percent sign.
        assertTrue(text(progress.findViewById(Circle.id("tipTextView"))).endsWith("%"));
        JsonObject post = Circle.posts().get(0);
        assertEquals(me.getUser().get_id(), post.get("userId").getAsString());
        assertEquals("我的视频", post.get("content").getAsString());
        assertEquals("动物萌宠", post.get("classify").getAsString());
        assertEquals(1, post.get("ifVideo").getAsInt());
        assertEquals(128, post.get("height").getAsInt());
        String videoUrl = post.get("videoUrl").getAsString();
        // The uploaded video object must equal the written file byte for byte.
        assertTrue(Arrays.equals(bytes, Harness.server().store().object(videoUrl.substring(videoUrl.lastIndexOf('/') + 1))));
        String cover = post.get("videoCoverUrl").getAsString();
        // The cover is checked only for presence, and it may reach the store after the success
        // toast.
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(cover.substring(cover.lastIndexOf('/') + 1)) != null, 5000));
    }
}
