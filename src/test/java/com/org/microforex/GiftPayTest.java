/*
 * Drives the gift, recharge, partnership and withdrawal screens under Robolectric and checks both
 * what the app shows and what the local server records. Each test signs users in through Harness,
 * opens a screen with extras and taps views found by id name. It follows each started activity
 * with next, then reads records from Harness.server().store(). Payments go only as far as a
 * created charge and a payment screen handed back as cancelled, so coin and partner state must
 * stay unchanged. The withdrawal goes through and moves the balance.
 */
package com.org.microforex;

import static com.org.microforex.ReleaseTest.click;
import static com.org.microforex.ReleaseTest.clickRow;
import static com.org.microforex.ReleaseTest.fields;
import static com.org.microforex.ReleaseTest.handBack;
import static com.org.microforex.ReleaseTest.last;
import static com.org.microforex.ReleaseTest.next;
import static com.org.microforex.ReleaseTest.open;
import static com.org.microforex.ReleaseTest.text;
import static com.org.microforex.ReleaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.SessionActivity;
import com.org.microforex.activity.MoneyToBankActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.wxapi.WXEntryActivity;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gifts to users, coin recharge and partnership payments (unpaid here), and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class GiftPayTest {

    @Test
    public void aGiftGivenInChatReachesTheUserAndTheSession() {
        String receiver = Harness.signIn("13700000101", "收礼人").getUser().get_id();
        // Signed in second, so the app's stored session is the giver's; the receiver is needed
        // only for its id, passed as msgID.
        String giver = Harness.signIn("13700000102", "送礼人").getUser().get_id();
        Activity gifts = open(ReleaseDetailsActivity.class, "index", 9, "requestType", 5, "msgID", receiver);
        AdapterView<?> grid = (AdapterView<?>) Harness.view(gifts, "gridview");
        // The gift grid fills from a network answer, so the looper is idled until all six gifts
        // are there.
        Harness.idleUntil(() -> grid.getCount() == 6, 5000);
        assertEquals("我的金币：10", text(gifts, "my_money"));
        // The last gift costs more than the 10 starting coins, so a recharge dialog comes up
        // instead of a send; confirming it opens a screen whose index extra is 10.
        grid.performItemClick(null, 5, 5);
        Dialog tooDear = ShadowDialog.getLatestDialog();
        assertEquals("您的金币不足，请充值", ((TextView) tooDear.findViewById(R.id.content_textview)).getText().toString());
        tooDear.findViewById(R.id.submit_button).performClick();
        assertEquals(10, ReleaseTest.next(gifts).getIntent().getIntExtra("index", 0));

        // The first gift costs 5: after the send the giver's coins drop from 10 to 5 in
        // preferences and on the server, and the receiver's charm rises by 5.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        Activity session = next(gifts);
        assertTrue(ShadowToast.showedToast("送礼成功！"));
        assertEquals(SessionActivity.class, session.getClass());
        assertEquals(5, PreferenceUtils.read(gifts, "values", 0));
        assertEquals("5 5", Harness.server().store().user(giver).get("values") + " "
                + Harness.server().store().user(receiver).get("charmValue"));
        assertEquals("点赞 " + giver + " " + receiver, fields(last("gift"), "title", "userId", "tarUserId"));
        ListView messages = (ListView) Harness.view(session, "nim_session_list");
        // The session shows the gift as two messages: a text line naming the giver, then an image.
        assertEquals(2, messages.getCount());
        assertTrue(row(messages, 0).endsWith("送礼人送了你点赞"));
        assertTrue(row(messages, 1).endsWith("[图片]"));
    }

    @Test
    public void aGiftTheServerRefusesLeavesTheGiftsUsable() {
        String receiver = Harness.signIn("13700000106", "收礼人").getUser().get_id();
        String giver = Harness.signIn("13700000107", "送礼人").getUser().get_id();
        // Only the server's count is set to zero, so the app still sends and the refusal comes in
        // the server's answer.
        Harness.server().store().user(giver).addProperty("values", 0);
        Activity gifts = open(ReleaseDetailsActivity.class, "index", 9, "requestType", 5, "msgID", receiver);
        AdapterView<?> grid = (AdapterView<?>) Harness.view(gifts, "gridview");
        Harness.idleUntil(() -> grid.getCount() == 6, 5000);
        grid.performItemClick(null, 0, 0);
        // Clearing toasts first makes the wait below end on the refusal's toast rather than an
        // earlier one.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        // After the refusal the confirm dialog is closed, which leaves the grid free for another
        // tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coinsAndPartnershipAreChargedButComeBackUnpaid() {
        String user = Harness.signIn("13700000103", "充值者").getUser().get_id();
        Activity account = open(OneFragmentActivity.class, "index", 60);
        click(account, "change_money_weiyuebi");
        Activity recharge = next(account);
        clickRow(recharge, "listview", "");
        assertEquals("我的金币：10", text(recharge, "my_money"));
        Activity pay = next(recharge);
        assertEquals("付款 ：6元 购买 ：60枚", text(pay, "pay_money") + " " + text(pay, "buy_count"));
        payAndCancel(pay, "wx_pay");
        // The charge is stored in hundredths of a yuan, so 6 yuan is 600; it stays unpaid and
        // carries metadata type 1.
        assertEquals("600 wx false 1", fields(last("charge"), "amount", "channel", "paid")
                + " " + last("charge").getAsJsonObject("metadata").get("type").getAsString());
        // Because the payment was cancelled, the 10 coins are unchanged both in the app and on the
        // server.
        assertEquals(10, PreferenceUtils.read(pay, "values", 0));
        assertEquals(10, Harness.server().store().user(user).get("values").getAsInt());

        Activity about = open(H5webActivity.class, "url", URLUtils.DaiLiDescriptionURL, "name", "合伙人说明", "index", 16);
        click(about, "right_button");
        Activity partner = next(about);
        payAndCancel(partner, "ali_pay_button");
        // Partnership costs 188 yuan, 18800 in hundredths, charged over the alipay channel.
        assertEquals("18800 alipay 合伙人", fields(last("charge"), "amount", "channel", "subject"));
        assertEquals(0, PreferenceUtils.read(partner, "ifSuper", 0));
    }

    @Test
    public void aPartnerPaymentTappedWithoutSignInCanBePaidOnceSignedIn() {
        Harness.signIn("13700000105", "再付者");
        Activity about = open(H5webActivity.class, "url", URLUtils.DaiLiDescriptionURL, "name", "合伙人说明", "index", 16);
        click(about, "right_button");
        Activity partner = next(about);
        // The token is kept aside, then blanked so the app counts as signed out without leaving
        // the screen.
        String token = PreferenceUtils.read(partner, "token", "");
        PreferenceUtils.save(partner, "token", "");
        click(partner, "wx_pay");
        // With no token the pay button starts LoginActivity instead of creating a charge.
        assertEquals(LoginActivity.class.getName(), shadowOf(partner).getNextStartedActivity().getComponent().getClassName());
        PreferenceUtils.save(partner, "token", token);
        payAndCancel(partner, "wx_pay");
    }

    /** Pays through Ping++, which hands back the user's cancel; the screen says so. */
    public static void payAndCancel(Activity pay, String channel) {
        // Counts charges first so the tap can be checked to create exactly one.
        int charges = Harness.server().store().records("charge").size();
        click(pay, channel);
        Activity payment = next(pay);
        assertEquals(charges + 1, Harness.server().store().records("charge").size());
        assertTrue(payment.getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")
                .contains(last("charge").get("id").getAsString()));
        // Hands the payment screen's result back to the paying screen, which answers with the
        // cancel dialog checked below.
        handBack(pay, payment);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("支付取消！", ((TextView) result.findViewById(R.id.content_textview)).getText().toString());
    }

    @Test
    public void withdrawalChecksTheAmountThenGoesToWeChatAfterItsSignIn() {
        String user = Harness.signIn("13700000104", "提现者").getUser().get_id();
        Harness.server().store().user(user).addProperty("money", 50f);
        // Both copies of the balance are set to 50 so the app and the server agree before the
        // screen opens.
        PreferenceUtils.save(org.robolectric.RuntimeEnvironment.getApplication(), "money", 50f);
        Activity account = open(OneFragmentActivity.class, "index", 60);
        click(account, "shenqing_tixian");
        Activity withdraw = next(account);
        assertEquals(MoneyToBankActivity.class, withdraw.getClass());
        assertEquals("50.0", text(withdraw, "yu_e_money"));
        // An empty amount is refused with the same message as one that is too small.
        click(withdraw, "submit_button");
        assertEquals("提现失败！请检查提现金额！", ShadowToast.getTextOfLatestToast());
        type(withdraw, "money_text", "80");
        click(withdraw, "submit_button");
        assertEquals("提现金额不能大于钱包余额！", ShadowToast.getTextOfLatestToast());
        // 0.5 is refused even though it is under the balance.
        type(withdraw, "money_text", "0.5");
        click(withdraw, "submit_button");
        assertEquals("提现失败！请检查提现金额！", ShadowToast.getTextOfLatestToast());
        type(withdraw, "money_text", "20");
        click(withdraw, "submit_button");
        assertEquals(WXEntryActivity.class, next(withdraw).getClass());
        Harness.idleUntil(withdraw::isFinishing, 5000);
        // The balance drops from 50 by 20 to 30 in both copies, and the server's transfer record
        // holds the 20 in hundredths, 2000.
        assertEquals(30f, PreferenceUtils.read(withdraw, "money", 0f), 0);
        assertEquals("30.0 2000", Harness.server().store().user(user).get("money") + " " + last("transfer").get("amount"));
    }

    /**
     * Builds the row's view afresh from the adapter, with no view to reuse, and reads it as a
     * TextView; a row of another kind would fail the cast.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
