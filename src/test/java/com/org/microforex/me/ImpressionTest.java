/*
 * Fills in and publishes an impression of another user. The form is opened for the friend's id and
 * given two chosen pictures, and one of them is deleted in the gallery. The form must then keep
 * only the other picture and refuse to publish until both the title and the text are filled in.
 * The published record must name the friend as target and carry the title as its tag.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.org.microforex.Harness;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ImpressionTest {

    @Test
    public void aPictureDeletedInTheGalleryIsGoneOnReturnAndTheImpressionIsPublishedWithItsTitleAndText() throws Exception {
        UserDataBean friend = Harness.signIn("13990000011", "老同学");
        Harness.signIn("13990000012", "我");
        Activity form = Me.open(46, "msgID", friend.getUser().get_id());
        assertTrue(Me.shows(form, "my_location", "上海市上海市"));
        RecyclerView pictures = (RecyclerView) Me.find(form, "sublove_gview");
        // With no pictures yet, the first cell starts the picker that Me.answer then answers.
        pictures.getChildAt(0).performClick();
        ArrayList<String> chosen = AlbumTest.pictures("park", "lake");
        Me.answer(form, new Intent().putExtra("outputList", chosen));
        Harness.idle(50);
        // Once pictures are in, the first cell opens the gallery instead of the picker.
        pictures.getChildAt(0).performClick();
        Activity gallery = Harness.next(form);
        Me.click(gallery.getWindow().getDecorView(), "删除");
        // The gallery is finished by hand so returnTo can deliver its result to the form.
        gallery.finish();
        Me.returnTo(form, gallery);
        // Deleting the first picture leaves only the second path.
        assertEquals(Arrays.asList(chosen.get(1)), ((GridViewImageProAdapter) pictures.getAdapter()).getUploadImage());

        // The title is checked before the content, so each empty field gives its own toast in that
        // order.
        Me.click(form, "header_right_Button");
        assertTrue(Me.toast("请输入标题！"));
        ((EditText) Me.find(form, "dynamic_text")).setText("靠谱");
        Me.click(form, "header_right_Button");
        assertTrue(Me.toast("请输入内容！"));
        ((EditText) Me.find(form, "details_description")).setText("大学四年的上铺");
        Me.click(form, "header_right_Button");
        // The wait's outcome is not asserted; the toast check that follows is.
        Harness.idleUntil(form::isFinishing, 5000);
        assertTrue(Me.toast("发布成功！"));
        com.google.gson.JsonObject impression = Harness.server().store().records("dynamic").get(0);
        // Joins the target id and the tag with a space, so one assertion checks both fields.
        assertEquals(friend.getUser().get_id() + " 靠谱", impression.get("targetUserId").getAsString() + " "
                + impression.get("tag").getAsString());
    }
}
