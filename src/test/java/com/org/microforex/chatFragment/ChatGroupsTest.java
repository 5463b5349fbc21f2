/*
 * Exercises the group (team) screens reached from the chat tab and from GroupInfomationActivity.
 * Tests seed users and teams through ChatScreens.user and ImStore, drive taps and typed text, then
 * check the UI (toasts, dialogs, shown text) and the team state read back. State is read through
 * the private helpers at the end: member and named go through result, which turns an ImStore
 * AbortableFuture into a value by idling the looper briefly, and team queries TeamService.
 * settings opens a team's settings screen straight from its id, so most tests skip the chat tab.
 */
package com.org.microforex.chatFragment;

import static com.org.microforex.chatFragment.ChatScreens.await;
import static com.org.microforex.chatFragment.ChatScreens.awaitToast;
import static com.org.microforex.chatFragment.ChatScreens.chatTab;
import static com.org.microforex.chatFragment.ChatScreens.follow;
import static com.org.microforex.chatFragment.ChatScreens.tap;
import static com.org.microforex.chatFragment.ChatScreens.tapDialog;
import static com.org.microforex.chatFragment.ChatScreens.tapText;
import static com.org.microforex.chatFragment.ChatScreens.type;
import static com.org.microforex.chatFragment.ChatScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.org.microforex.Harness;
import com.org.microforex.activity.AddGroupLabelActivity;
import com.org.microforex.activity.GroupInfomationActivity;
import com.org.microforex.activity.MessageHistoryActivity;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {

    @Test
    public void aGroupIsCreatedByNameAndJoinedBySameName() {
        String ann = user("13900013201", "群主安");
        Activity screen = follow(chatTab(), "create_group_entry");
        type(screen, "content", "周末徒步");
        tap(screen, "header_right_Button");
        // The four-character name fails the length rule at once. The eight-character name below
        // passes and, being new, raises the create dialog.
        assertEquals("只能输入六到十二个字的群名", ShadowToast.getTextOfLatestToast());
        type(screen, "content", "周末徒步俱乐部甲");
        tap(screen, "header_right_Button");
        awaitDialog("此群不存在，您是否要新建此群！");
        // In these dialogs the view named back_button is the one that confirms.
        tapDialog("back_button");
        awaitToast("操作成功");
        assertTrue(screen.isFinishing());
        // The creator is the team's Owner, found through named among the signed-in user's teams.
        assertEquals(TeamMemberType.Owner, member(named("周末徒步俱乐部甲").getId(), ann).getType());
        nameGroup("周末徒步俱乐部甲");
        awaitToast("您已经创建过该群！");

        // A second user is made, so the signed-in user changes. Naming the same group now gives
        // the join dialog rather than the creator's toast.
        user("13900013202", "队员本");
        nameGroup("周末徒步俱乐部甲");
        awaitDialog("已存在相同名称的群聊，您是否需要加入或者修改新建群名称！");
        tapDialog("back_button");
        awaitToast("操作成功");
        // Confirming the join adds the second user, giving two members.
        assertEquals(2, named("周末徒步俱乐部甲").getMemberCount());
        nameGroup("周末徒步俱乐部甲");
        awaitToast("该群已存在，你已经加入过该群！");
    }

    @Test
    public void withoutGroupsTheSignedInUserCompletesTheCirclesAndReturns() {
        String me = user("13900013251", "圈子周");
        // The signed-in user has no groups, so the group list offers update_data, which leads to
        // the circles form.
        Activity circles = follow(follow(chatTab(), "group_list_entry"), "update_data");
        choose(circles, "work_circle_select", "上海市", "上海城区", "黄浦区", "人民广场");
        choose(circles, "live_circle_select", "上海市", "上海城区", "徐汇区", "徐家汇");
        // The country circle stops at the city, so district and business area are passed as null.
        choose(circles, "country_select", "北京市", "北京城区", null, null);
        type(circles, "jiaoyu_beijing_textview", "复旦大学");
        tap(circles, "right_text");
        assertTrue(Harness.idleUntil(circles::isFinishing, 5000));
        // The live circle's business area is saved on the server as homeRangeBusiness, and the
        // typed school is saved as school.
        assertEquals("徐家汇", Harness.server().store().user(me).get("homeRangeBusiness").getAsString());
        assertEquals("复旦大学", Harness.server().store().user(me).get("school").getAsString());
        // Both circles chose the same province, so this local preference holds it whichever circle
        // it came from.
        assertEquals("上海市", PreferenceUtils.read(circles, "gzListProvince", ""));
    }

    /** Taps the view and answers the place picker that it opens with the place chosen. */
    private static void choose(Activity screen, String idName, String province, String city, String district, String bizArea) {
        tap(screen, idName);
        // getNextStartedActivityForResult takes the picker intent off the queue, so each choose
        // answers its own tap. receiveResult hands back a RESULT_OK result carrying the place's
        // parts as extras.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district)
                        .putExtra("biz_area", bizArea));
    }

    @Test
    public void myGroupOpensItsChatWhereATextSentShowsAndItsSettings() {
        String ann = user("13900013211", "读书安");
        String me = user("13900013212", "读书周");
        // The other user owns the team and me is added as a member, so the group list must show it
        // for me.
        ImStore.get().createTeam(ann, "周三读书会", "", Arrays.asList(me));
        Activity groups = follow(chatTab(), "group_list_entry");
        await(groups, "周三读书会");
        tapText(groups, "周三读书会");
        Activity chat = Harness.next(groups);
        type(chat, "nim_session_input", "大家好");
        tap(chat, "nim_session_send");
        // A sent text shows prefixed with the sender's nickname and a colon.
        await(chat, "读书周: 大家好");
        tapText(chat, "群设置");
        Activity settings = Harness.next(chat);
        assertEquals(GroupInfomationActivity.class, settings.getClass());
        await(settings, "周三读书会");
        // The count covers the owner plus the one member.
        await(settings, "2人");
    }

    @Test
    public void theOwnerSetsNoticeNicknameAndNameAndSeesTheMembers() {
        String ben = user("13900013221", "成员本");
        String me = user("13900013222", "群主周");
        String tid = ImStore.get().createTeam(me, "摄影小组", "", Arrays.asList(ben));
        Activity settings = settings(tid);

        Activity notice = follow(settings, "group_time");
        type(notice, "title", "");
        // An empty title is rejected at once, before any publish.
        tap(notice, "header_right_Button");
        assertEquals("请输入群公告标题", ShadowToast.getTextOfLatestToast());
        type(notice, "title", "周六外拍");
        type(notice, "details_description", "早上八点公园门口");
        tap(notice, "header_right_Button");
        awaitToast("发布成功！");
        // The announcement is stored as the title and details joined by ###.
        assertEquals("周六外拍###早上八点公园门口", team(tid).getAnnouncement());

        Activity members = follow(settings, "groud_menber_linear");
        await(members, "成员本");
        tapText(members, "成员本");
        Intent card = shadowOf(members).getNextStartedActivity();
        // Tapping a member opens the card screen (index 2) for that member's id.
        assertEquals(2, card.getIntExtra("index", 0));
        assertEquals(ben, card.getStringExtra("sessionId"));

        Activity nick = follow(settings, "my_group_nickname_button");
        type(nick, "nick_name", "老周");
        tap(nick, "header_right_Button");
        Harness.idleUntil(nick::isFinishing, 3000);
        // The nickname screen sets the signed-in user's own team nick. The name screen below
        // reuses the nick_name field but renames the team.
        assertEquals("老周", member(tid, me).getTeamNick());

        Activity name = follow(settings, "groud_name");
        type(name, "nick_name", "风光摄影小组");
        tap(name, "header_right_Button");
        Harness.idleUntil(name::isFinishing, 3000);
        assertEquals("风光摄影小组", team(tid).getName());

        Activity labels = Harness.open(new Intent(RuntimeEnvironment.getApplication(), AddGroupLabelActivity.class)
                .putExtra("sessionId", tid).putExtra("currentListLabel", "人像"));
        tap(labels, "add_lable_button");
        assertEquals("请输入标签内容！", ShadowToast.getTextOfLatestToast());
        type(labels, "label_content", "风光");
        tap(labels, "add_lable_button");
        tap(labels, "header_right_Button");
        awaitToast("添加标签成功！");
        // New labels are appended to the current one with '#' and saved as the team's extension.
        assertEquals("人像#风光", team(tid).getExtension());
    }

    @Test
    public void theOwnerMutesAMemberMakesAManagerAndHandsTheGroupOverToQuit() {
        String ben = user("13900013231", "成员本");
        String me = user("13900013232", "群主周");
        String tid = ImStore.get().createTeam(me, "羽毛球队", "", Arrays.asList(ben));
        Activity settings = settings(tid);

        Activity mute = follow(settings, "no_speak_history");
        await(mute, "成员本");
        // One switch appears per member, and index 1 is the other member's.
        tap(mute, "v_switch", 1);
        awaitToast("成员本已被禁言");
        assertTrue(member(tid, ben).isMute());
        comeBack(mute);
        // After a pause and resume the list still has exactly two switches, so reloading on return
        // does not duplicate rows.
        assertEquals(2, ChatScreens.views(mute.getWindow().getDecorView(), "v_switch").size());

        Activity managers = follow(settings, "add_manager_button");
        await(managers, "成员本");
        tap(managers, "header_right_Button");
        // Submitting with nobody selected is rejected at once.
        assertEquals("请选择管理员用户！", ShadowToast.getTextOfLatestToast());
        tapText(managers, "成员本");
        tap(managers, "header_right_Button");
        awaitToast("添加管理员成功！");
        assertEquals(TeamMemberType.Manager, member(tid, ben).getType());

        tap(settings, "login_out_team");
        // An owner can't quit directly, and the dialog asks for the group to be handed over first.
        awaitDialog("你是群主，需将群主转让群组给其他群友后才能退群");
        tapDialog("back_button");
        // Confirming opens the ownership transfer screen.
        Activity owner = Harness.next(settings);
        await(owner, "成员本");
        comeBack(owner);
        tapText(owner, "成员本");
        tap(owner, "header_right_Button");
        awaitToast("群组转让成功！");
        assertEquals(TeamMemberType.Owner, member(tid, ben).getType());
        // The handover makes the chosen member Owner and also removes the old owner from the team.
        assertNull(member(tid, me));
    }

    @Test
    public void aMemberReadsHistoryComplainsSharesLabelsAndQuits() {
        String ann = user("13900013241", "群主安");
        String me = user("13900013242", "成员周");
        String tid = ImStore.get().createTeam(ann, "跑步群", "", Arrays.asList(me));
        // A team message is delivered before the settings screen opens, so the history screen has
        // something to show.
        ImStore.get().deliverMessage(ann, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "明早六点跑"));
        Activity settings = settings(tid);
        Harness.idle(100);
        tap(settings, "add_manager_button");
        // Only the owner may add managers, and a member gets an immediate toast.
        assertEquals("只有群主才可以添加管理员！", ShadowToast.getTextOfLatestToast());

        Activity history = follow(settings, "read_msg_history");
        assertEquals(MessageHistoryActivity.class, history.getClass());
        await(history, "明早六点跑");

        Activity complaint = follow(settings, "tousu");
        tapText(complaint, "有群成员在进行赌博");
        // tapText climbs from the reason's text to its row, and that row's checkbox (the second)
        // becomes checked.
        assertTrue(((CheckBox) ChatScreens.views(complaint.getWindow().getDecorView(),
                "complaint_check").get(1)).isChecked());

        tap(settings, "header_right_Button");
        tap(settings, "share_qq");
        awaitToast("分享失败");

        tap(settings, "login_out_team");
        // A plain member quits directly, with no handover.
        awaitToast("退群成功！");
        assertNull(member(tid, me));
        // its chat is still listed, so its settings can still be opened
        await(settings(tid), "1人");
    }

    private static Activity settings(String tid) {
        Activity settings = Harness.open(new Intent(RuntimeEnvironment.getApplication(), GroupInfomationActivity.class)
                .putExtra("sessionId", tid));
        // Opening alone does not finish the screen's loading, and the short idle lets its queued
        // work run before callers read it.
        Harness.idle(100);
        return settings;
    }

    /** The screen is left for another and shown again. */
    private static void comeBack(Activity screen) {
        // A pause and then a resume act as leaving the screen and returning, which runs whatever
        // the screen does in onResume. The idle lets that work finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        Harness.idle(100);
    }

    private static void nameGroup(String name) {
        // Opens a fresh main screen each time and submits the name. Callers check the outcome
        // themselves through awaitDialog or awaitToast.
        Activity screen = follow(chatTab(), "create_group_entry");
        type(screen, "content", name);
        tap(screen, "header_right_Button");
    }

    private static void awaitDialog(final String text) {
        // Polls the last dialog's text for up to 5 s. Unlike ChatScreens.await it throws nothing
        // itself, so a miss shows up in the caller's next step.
        Harness.idleUntil(() -> ChatScreens.text(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(text), 5000);
    }

    private static Team team(String tid) {
        // queryTeamBlock answers synchronously, so no looper idling is needed here.
        return NIMClient.getService(TeamService.class).queryTeamBlock(tid);
    }

    private static TeamMember member(String tid, String account) {
        // Gives null once the account has left the team, which the quit tests assert.
        return result(ImStore.get().queryTeamMember(tid, account));
    }

    /** The signed-in user's team of that name. */
    private static Team named(String name) {
        // Exact name match over the signed-in user's teams, returning null when none matches.
        for (Team team : result(ImStore.get().queryTeamList())) {
            if (team.getName().equals(name)) {
                return team;
            }
        }
        return null;
    }

    private static <T> T result(AbortableFuture<T> future) {
        // The anonymous callback can't assign a local, so it adds its result to a list.
        final List<T> found = new ArrayList<>();
        future.setCallback(new RequestCallbackWrapper<T>() {
            @Override
            public void onResult(int code, T result, Throwable exception) {
                found.add(result);
            }
        });
        // Idling 20 ms lets the callback run on the looper, and get(0) throws if it has not run by
        // then. The code and exception passed to onResult are dropped, and only the result is
        // kept.
        Harness.idle(20);
        return found.get(0);
    }
}
