/*
 * Robolectric tests of the own-profile edit screens. Each test signs in a fresh account with its
 * own phone number through Harness, reaches the profile, fills one edit screen and then checks two
 * things: the toast, and the user record that stored() reads back from Harness's server store. The
 * general, exclusive and circle tests also check what happens on a second edit attempt, or what a
 * second signed-in account sees. Every test runs on a 2000dp-tall screen because of the h2000dp
 * qualifier.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileTest {

    /**
     * Looks up the server-side JSON record by the user's id, so assertions check what was
     * persisted rather than what a screen shows. Each call asks the store again, which is why the
     * circles test can poll it inside idleUntil.
     */
    static JsonObject stored(UserDataBean user) {
        return Harness.server().store().user(user.getUser().get_id());
    }

    @Test
    public void ownProfileFromThePageShowsTheDataAndTheCardsQrCode() {
        // The bean returned by signIn is the only handle on the new account; its id and account
        // number are what later checks compare against.
        UserDataBean me = Harness.signIn("13920000001", "林夕");
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "my_data_personal_data");
        // Whatever Harness.next yields after my_data_personal_data must be the profile, since the
        // checks below read user_name and user_number from it.
        Activity profile = Harness.next(main);
        assertTrue(Me.shows(profile, "user_name", "林夕"));
        // The shown number is compared with getAccount() from the sign-in bean, not with the phone
        // string passed to signIn.
        assertEquals(me.getUser().getAccount(), Me.text(profile, "user_number"));

        Me.click(profile, "scan_button");
        // The QR image lives in a dialog, not in the activity, so it is looked up in the latest
        // dialog's decor view.
        ImageView qr = (ImageView) Me.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "qr_code_img", null);
        // The cast throws ClassCastException if the drawable is not a BitmapDrawable, so the test
        // also fails when no bitmap image was set.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void baseDataIsSavedAndShownOnTheProfile() {
        UserDataBean me = Harness.signIn("13920000002", "阿梅");
        Activity profile = Me.profile(me);
        Me.click(profile, "edit_base_data_button");
        Activity edit = Harness.next(profile);
        ((EditText) Me.find(edit, "nick_name")).setText("梅子");
        ((EditText) Me.find(edit, "personal_desc")).setText("喜欢旅行和摄影");
        Me.click(edit, "age_select");
        Me.pick(2);
        // The interest picker is used twice with one grid item each round, which is what the
        // individuality array size of 2 at the end relies on.
        Me.click(edit, "personality_profile_relative");
        Me.clickItem(edit, "gridview", 0);
        Me.click(edit, "interest_submit");
        Me.click(edit, "personality_profile_relative");
        Me.clickItem(edit, "gridview", 1);
        Me.click(edit, "interest_submit");
        Me.click(edit, "header_right_Button");
        assertTrue(Me.toast("修改成功！"));
        // Besides the toast, the save must also finish the edit screen.
        assertTrue(edit.isFinishing());

        // A new profile activity is opened for the user's id, so the checks read a freshly built
        // screen instead of the old one.
        profile = Me.open(104, "userID", me.getUser().get_id());
        assertTrue(Me.shows(profile, "user_name", "梅子"));
        assertEquals("喜欢旅行和摄影", Me.text(profile, "jiaoyou_xuanya"));
        // Whatever age the pick at position 2 produced, the text shown on the edit screen must
        // equal the stored age string.
        assertEquals(Me.text(edit, "age_textview"), stored(me).get("age").getAsString());
        assertEquals(2, stored(me).getAsJsonArray("individuality").size());
    }

    @Test
    public void generalDataNeedsEveryFieldIsSavedAndThenWaitsThirtyDaysWithTheVipOffer() {
        UserDataBean me = Harness.signIn("13920000003", "老周");
        Activity profile = Me.profile(me);
        Me.click(profile, "edit_teshu_data_button");
        Activity edit = Harness.next(profile);
        // Saving the untouched form is refused with the industry prompt, before any field is
        // filled.
        Me.click(edit, "header_right_Button");
        assertTrue(Me.toast("请选择所在行业！"));

        Me.click(edit, "zhiye_select");
        // Industry is chosen in its own list activity; its first row is taken and the result goes
        // back to the edit screen.
        Activity industries = Harness.next(edit);
        Me.clickItem(industries, null, 0);
        Me.returnTo(edit, industries);
        Me.click(edit, "ganqing_select");
        Me.pick(1);
        Me.click(edit, "jiaoyou_select");
        Me.pick(2);
        // The interest and skill pickers each take one item from each of two grids; interest is
        // then asserted to hold 2 entries.
        Me.click(edit, "interest_select");
        Me.clickItem(edit, "interest_gview1", 0);
        Me.clickItem(edit, "interest_gview2", 0);
        Me.click(edit, "interest_submit");
        Me.click(edit, "jineng_select");
        Me.clickItem(edit, "interest_gview1", 0);
        Me.clickItem(edit, "interest_gview2", 1);
        Me.click(edit, "interest_submit");
        Me.click(edit, "header_right_Button");
        // The save only goes through after the confirmation dialog's submit_button.
        Me.clickInDialog("submit_button");
        assertTrue(Me.toast("修改成功！"));
        JsonObject user = stored(me);
        assertEquals(Me.text(edit, "zhiye_textview"), user.get("profession").getAsString());
        // The pick at position 2 on jiaoyou_select is asserted to be stored as findTag 3. The same
        // value is checked again after the later edit, which changes only ganqing.
        assertEquals(3, user.get("findTag").getAsInt());
        assertEquals(2, user.getAsJsonArray("interest").size());

        profile = Me.profile(me);
        Me.click(profile, "edit_teshu_data_button");
        Me.clickInDialog("submit_button");
        // Right after a save, a second attempt does not reach the form: confirming the dialog
        // starts an activity whose index extra is 61, the VIP offer named in the method name.
        assertEquals(61, Harness.next(profile).getIntent().getIntExtra("index", 0));

        // as a VIP purchase resets the wait: changing only 情感状态 keeps 交友目的
        PreferenceUtils.save(profile, "specialUpdateTime", 0L);
        // With specialUpdateTime stored as 0, the same button now opens the editable form again,
        // which the ganqing_select step on it relies on.
        Me.click(profile, "edit_teshu_data_button");
        Activity again = Harness.next(profile);
        Me.click(again, "ganqing_select");
        Me.pick(0);
        Me.click(again, "header_right_Button");
        Me.clickInDialog("submit_button");
        // No toast is checked here; the test waits up to 5000 for the screen to finish before it
        // reads the record.
        assertTrue(Harness.idleUntil(again::isFinishing, 5000));
        assertEquals(3, stored(me).get("findTag").getAsInt());
    }

    @Test
    public void exclusiveDataTakesASchoolFromTheServersListAndIsSavedOnlyOnce() {
        UserDataBean me = Harness.signIn("13920000004", "小林");
        Activity profile = Me.profile(me);
        Me.click(profile, "edit_normal_data_button");
        Activity edit = Harness.next(profile);
        // The school comes from a list screen in two steps: a province row, then a school row. The
        // chosen name must then appear on the edit screen.
        Me.click(edit, "country_text_select");
        Activity schools = Harness.next(edit);
        Me.click(schools, "name", "上海市");
        Me.click(schools, "name", "同济大学");
        Me.returnTo(edit, schools);
        assertEquals("同济大学", Me.text(edit, "school_textview"));
        Me.click(edit, "country_select");
        // The area picker's result is supplied as an Intent with province, city and district
        // extras. The stored home is their plain concatenation: 浙江省 + 杭州市 + 西湖区 gives 浙江省杭州市西湖区.
        Me.answer(edit, new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("district", "西湖区"));
        ((EditText) Me.find(edit, "xingshi_textview")).setText("林");
        Me.click(edit, "header_right_Button");
        Me.clickInDialog("submit_button");
        assertTrue(Me.toast("修改成功！"));
        assertEquals("同济大学", stored(me).get("school").getAsString());
        assertEquals("浙江省杭州市西湖区", stored(me).get("home").getAsString());

        profile = Me.open(104, "userID", me.getUser().get_id());
        assertTrue(Me.shows(profile, "shool_text", "同济大学"));
        // A second tap after a successful save shows a dialog instead of the form; its text says
        // the exclusive data can change only once and that VIP grants another change.
        Me.click(profile, "edit_normal_data_button");
        assertTrue(Me.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "content_textview",
                "专属资料只能修改一次，注册VIP可立即获得再次修改机会。"));
    }

    /**
     * Builds the area picker's result with four extras. The biz_area value is what the work circle
     * stores as gzListBusiness, for example 漕河泾.
     */
    static Intent place(String province, String city, String district, String bizArea) {
        return new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district)
                .putExtra("biz_area", bizArea);
    }

    @Test
    public void circlesAreSavedAndOnceEncryptedOthersSeeThemHidden() {
        UserDataBean me = Harness.signIn("13920000005", "阿斌");
        Activity profile = Me.profile(me);
        Me.click(profile, "edit_shemi_data_button");
        Activity edit = Harness.next(profile);
        Me.click(edit, "work_circle_select");
        Me.answer(edit, place("上海市", "上海城区", "徐汇区", "漕河泾"));
        Me.click(edit, "live_circle_select");
        Me.answer(edit, place("上海市", "上海城区", "黄浦区", "南京东路"));
        Me.click(edit, "traffic_cricle_select");
        Me.pick(2);
        Me.click(edit, "header_right_Button");
        Me.clickInDialog("submit_button");
        assertTrue(Me.toast("修改成功！"));
        // Only the work circle's business area is checked in the store; the live circle's values
        // are not asserted.
        assertEquals("漕河泾", stored(me).get("gzListBusiness").getAsString());
        // The traffic pick at position 2 is asserted as stored value 3, and the profile shows it
        // as 自驾.
        assertEquals(3, stored(me).get("trafficCircle").getAsInt());

        profile = Me.open(104, "userID", me.getUser().get_id());
        assertTrue(Me.shows(profile, "traffic_cricle_text", "自驾"));
        Me.click(profile, "circle_jiami_switch");
        // The switch's effect reaches the store asynchronously, so the store is polled. has() is
        // checked first because Gson's get() returns null for a missing key, and getAsInt on that
        // would throw.
        assertTrue(Harness.idleUntil(() -> stored(me).has("circleEncrypt")
                && stored(me).get("circleEncrypt").getAsInt() == 2, 5000));

        // Signing in a second account makes the reopened profile a stranger's view, where the
        // encrypted circles read 已加密 instead of their values.
        Harness.signIn("13920000006", "路人");
        profile = Me.open(104, "userID", me.getUser().get_id());
        assertTrue(Me.shows(profile, "work_circle_text", "已加密"));
        assertEquals("已加密", Me.text(profile, "traffic_cricle_text"));
    }
}
