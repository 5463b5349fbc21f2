/*
 * Robolectric tests of the 叮当 requests. Two accounts post requests through Rihui.post, and a third
 * views them from MainActivity's tab 1. The viewer follows the marquee to the list, opens a post
 * and chats with its poster, then filters the list by sex. A second test opens the list signed
 * out.
 */
package com.org.microforex.rihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.example.xrecyclerview.XRecyclerView;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** 叮当: the open requests in the square's marquee, their list (index 107) and its filter (108). */
@RunWith(RobolectricTestRunner.class)
public class DingDangTest {

    @Test
    public void marqueeOpensTheRequestsWhichOpenTheirDetailsAndFilterBySex() {
        UserDataBean poster = Harness.signIn("13911020001", "叮当男");
        String man = poster.getToken();
        // The first request is posted with ifPlaza 1 and obj 0; the second account's request
        // further down has obj 2 and no ifPlaza.
        Rihui.post(URLUtils.AddNearFriendURL + man, "tag", "吃饭", "message", "找饭搭子", "obj", "0", "ifPlaza", "1", "currentPage", "1", "pageSize", "8");
        String woman = Harness.signIn("13911020002", "叮当女").getToken();
        // Sex is set only for the second account, and the sex filter at the end relies on it.
        Rihui.post(URLUtils.UpdateDataURL + woman, "sex", "女");
        Rihui.post(URLUtils.AddNearFriendURL + woman, "tag", "运动", "message", "跑步", "obj", "2", "currentPage", "1", "pageSize", "8");
        Harness.signIn("13911020003", "叮当看");
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentIndex", 1));
        ViewFlipper marquee = (ViewFlipper) Harness.view(main, "marqueeView");
        // The marquee line joins nickname and tag: 叮当女 with 运动 gives 叮当女想找人一起运动,快来看看吧！.
        assertTrue(Harness.idleUntil(() -> Rihui.text(marquee).contains("叮当女想找人一起运动,快来看看吧！"), 5000));
        marquee.getCurrentView().performClick();
        Activity list = Harness.open(Rihui.started(main));
        XRecyclerView rows = (XRecyclerView) Harness.view(list, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.count(rows, "叮当男") == 1 && Rihui.count(rows, "叮当女") == 1, 5000));
        // The row at position 1 must show the first poster's tag and message joined as 吃饭 留言：找饭搭子.
        assertTrue(Rihui.row(rows, 1).contains("吃饭 留言：找饭搭子"));

        Rihui.rows(rows).get(1).performClick();
        Intent details = Rihui.started(list);
        // The details Intent carries msgType 9.
        assertEquals(9, details.getIntExtra("msgType", 0));
        Activity post = Harness.open(details);
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(post, "recyclerview")).contains("吃饭 找饭搭子"), 5000));
        Harness.view(post, "baoming_button_index").performClick(); // a 叮当 takes no sign-up: a chat with its poster
        // The chat must be opened with the poster's id as sessionId.
        assertEquals(poster.getUser().get_id(), Rihui.started(post).getStringExtra("sessionId"));

        Harness.view(list, "header_right_Button").performClick();
        Activity filter = Harness.open(Rihui.started(list));
        Harness.view(filter, "sex_select_button").performClick();
        // The filter choice is located by the position of 女 in R.array.yuehui_duixiang_array
        // rather than a fixed index, so reordering the array does not break the test.
        Rihui.pick(Arrays.asList(list.getResources().getStringArray(R.array.yuehui_duixiang_array)).indexOf("女"));
        Harness.view(filter, "header_right_Button").performClick();
        // After the filter is saved, the already open list must drop the first poster's row and
        // keep the second's.
        assertTrue(Harness.idleUntil(() -> Rihui.count(rows, "叮当男") == 0 && Rihui.count(rows, "叮当女") == 1, 5000));
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        Activity list = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 107));
        Intent login = Rihui.started(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Opening the list with no signed-in account must start LoginActivity with the timeout
        // extra set to true.
        assertTrue(login.getBooleanExtra("timeout", false));
    }
}
