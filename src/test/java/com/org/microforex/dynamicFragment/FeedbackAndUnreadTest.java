/*
 * Drives two flows end to end under Robolectric against the harness's server. The first sends
 * feedback from the settings screen with a picture. The second has a comment on the user's post
 * raise an unread count whose header leads to the unread list. Each test signs users in through
 * Harness, acts on views looked up by resource name, and waits with Harness.idleUntil for a toast,
 * a preference or a server record. It then checks what the server store holds. In the picture flow
 * the upload service is fetched before the submit click and started only after it.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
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
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class FeedbackAndUnreadTest {

    /**
     * Casts to TextView and copies its text, so a named view that is not a TextView fails the test
     * with ClassCastException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void feedbackFromTheSettingsIsSentWithAPictureAndThePhoneModel() throws Exception {
        UserDataBean me = Harness.signIn("13810000701", "反馈者");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class);
        intent.putExtra("index", 17);
        Activity settings = Harness.open(intent);
        Harness.view(settings, "help_list").performClick();
        Activity form = Harness.next(settings);
        // The form fills the phone-type field itself, with manufacturer and model joined by one
        // space. The stored feedback record is later expected to carry the same string.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(Harness.view(form, "phone_type")));
        ((EditText) Harness.view(form, "msg_contents")).setText("希望加个夜间模式");
        ReleaseTest.addPicture(form, ((RecyclerView) Harness.view(form, "sublove_gview")).getChildAt(0));
        UploadOSSService uploads = Circle.uploadService();
        Harness.view(form, "header_right_Button").performClick();
        Circle.startUploads(uploads);
        assertTrue(Harness.idleUntil(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(form.isFinishing());
        // findFirst().get() throws NoSuchElementException, failing the test, if no feedback record
        // has the signed-in user's id.
        JsonObject feedback = Harness.server().store().records("feedback").stream()
                .filter(f -> f.get("userId").getAsString().equals(me.getUser().get_id())).findFirst().get();
        assertEquals("希望加个夜间模式", feedback.get("content").getAsString());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, feedback.get("model").getAsString());
        String url = feedback.get("imgUrls").getAsString();
        // The stored object's name is the part of the URL after the last slash. The object may
        // reach the store after the toast, so this waits up to 5000 ms as well.
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(url.substring(url.lastIndexOf('/') + 1)) != null, 5000));
    }

    @Test
    public void aCommentOnMyPostRaisesTheCountWhoseHeaderLeadsToTheUnreadList() {
        UserDataBean other = Harness.signIn("13810000702", "评论者");
        UserDataBean me = Harness.signIn("13810000703", "被评论者");
        String postId = Circle.publish(me.getToken(), "求评论");
        MainActivity main = Circle.mainOnCircle();
        // The comment goes straight to the endpoint with the other user's token, not through the
        // UI, so only the running main screen can pick up the new count.
        Circle.send(URLUtils.DynamicPublishCommentUrl + other.getToken(), "yhId", postId,
                "byUserId", me.getUser().get_id(), "commentText", "来了");
        assertTrue(Harness.idleUntil(() -> PreferenceUtils.read(main, "dynamicCount", 0) == 1, 5000));

        XRecyclerView list = (XRecyclerView) Circle.view(Circle.page(main, 0), "recyclerview");
        Circle.pull(list, 400);
        assertTrue(Harness.idleUntil(() -> Circle.row(list, 1, "dynamic_header_linear").getVisibility() == View.VISIBLE, 5000));
        assertEquals("你有 1 条新消息！", text(Circle.row(list, 1, "tips_content_header")));
        Circle.row(list, 1, "dynamic_header_linear").performClick();
        // Reading with a default of -1 means a missing key fails the check; clicking the header
        // must write 0.
        assertEquals(0, PreferenceUtils.read(main, "dynamicCount", -1));
        Activity unread = Harness.next(main);
        XRecyclerView news = (XRecyclerView) Harness.view(unread, "recyclerview");
        // One data row plus the two extra items that every expected count in these tests adds.
        assertTrue(Harness.idleUntil(() -> news.getAdapter().getItemCount() == 1 + 2, 5000));
        assertEquals("评论者", text(Circle.row(news, 1, "user_name")));
        assertEquals("来了", text(Circle.row(news, 1, "content_text")));
        Circle.row(news, 1, null).performClick();
        Intent details = shadowOf(unread).getNextStartedActivity();
        // 41 is the same index PostDetailsTest uses to open a post's details, and msgID carries
        // the commented post.
        assertEquals(41, details.getIntExtra("index", 0));
        assertEquals(postId, details.getStringExtra("msgID"));
    }
}
