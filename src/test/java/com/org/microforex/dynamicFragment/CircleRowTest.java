/*
 * One test runs every action on a row of the circle feed: like, unlike, follow and block from the
 * more dialog, opening the details screen, and deleting. Actions that call the server are awaited
 * through their toast, then checked against the posts and records the server keeps. Row positions
 * follow Circle.row, with the header at position 0 and posts newest first.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.org.microforex.Harness;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleRowTest {

    @Test
    public void aRowIsLikedUnlikedFollowedBlockedDeletedAndOpened() {
        UserDataBean author = Harness.signIn("13810000101", "行作者");
        String theirs = Circle.publish(author.getToken(), "别人的动态");
        UserDataBean me = Harness.signIn("13810000102", "行读者");
        String mine = Circle.publish(me.getToken(), "我的动态");
        MainActivity main = Circle.mainOnCircle();
        XRecyclerView list = (XRecyclerView) Circle.view(Circle.page(main, 0), "recyclerview");
        // At least two posts plus header and footer, so both rows exist before any tap.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() >= 2 + 2, 5000));
        // The count before deletion, against which the deletion's single removed row is measured.
        int rows = list.getAdapter().getItemCount();
        // the newest first: row 1 is my post, row 2 theirs

        Circle.row(list, 2, "like_image").performClick();
        assertTrue(Harness.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The count is updated on the row itself once the like succeeds.
        assertEquals("1", ((TextView) Circle.row(list, 2, "like_count")).getText().toString());
        Circle.row(list, 2, "like_image").performClick();
        // A second tap on a liked row is refused at once; no wait is needed, as the toast is
        // already set after performClick.
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        // liked on another device meanwhile, the row still shows it unliked: its tap takes the like back
        Circle.send(URLUtils.DynamicLikeUrl + me.getToken(), "targetId", mine);
        Circle.row(list, 1, "like_image").performClick();
        assertTrue(Harness.idleUntil(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The server's newest post, get(0), is mine, so its empty likes show the row's tap undid
        // the like sent from the other client.
        assertEquals(0, Circle.posts().get(0).getAsJsonArray("likes").size());

        Circle.row(list, 2, "more_icon").performClick();
        Circle.tapInDialog("attention_but");
        assertTrue(Harness.idleUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Circle.row(list, 2, "more_icon").performClick();
        Circle.tapInDialog("black_button");
        assertTrue(Harness.idleUntil(() -> "拉黑成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Exactly one blacklist record targets the author after blocking from the row.
        assertEquals(1, Harness.server().store().records("blacklist").stream()
                .filter(r -> r.get("tarId").getAsString().equals(author.getUser().get_id())).count());

        // A null idName returns the whole row, so this taps the row and not one of its buttons.
        Circle.row(list, 2, null).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OneFragmentActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is OneFragmentActivity with index 41 and the post's id in msgID.
        assertEquals(41, details.getIntExtra("index", 0));
        assertEquals(theirs, details.getStringExtra("msgID"));

        Circle.row(list, 1, "more_icon").performClick();
        Circle.tapInDialog("delete_but");
        // Deleting removes one row from the list; the server loses my post and keeps theirs.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == rows - 1, 5000));
        assertFalse(Circle.posts().stream().anyMatch(p -> p.get("_id").getAsString().equals(mine)));
        assertTrue(Circle.posts().stream().anyMatch(p -> p.get("_id").getAsString().equals(theirs)));
    }
}
