/*
 * Robolectric test that walks the settings screen of a signed-in account in one pass. It covers
 * the version label, the do-not-disturb switch, cache clearing and the update check. It then
 * covers three pages opened from settings and the logout confirmation dialog.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.microforex.Harness;
import com.org.microforex.imconfig.UserPreferences;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsTest {

    @Test
    public void settingsSwitchNotificationsClearTheCacheAndOpenTheirPages() {
        Harness.signIn("13980000001", "设置者");
        Activity settings = PartnerTest.settings();
        assertEquals("V2.3.3", Me.text(settings, "version_code"));

        // The switch has no text of its own; its label is the first child of the switch's parent,
        // so this checks the row's layout order as well as the wording.
        TextView label = (TextView) ((ViewGroup) Me.find(settings, "notice_switch").getParent()).getChildAt(0);
        assertEquals("消息免打扰", label.getText().toString());
        Me.click(settings, "notice_switch");
        // One tap must both set the noticeTips preference and turn on downTimeToggle in the IM
        // status config.
        assertTrue(PreferenceUtils.read(settings, "noticeTips", false));
        assertTrue(UserPreferences.getStatusConfig().downTimeToggle);

        Me.click(settings, "clean_che");
        Me.clickInDialog("submit_button");
        // After the clear is confirmed in the dialog, the cache size label must read 0KB.
        assertEquals("0KB", Me.text(settings, "cache_size"));

        // The toast count is taken before the tap because the update check can end in either of
        // two ways: a new toast, or a dialog whose submit_button reads 立即更新. Either one passes.
        int toasts = ShadowToast.shownToastCount();
        Me.click(settings, "check_update");
        assertTrue(Harness.idleUntil(() -> ShadowToast.shownToastCount() > toasts
                || Me.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "submit_button", "立即更新") != null, 5000));

        Me.click(settings, "bangzhu_parent");
        // The help and about pages receive their addresses as the url extra, equal to the URLUtils
        // constants. The help list opens an activity whose index extra is 66.
        assertEquals(URLUtils.UserSocicalZhiNan, Harness.next(settings).getIntent().getStringExtra("url"));
        Me.click(settings, "about_us");
        assertEquals(URLUtils.AboutUsURL, Harness.next(settings).getIntent().getStringExtra("url"));
        Me.click(settings, "help_list");
        assertEquals(66, Harness.next(settings).getIntent().getIntExtra("index", 0));
        // Logout is only followed up to its confirmation dialog; nothing is confirmed, so the
        // account stays signed in.
        Me.click(settings, "logout_button");
        assertTrue(Me.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "content_textview",
                "你确定要退出旁人吗？"));
    }
}
