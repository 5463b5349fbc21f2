/*
 * Tests the account screen reached from the Me tab: the coin and VIP display, and turning a
 * received gift or tip coins into money to withdraw. It also hands the balance to the bank
 * withdrawal screen under a comma-decimal locale, and buys a VIP plan whose payment is cancelled.
 * Tests set balances by writing to the user's record in the server store, then reopen the Me tab
 * before opening the account screen. They check both the screen and the stored record afterwards.
 * The h2000dp qualifier gives a screen 2000 dp high.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.org.microforex.GiftPayTest;
import com.org.microforex.Harness;
import com.org.microforex.ReleaseTest;
import com.org.microforex.activity.MoneyToBankActivity;
import com.org.microforex.activity.PayWyhActivity;
import com.org.microforex.meFragment.bean.UserDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountTest {

    /** A gift given to the user, as the gift endpoint keeps it (Store.records("gift")). */
    static void gift(String giver, String receiver) {
        JsonObject gift = new JsonObject();
        // Each gift gets a fresh store id. Its price of 5 is what a withdrawal later turns into
        // ¥2.50.
        gift.addProperty("_id", Harness.server().store().newId());
        gift.addProperty("giftId", "5a0c1e2f3b4d5e6f70810001");
        gift.addProperty("title", "点赞");
        gift.addProperty("price", 5);
        gift.addProperty("charmValue", 5);
        gift.addProperty("imgurl", "http://storage.example/gift/zan_gift.png");
        gift.addProperty("userId", giver);
        gift.addProperty("tarUserId", receiver);
        gift.addProperty("createTime", System.currentTimeMillis());
        Harness.server().store().records("gift").add(gift);
    }

    /**
     * Returns the user's record in the server store; tests write to it directly to set balances.
     */
    static JsonObject stored(UserDataBean user) {
        return Harness.server().store().user(user.getUser().get_id());
    }

    @Test
    public void accountShowsTheBalancesAndTurnsChosenGiftsIntoMoneyToWithdraw() {
        UserDataBean giver = Harness.signIn("13950000001", "送礼人");
        UserDataBean me = Harness.signIn("13950000002", "收礼人");
        gift(giver.getUser().get_id(), me.getUser().get_id());
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "my_account_button");
        Activity account = Harness.next(main);
        // A new user shows 10 coins and the not-VIP text.
        assertEquals("10", Me.text(account, "my_weiyuebi"));
        assertEquals("你还不是VIP", Me.text(account, "vip_date"));
        assertTrue(Me.shows(account, "gift_number", "x1"));
        // With no money yet, asking to withdraw hits the 1-yuan minimum.
        Me.click(account, "shenqing_tixian");
        assertTrue(Me.toast("提现最低金额不得小于1元！"));
        Me.click(account, "gift_tixian");
        assertTrue(Me.toast("请选择要提现的礼物！"));

        // Selecting the one gift lets it be withdrawn. Its price of 5 becomes ¥2.50, half the
        // price, both on screen and in the stored money.
        Me.clickItem(account, "gift_listview", 0);
        Me.click(account, "gift_tixian");
        Me.clickInDialog("back_button");
        assertTrue(Me.toast("提现成功！"));
        assertEquals("￥  2.50", Me.text(account, "my_count_money"));
        assertEquals(2.5f, stored(me).get("money").getAsFloat(), 0);
        Me.click(account, "shenqing_tixian");
        assertEquals(MoneyToBankActivity.class, Harness.next(account).getClass());
        // The withdrawn gift no longer appears in the gift list.
        assertEquals(0, ((android.widget.ListView) Me.find(account, "gift_listview")).getCount());
    }

    @Test
    public void theBalanceGoesToWithdrawalWhereTheDecimalSeparatorIsAComma() {
        UserDataBean me = Harness.signIn("13950000005", "欧洲");
        stored(me).addProperty("money", 12.5f);
        PersonalPageTest.openMeTab();
        Locale locale = Locale.getDefault();
        // Under the German locale 12.5 formats as 12,5, yet the float extra must still arrive as
        // 12.5. The finally block restores the default locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity account = Me.open(60);
            Me.click(account, "shenqing_tixian");
            assertEquals(12.5f, Harness.next(account).getIntent().getFloatExtra("sunMoney", 0), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void tipCoinsAreTurnedIntoMoneyAtTheShareTheCharmValueEarns() {
        UserDataBean me = Harness.signIn("13950000003", "收赏人");
        Activity account = Me.open(60);
        Me.click(account, "bei_dashang_tixian");
        Me.clickInDialog("back_button");
        // Confirming the dialog with no tip coins ends in the not-enough-coins toast.
        assertTrue(Me.toast("金币不足！"));

        // Sets 20 tip coins directly in the store, then reopens the Me tab before opening the
        // account screen again.
        stored(me).addProperty("playValues", 20);
        PersonalPageTest.openMeTab();
        account = Me.open(60);
        assertEquals("20", Me.text(account, "bei_dashang_weiyuebi"));
        Me.click(account, "bei_dashang_tixian");
        Me.clickInDialog("back_button");
        assertTrue(Me.toast("提现成功！"));
        assertEquals("0", Me.text(account, "bei_dashang_weiyuebi"));
        // 20 coins become ¥10.00, half a yuan each, and the stored coin count drops to 0.
        assertEquals("￥  10.00", Me.text(account, "my_count_money"));
        assertEquals(0, stored(me).get("playValues").getAsInt());
    }

    @Test
    public void aVipPlanIsChargedButComesBackUnpaid() {
        UserDataBean me = Harness.signIn("13950000004", "想当会员");
        Activity account = Me.open(60);
        Me.click(account, "vip_shenqing");
        Activity plans = Harness.next(account);
        assertTrue(Me.shows(plans, "price_number", "88元"));
        // Clicks the plan's button labelled 充值.
        Me.click(plans, "chongzhi", "充值");
        Activity pay = Harness.next(plans);
        assertEquals(PayWyhActivity.class, pay.getClass());
        // The plan's extras are joined by spaces: the plan name, rmb 30, the rule id and isVIPBool
        // "2".
        assertEquals("月度会员 30 vip_month 2", pay.getIntent().getStringExtra("yuebi") + " "
                + pay.getIntent().getStringExtra("rmb") + " " + pay.getIntent().getStringExtra("rule_id") + " "
                + pay.getIntent().getStringExtra("isVIPBool"));
        GiftPayTest.payAndCancel(pay, "wx_pay");
        JsonObject charge = ReleaseTest.last("charge");
        // The charge amount 3000 is a hundred times the rmb extra of 30; charge.get("amount")
        // prints the raw JSON number.
        assertEquals("3000 月度会员", charge.get("amount") + " " + charge.get("body").getAsString());
        // Cancelling the payment leaves vipStatus at 0.
        assertEquals(0, stored(me).getAsJsonObject("vipInfo").get("vipStatus").getAsInt());
    }
}
