/*
 * Tests of the circle's rules. Signed out, the feed shows its empty invitation, and a saved token
 * the server rejects sends the user to LoginActivity. On the details screen, tipping one's own
 * post, tipping beyond the saved balance, an empty comment and a post deleted meanwhile are each
 * refused with a toast. Both tests switch users by signing in again over the same preferences.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.org.microforex.Harness;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

    @Test
    public void signedOutTheFeedInvitesToJoinAndWithAnExpiredTokenItAsksForALogin() {
        MainActivity signedOut = Circle.mainOnCircle();
        DynamicCircleFragment circle = (DynamicCircleFragment) Circle.page(signedOut, 0);
        // With nobody signed in, the feed shows the empty view and its text instead of a list.
        assertEquals(View.VISIBLE, Circle.view(circle, "empty_view").getVisibility());
        assertEquals("这里还空空的", ((TextView) Circle.view(circle, "content_middle")).getText().toString());

        Harness.signIn("13810000801", "过期者");
        // Overwriting the saved token after signing in makes the next feed request use a token the
        // server does not know.
        PreferenceUtils.save(signedOut, "token", "expired");
        MainActivity expired = Circle.mainOnCircle();
        // The feed's request has to answer before the login screen is started.
        Harness.idle(500);
        Intent login = shadowOf(expired).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void detailsRefuseTippingMyselfOrBeyondMyCoinsAnEmptyCommentAndAMissingPost() {
        UserDataBean author = Harness.signIn("13810000802", "规则作者");
        String mine = Circle.publish(author.getToken(), "我自己的");
        Activity screen = PostDetailsTest.details(mine);
        XRecyclerView list = (XRecyclerView) Harness.view(screen, "recyclerview");
        assertTrue(Harness.idleUntil(() -> "我自己的".equals(Circle.content(list, 1)), 5000));
        Circle.row(list, 1, "da_shang_image").performClick();
        // Tipping one's own post is refused by the row itself, before any dialog opens.
        assertEquals("不能给自己打赏！", ShadowToast.getTextOfLatestToast());
        Harness.view(screen, "comment_button").performClick();
        // An empty comment is refused at once, as the toast is checked with no wait.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

        Harness.signIn("13810000803", "穷读者");
        // With "values" saved as 3, the tip dialog's submit is refused with the insufficient-coins
        // toast.
        PreferenceUtils.save(screen, "values", 3);
        Activity theirs = PostDetailsTest.details(mine);
        XRecyclerView theirList = (XRecyclerView) Harness.view(theirs, "recyclerview");
        assertTrue(Harness.idleUntil(() -> "我自己的".equals(Circle.content(theirList, 1)), 5000));
        Circle.row(theirList, 1, "da_shang_image").performClick();
        Circle.tapInDialog("submit_button");
        assertEquals("金币不足，请及时充值！", ShadowToast.getTextOfLatestToast());

        // deleted meanwhile: the server's errmsg is shown
        Circle.send(URLUtils.DynamicDeleteUrl + author.getToken(), "id", mine);
        PostDetailsTest.details(mine);
        assertTrue(Harness.idleUntil(() -> "动态不存在！".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
