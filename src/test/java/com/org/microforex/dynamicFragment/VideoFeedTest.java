/*
 * Fills the store with 26 video posts by one author, 15 in 随拍 and 11 in 动物萌宠. A second user then
 * checks the main screen's video tab and one category page. Both grids load a first page and then
 * one more item when scrolled to the end. Tapping a cell starts the details screen with index 41,
 * and tapping the newest post opens its category page. A video returned to the category through
 * onActivityResult starts the video form with index 95.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.org.microforex.Harness;
import com.org.microforex.ReleaseTest;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.meFragment.bean.UserDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    @Test
    public void hotVideosAndACategoryPageAndOpenTheirPosts() {
        UserDataBean author = Harness.signIn("13810000201", "拍客");
        // For i from 1 to 15 the classify is 随拍 and from 16 to 26 it is 动物萌宠, so the newest post,
        // i = 26, is in 动物萌宠.
        for (int i = 1; i <= 26; i++) {
            Circle.publish(author.getToken(), "视频" + i, "ifVideo", "1", "videoUrl", "http://storage.example/v" + i + ".mp4",
                    "videoCoverUrl", "http://storage.example/v" + i + ".jpg", "width", "720.0", "height", "1280.0",
                    "classify", i <= 15 ? "随拍" : "动物萌宠");
        }
        // Index 25 is the oldest of the 26 posts, as index 0 is the newest.
        String oldest = Circle.posts().get(25).get("_id").getAsString();
        Harness.signIn("13810000202", "看客");
        MainActivity main = Circle.mainOnCircle();
        Harness.view(main, "menu_two").performClick();
        XRecyclerView grid = (XRecyclerView) Circle.view(Circle.page(main, 1), "recyclerview");
        // The first page holds 25 of the 26 posts plus the two extra items.
        assertTrue(Harness.idleUntil(() -> grid.getAdapter().getItemCount() == 25 + 2, 5000));
        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
        // Scrolling to the last item loads the 26th post.
        assertTrue(Harness.idleUntil(() -> grid.getAdapter().getItemCount() >= 26 + 2, 5000));

        // newest first, the others' posts after mine: my oldest post (随拍) opens its details as a video post
        Circle.row(grid, 26, null).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(41, details.getIntExtra("index", 0));
        assertEquals(oldest, details.getStringExtra("msgID"));
        // The video post's details intent also carries dynamicType 10.
        assertEquals(10, details.getIntExtra("dynamicType", 0));

        // the newest post (动物萌宠) opens its category: ten a page
        grid.scrollToPosition(1);
        Harness.idle(200);
        Circle.row(grid, 1, null).performClick();
        Activity category = Harness.next(main);
        assertEquals("动物萌宠", ((TextView) Harness.view(category, "header_title")).getText().toString());
        XRecyclerView categoryGrid = (XRecyclerView) Harness.view(category, "recyclerview");
        // The category holds 11 posts; its first page shows 10 of them.
        assertTrue(Harness.idleUntil(() -> categoryGrid.getAdapter().getItemCount() == 10 + 2, 5000));
        categoryGrid.smoothScrollToPosition(categoryGrid.getAdapter().getItemCount() - 1);
        assertTrue(Harness.idleUntil(() -> categoryGrid.getAdapter().getItemCount() >= 11 + 2, 5000));
        Circle.row(categoryGrid, 11, null).performClick();
        Intent video = shadowOf(category).getNextStartedActivity();
        assertEquals(41, video.getIntExtra("index", 0));
        // Row 11 is the category's oldest post, i = 16, which is also the 11th newest overall,
        // posts().get(10).
        assertEquals(Circle.posts().get(10).get("_id").getAsString(), video.getStringExtra("msgID"));

        // a video chosen on the device for the category goes to the publish editor
        ShadowContentResolver.registerProviderInternal("media", new ReleaseTest.MediaStoreWith("/sdcard/clip.mp4"));
        // The category page's first fragment is the one that handles the picker's result.
        Fragment child = ((FragmentActivity) category).getSupportFragmentManager().getFragments().get(0);
        // Delivers request code 1, RESULT_OK and a video content URI as the picker's result.
        child.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        Intent editor = shadowOf(category).getNextStartedActivity();
        assertEquals(95, editor.getIntExtra("index", 0));
        assertEquals("/sdcard/clip.mp4", editor.getStringExtra("videoPath"));
    }
}
