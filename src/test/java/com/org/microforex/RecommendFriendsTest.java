/*
 * Covers the screen shown after registration, with recommended friends and the phone's address
 * book. The first test signs a friend up, then signs in as the user and fills the address book. It
 * greets every recommended friend, checks the contact list's order and letter bar, and invites
 * everyone. Finally it logs the IM store in as the friend to read the friend request that arrived.
 * The second test checks that a name starting with a sign still gets a row.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.org.microforex.activity.ContactsPhoneActivity;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.chatFragment.bean.PhoneContactsBean;
import com.org.microforex.meFragment.bean.UserDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The recommended friends and the phone contacts after registration. Phone numbers 1380003xxxx. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsTest {

    @Test
    public void greetTheRecommendedFriendsThenInviteThePhoneContacts() {
        UserDataBean friend = Harness.signIn("13800030002", "阿强");
        // Signed in last, so the app runs as this user; the friend's number is also in the address
        // book, as 张三.
        UserDataBean me = Harness.signIn("13800030001", "小红");
        AddressBook.holds("张三", "13800030002", "王五", "13800030004", "李四", "13800030003",
                "安一", "13800030005", "安二", "13800030006", "白一", "13800030007", "白二", "13800030008", "陈一", "13800030009");
        Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), ContactsPhoneActivity.class)
                .putExtra("register", true));
        RecyclerView recommended = (RecyclerView) Harness.view(screen, "recycler_view_friends");
        // The recommended list arrives from the network, so the test waits for three entries
        // before greeting.
        Harness.idleUntil(() -> recommended.getAdapter().getItemCount() == 3, 5000);

        Harness.view(screen, "say_hello_all").performClick();
        Harness.idle(100);
        assertEquals("发起好友验证请求成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Harness.view(screen, "phone_contact_container").getVisibility());

        ListView contacts = (ListView) Harness.view(screen, "lvContact");
        Harness.idleUntil(() -> contacts.getAdapter() != null, 5000);
        ListAdapter adapter = contacts.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((PhoneContactsBean) adapter.getItem(i)).getName()).append(' ');
        }
        // All eight contacts are listed, ordered by the pinyin initial of the name: A, B, C, L, W,
        // Z.
        assertEquals("安一 安二 白一 白二 陈一 李四 王五 张三 ", names.toString());
        View sideBar = Harness.view(screen, "sideBar");
        // The letter bar is taken as 26 equal slots, so 1.5 slot heights is the middle of the
        // second slot, B.
        float letterB = sideBar.getHeight() * 1.5f / 26;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, letterB, 0));
        Harness.idle(100);
        // Touching B scrolls to 白一, the first B entry, at position 2.
        assertEquals(2, contacts.getFirstVisiblePosition());

        Harness.view(screen, "add_all_button").performClick();
        Harness.idleUntil(screen::isFinishing, 5000);
        assertEquals("邀请好友成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, Harness.next(screen).getClass());

        // Logging the IM store in as the friend shows what reached that account: one unread friend
        // request from the user.
        ImStore.get().login(new LoginInfo(friend.getUser().get_id(), friend.getToken()));
        assertEquals(1, ImStore.get().getTotalUnreadCount());
        SystemMessage request = ImStore.get().querySystemMessagesBlock(0, 10).get(0);
        assertEquals(me.getUser().get_id(), request.getFromAccount());
        assertEquals("你好！我是刚加入旁人的用户，可以交个朋友吗？", request.getContent());
    }

    @Test
    public void aContactWhoseNameStartsWithASignIsListedToo() {
        Harness.signIn("13800030101", "小青");
        AddressBook.holds("☆星星", "13800030102", "李四", "13800030103");
        Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), ContactsPhoneActivity.class));
        ListView contacts = (ListView) Harness.view(screen, "lvContact");
        // Two rows, and the sign-led name comes second, after 李四.
        assertTrue(Harness.idleUntil(() -> contacts.getChildCount() == 2, 5000));
        assertEquals("☆星星", ((TextView) contacts.getChildAt(1).findViewById(R.id.contactitem_nick)).getText().toString());
    }
}
