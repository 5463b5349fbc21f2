/*
 * Covers the page background and the charm value. A stock background can be picked from the me
 * page, or an own picture can be uploaded; either way the URL stored on the server must match what
 * the app keeps. The charm screen must show the level and the points that one seeded post earned.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.org.microforex.Harness;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BackgroundAndCharmTest {

    static String background(UserDataBean user) {
        // Reads the user's "spaceBackImg" from the fake server's record; an absent field ends in
        // an exception rather than null.
        return Harness.server().store().user(user.getUser().get_id()).get("spaceBackImg").getAsString();
    }

    @Test
    public void aStockBackgroundPickedFromThePageBecomesThePagesBackground() {
        UserDataBean me = Harness.signIn("13940000001", "小海");
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "imageview_bg_me");
        Activity backgrounds = Harness.next(main);
        Me.click(backgrounds, "bg_image");
        assertTrue(Me.toast("修改背景成功！"));
        // Hands the finished background screen's result back to the main screen; it asserts that
        // screen is finishing.
        Me.returnTo(main, backgrounds);
        assertTrue(background(me).startsWith("http://storage.example/spaceback/"));
        // The URL saved under the "BGImage" preference must equal the server's, with "" read when
        // nothing is saved.
        assertEquals(background(me), PreferenceUtils.read(main, "BGImage", ""));
    }

    @Test
    public void anOwnPictureIsUploadedAsTheBackground() throws Exception {
        UserDataBean me = Harness.signIn("13940000002", "小山");
        // Opens the background screen directly by its index instead of through the me page.
        Activity backgrounds = Me.open(69);
        Me.click(backgrounds, "header_right_Button");
        Me.answer(backgrounds, new Intent().putExtra("outputList", AlbumTest.pictures("hill")));
        // The success toast is awaited only after the services run, and the stored object may
        // arrive later still.
        Harness.runServices();
        assertTrue(Me.toast("修改背景成功！"));
        String url = background(me);
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(url.substring(url.lastIndexOf('/') + 1)) != null, 5000));
    }

    @Test
    public void charmValueShowsTheLevelAndWhatEarnedIt() {
        UserDataBean me = Harness.signIn("13940000003", "阿彩");
        // One seeded post is what the charm screen credits with "+10"; video verification stays
        // "+0".
        PersonalPageTest.post(me.getUser().get_id(), "第一条动态", "");
        Activity main = PersonalPageTest.openMeTab();
        // The click waits for the button whose text is exactly the level name followed by the
        // value.
        Me.click(main, "charvalue_button", "新丁2010");
        Activity charm = Harness.next(main);
        assertEquals("新丁", Me.text(charm, "char_value_name"));
        assertEquals("2010", Me.text(charm, "char_value_value"));
        assertTrue(Me.shows(charm, "fabu_dongtai", "+10"));
        assertEquals("+0", Me.text(charm, "shipin_renzheng"));
    }
}
