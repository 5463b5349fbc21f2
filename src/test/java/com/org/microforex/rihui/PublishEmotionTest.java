/*
 * Drives the emotion publish form (OneFragmentActivity index 89) through each required-field check
 * in turn, then publishes. It checks that success leads to the gift screen and that the server
 * stored the chosen values.
 */
package com.org.microforex.rihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.activity.OneFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a 同行 from the emotion publish form (index 89). */
@RunWith(RobolectricTestRunner.class)
public class PublishEmotionTest {

    @Test
    public void formAsksForEachRequiredFieldThenPublishesAndGoesOnToTheGift() {
        String me = Harness.signIn("13911060001", "发布同行").getUser().get_id();
        Activity form = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 89));
        // asked[i] pairs with answers[i]. Each round presses publish, expects the toast for the
        // first field still empty, then fills that field. The form must check fields in this
        // order, or the toasts will not match.
        String[] asked = {"请选择出行方式！", "请选择出行主题！", "请选择出行时间！", "请选择始发站！", "请选择终点站！"};
        Runnable[] answers = {
                () -> {
                    Harness.view(form, "go_way_select_button").performClick();
                    Rihui.pick(1);
                },
                () -> {
                    Harness.view(form, "goway_theme_select").performClick();
                    Rihui.pick(0);
                },
                () -> {
                    Harness.view(form, "time_textview_relative").performClick();
                    // The 8 and 0 picked here are the hour and minute that the stored datetime is
                    // checked to end with ("08:00").
                    Rihui.pick(1, 8, 0);
                },
                () -> ((EditText) Harness.view(form, "traffic_start_edit")).setText("发布站甲"),
                () -> ((EditText) Harness.view(form, "traffic_end_edit")).setText("发布站乙")};
        // Five rounds each add one field. Only after the last round does the publish below go
        // through.
        for (int i = 0; i < asked.length; i++) {
            Harness.view(form, "header_right_Button").performClick();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            answers[i].run();
        }
        Harness.view(form, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After "发布成功！", the form starts OneFragmentActivity index 8 and passes the new post's id
        // as msgID.
        Intent gift = Rihui.started(form);
        assertEquals(8, gift.getIntExtra("index", 0));

        // The post is read back from the server's "yh" records using that msgID, so the stored
        // fields can be compared with what was entered.
        JsonObject post = Rihui.record("yh", gift.getStringExtra("msgID"));
        assertEquals(me, post.get("userId").getAsString());
        // A post from this form is tagged 同行, and its userId is the signed-in user's _id.
        assertEquals("同行", post.get("tag").getAsString());
        assertEquals("发布站甲", post.get("start").getAsString());
        assertEquals("发布站乙", post.get("end").getAsString());
        assertTrue(post.get("datetime").getAsString().endsWith("08:00"));
    }
}
