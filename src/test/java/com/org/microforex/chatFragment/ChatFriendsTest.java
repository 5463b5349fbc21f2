/*
 * Drives the chat tab's friend screens under Robolectric. Each test registers users with
 * ChatScreens.user, seeds requests or follows through ImStore or Harness, then walks from
 * chatTab() to the screen under test with follow() taps. Each test checks both what the screen
 * shows and the state left in the IM services or the server store. The order of user() calls
 * matters, because the tests treat the user made last as the one the app is signed in as.
 */
package com.org.microforex.chatFragment;

import static com.org.microforex.chatFragment.ChatScreens.account;
import static com.org.microforex.chatFragment.ChatScreens.await;
import static com.org.microforex.chatFragment.ChatScreens.awaitToast;
import static com.org.microforex.chatFragment.ChatScreens.chatTab;
import static com.org.microforex.chatFragment.ChatScreens.follow;
import static com.org.microforex.chatFragment.ChatScreens.tapDialog;
import static com.org.microforex.chatFragment.ChatScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.org.microforex.chatFragment.ChatScreens.tap;
import static com.org.microforex.chatFragment.ChatScreens.user;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.org.microforex.Harness;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatFriendsTest {

    @Test
    public void friendRequestsAreAcceptedOrRefusedOnNewFriends() {
        String ann = user("13900013101", "安娜");
        String ben = user("13900013102", "本杰");
        // This user is made before me so that me, made last, is the one receiving the requests.
        // Its request is only sent at the end, once the screen is already open.
        String cai = user("13900013104", "蔡琳");
        String me = user("13900013103", "小周");
        ImStore.get().requestFriend(ann, me, "安娜想认识你");
        ImStore.get().requestFriend(ben, me, "本杰想认识你");

        // Both requests exist before the screen opens, so its first load must list them.
        Activity screen = follow(chatTab(), "new_friends_entry");
        await(screen, "安娜想认识你");
        // Rows are newest first, so index 1 is ann's earlier request and index 0 is ben's. The
        // isMyFriend checks below rely on that order.
        tap(screen, "agree_button", 1);
        await(screen, "已同意");
        tap(screen, "refuse_button", 0);
        await(screen, "已拒绝");
        // The taps must reach FriendService, not only change the row's label.
        assertTrue(NIMClient.getService(FriendService.class).isMyFriend(ann));
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend(ben));

        // A request arriving while New Friends is open must show on that same screen without
        // reopening it.
        ImStore.get().requestFriend(cai, me, "蔡琳想认识你");
        await(screen, "蔡琳想认识你");
    }

    @Test
    public void anEmptyNewFriendsAddsFriendsFromTheContactsWithABackButton() {
        // With a single user there are no requests, so New Friends is empty and its add-friends
        // button leads to the contacts screen.
        user("13900013105", "小吕");
        Activity contacts = follow(follow(chatTab(), "new_friends_entry"), "add_friends_button");
        assertEquals(View.VISIBLE, Harness.view(contacts, "back_button").getVisibility());
        assertEquals(View.VISIBLE, Harness.view(contacts, "phone_contact_container").getVisibility());
    }

    @Test
    public void aUserFoundBySearchIsAskedToBeFriends() {
        String dan = user("13900013111", "搜索达人丹");
        user("13900013112", "小吴");
        Activity screen = follow(chatTab(), "search_button");
        // Searching with an empty field is rejected at once, so the toast is read without waiting.
        // The no-match search below is awaited instead.
        tap(screen, "header_right_Button");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        type(screen, "search_content", "无此人");
        tap(screen, "header_right_Button");
        awaitToast("没找到结果！");

        // A fragment of the nickname is enough to find the user.
        type(screen, "search_content", "达人");
        tap(screen, "header_right_Button");
        await(screen, "搜索达人丹");
        tap(screen, "add_button");
        tapDialog("submit_button");
        awaitToast("发起好友验证请求成功！");
        // A successful request closes the search screen.
        assertTrue(screen.isFinishing());
        // Signing in as the target reads the system messages from the recipient's side.
        // querySystemMessagesBlock(0, 1) takes one message, which must name the requester by
        // nickname.
        ImStore.get().login(new LoginInfo(dan, "t"));
        assertEquals("小吴请求添加你为好友！",
                NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, 1).get(0).getContent());
    }

    @Test
    public void followAndFansListsShowTheUsersFollowsAndFans() {
        String idol = user("13900013122", "被关注的钱");
        // Only the fan's token is needed to follow on its behalf, while me needs both its token
        // and its user id.
        String fan = account("13900013123", "粉丝孙").getToken();
        UserDataBean me = account("13900013121", "小郑");
        // A follow is a post to GuanZhuURL plus the follower's token, with the followed user's id
        // as tarId. Here me follows idol and fan follows me.
        Harness.send(URLUtils.GuanZhuURL + me.getToken(), "tarId", idol);
        Harness.send(URLUtils.GuanZhuURL + fan, "tarId", me.getUser().get_id());
        await(follow(chatTab(), "follow_entry"), "被关注的钱");
        await(follow(chatTab(), "fans_entry"), "粉丝孙");
    }

    @Test
    public void myCirclesGroupUsersBySharedProfileAndOpenTheirCards() {
        String eve = user("13900013131", "校友伊娃");
        String me = user("13900013132", "小王");
        // Both users get the same school on the server, which is what puts them in a shared
        // circle.
        Harness.server().store().user(eve).addProperty("school", "复旦大学");
        Harness.server().store().user(me).addProperty("school", "复旦大学");
        Activity screen = follow(chatTab(), "my_circle_entry");
        await(screen, "我的校友");
        await(screen, "校友伊娃");
        ExpandableListView list = (ExpandableListView) ChatScreens.views(screen.getWindow().getDecorView(), "exlist").get(0);
        // The list's child views are its visible rows: row 0 is the expanded group header and row
        // 1 the first user under it. The started intent carries index 2 with that user's id as
        // sessionId, the extras ChatScreens.screen uses for OneFragmentActivity.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, card.getIntExtra("index", 0));
        assertEquals(eve, card.getStringExtra("sessionId"));
    }
}
