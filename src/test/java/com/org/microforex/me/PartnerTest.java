/*
 * Covers the invite code and the partner income screen. bind enters a code in the invite screen
 * reached from the settings and expects a given toast. Two chained bindings give the inviter one
 * direct invitee and one second-level invitee, which the income screen must count and list.
 * Raising both users' "ifSuper" and the inviter's "partnerIncome" in the store lets the partner
 * reward be withdrawn into "money". The last test swaps the invite URL for a socket that never
 * answers and destroys the screen while the request is pending.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.org.microforex.Harness;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.URLUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PartnerTest {

    /** The settings, opened from the signed-in user's page. */
    static Activity settings() {
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "setting_button");
        return Harness.next(main);
    }

    /** Binds the inviter's code from the settings of the signed-in user's page. */
    static void bind(String code, String answer) {
        Activity settings = settings();
        Me.click(settings, "update_yaoqingma_button");
        Activity invite = Harness.next(settings);
        ((EditText) Me.find(invite, "input_invite_code")).setText(code);
        Me.click(invite, "invite_code_submit_button");
        assertTrue(Me.toast(answer));
    }

    @Test
    public void invitedUsersAndTheirInviteesAreThePartnersIncome() {
        UserDataBean inviter = Harness.signIn("13960000001", "老大");
        UserDataBean invited = Harness.signIn("13960000002", "老二");
        Activity invite = Me.open(109);
        Me.click(invite, "invite_code_submit_button");
        // Submitting an empty code gives the prompt toast and binds nothing.
        assertTrue(Me.toast("请填写邀请码！"));
        bind(inviter.getUser().getAccount(), "绑定邀请人成功！");
        // A second attempt from the settings is turned away because a code is already bound.
        Me.click(settings(), "update_yaoqingma_button");
        assertTrue(Me.toast("已绑定邀请码！"));
        Harness.signIn("13960000003", "老三");
        // The third user binds to the invited user, so the inviter gains a second-level invitee.
        bind(invited.getUser().getAccount(), "绑定邀请人成功！");

        // The inviter becomes the app's user again, because the third user was signed in after it.
        new StaticMethodUtils().saveUserData(RuntimeEnvironment.getApplication(), inviter);
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "my_charm_value_button");
        Activity income = Harness.next(main);
        assertTrue(Me.shows(income, "title_text", "代理收入 (2人)"));
        assertTrue(Me.shows(income, "title_text", "团队管理奖 (新增2人)"));
        assertTrue(Me.shows(income, "left_text", "老二"));
        assertTrue(Me.shows(income, "right_text", "二级下线"));
        // The title's parent is taken as the agency section, so the withdraw button found under it
        // belongs to that section and not to another.
        View agency = (View) Me.find(income.getWindow().getDecorView(), "title_text", "代理收入 (2人)").getParent();
        // performClick is called directly, without the wait that Me.click adds.
        Me.find(agency, "tixian_button", null).performClick();
        assertEquals(H5webActivity.class, Harness.next(income).getClass());
    }

    @Test
    public void aPartnerDrawsThePartnerReward() {
        UserDataBean inviter = Harness.signIn("13960000005", "伯乐");
        UserDataBean invited = Harness.signIn("13960000006", "千里马");
        bind(inviter.getUser().getAccount(), "绑定邀请人成功！");
        // Both users are marked with "ifSuper" 1 and the inviter gets 100 of partner income before
        // the screen loads them.
        AccountTest.stored(invited).addProperty("ifSuper", 1);
        AccountTest.stored(inviter).addProperty("ifSuper", 1);
        AccountTest.stored(inviter).addProperty("partnerIncome", 100f);

        new StaticMethodUtils().saveUserData(RuntimeEnvironment.getApplication(), inviter);
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "my_charm_value_button");
        Activity income = Harness.next(main);
        assertTrue(Me.shows(income, "title_text", "合伙人 (1人)"));
        View partner = (View) Me.find(income.getWindow().getDecorView(), "title_text", "合伙人 (1人)").getParent();
        Me.find(partner, "tixian_button", null).performClick();
        assertTrue(Me.toast("提现成功！"));
        // Withdrawing moves the whole 100 into the inviter's stored "money", compared with no
        // tolerance.
        assertEquals(100f, AccountTest.stored(inviter).get("money").getAsFloat(), 0);
    }

    @Test
    public void withoutInviteesThePartnerDescriptionIsOffered() {
        Harness.signIn("13960000004", "独行");
        Activity income = Me.open(103);
        // With no invitees the income screen shows a dialog whose back button opens the
        // description page.
        Me.clickInDialog("back_button");
        assertEquals(URLUtils.DaiLiDescriptionURL, Harness.next(income).getIntent().getStringExtra("url"));
    }

    @Test
    public void leavingTheInviteScreenWhileTheCodeIsSentSurvivesTheSendingFailing() throws Exception {
        Harness.signIn("13960000007", "半路走");
        String url = URLUtils.UpdateInvitionCodeURL;
        // a server that takes the connection and never answers until it goes away
        try (ServerSocket silent = new ServerSocket(0)) {
            // URLUtils fields are static, so the swap reaches the screen; the finally block
            // restores the URL for the tests that run after this one.
            URLUtils.UpdateInvitionCodeURL = "http://127.0.0.1:" + silent.getLocalPort() + "/user/insertInvitationCode";
            ActivityController<OneFragmentActivity> invite = Robolectric.buildActivity(OneFragmentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 109)).setup();
            ((EditText) Me.find(invite.get(), "input_invite_code")).setText("13960000001");
            Me.click(invite.get(), "invite_code_submit_button");
            // Gives the request time to be sent before the screen goes away.
            Harness.idle(300);
            // The screen is paused, stopped and destroyed while the request is still waiting.
            invite.pause().stop().destroy();
            // Closing the socket makes the pending request fail only after the screen is gone.
            silent.close();
            // Lets the failure reach its callbacks; the test passes if nothing throws.
            Harness.idle(1000);
        } finally {
            URLUtils.UpdateInvitionCodeURL = url;
        }
    }
}
