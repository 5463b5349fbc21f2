/* Stand-in for NetEase's IM server together with the NIM SDK's local store: one in-memory store in
 * the app's process that the SDK stand-in services read and write (what one call stores, the next
 * reads). Not a class of the real SDK.
 * Tests and the server stand-in use its public "network" methods (updateUserInfo, createTeam,
 * addTeamMember, deliverMessage, requestFriend, deliverCustomNotification, kickOut) to do what
 * another client or the app's server would do through NetEase; observers hear of it on the main
 * looper, as from the SDK. */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImStore {

    private static final ImStore INSTANCE = new ImStore();

    public static ImStore get() {
        return INSTANCE;
    }

    private Context context;
    /** The signed-in account, null when signed out. */
    private String account;
    private long nextSystemMessageId = 1;
    private int nextTeamId = 1001;

    private final Map<String, NimUserInfo> users = new HashMap<>();
    /** Per account: its friends, and the friends whose messages it does not want notified. */
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> silencedFriends = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, List<TeamMember>> teamMembers = new HashMap<>();
    /** Per account: the teams it silenced. */
    private final Map<String, Set<String>> mutedTeams = new HashMap<>();
    /** Per "account|session": the messages of that session as that account sees them. */
    private final Map<String, List<IMMessage>> messages = new HashMap<>();
    /** Per account, per session. */
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    /** Per account, newest first. */
    private final Map<String, List<SystemMessage>> systemMessages = new HashMap<>();
    private final Map<String, Integer> systemUnread = new HashMap<>();

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<Observer<SystemMessage>> systemMessageObservers = new ArrayList<>();

    private ImStore() {
    }

    // ---- sign-in ----

    /** NIMClient.init: the app's process starts, so no observer of an earlier process is left. */
    public synchronized void setContext(Context context) {
        this.context = context.getApplicationContext();
        for (List<?> observers : Arrays.asList(statusObservers, messageObservers, recentObservers,
                notificationObservers, systemMessageObservers)) {
            observers.clear();
        }
    }

    public synchronized String getAccount() {
        return account;
    }

    /**
     * Any non-empty account and token sign in here, with no check against NetEase's server, which
     * the real service makes before it accepts a login.
     */
    public synchronized int login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return ResponseCode.RES_EUIDPASS;
        }
        account = info.getAccount();
        // Observers hear only LOGINED, with none of the in-between states, such as LOGINING or
        // SYNCING, that the real SDK reports on the way to it.
        post(statusObservers, StatusCode.LOGINED);
        return ResponseCode.RES_SUCCESS;
    }

    public synchronized void logout() {
        account = null;
        post(statusObservers, StatusCode.UNLOGIN);
    }

    // ---- users ----

    public synchronized NimUserInfo getUserInfo(String account) {
        NimUserInfo info = users.get(account);
        // An account with no stored info gives a placeholder whose name and avatar are null, where
        // the real UserService.getUserInfo gives null for an account it has not cached.
        return info != null ? info : new NimUserInfo(account, null, null);
    }

    /** One entry per account, in the order asked. */
    public synchronized List<NimUserInfo> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String one : accounts) {
            result.add(getUserInfo(one));
        }
        return result;
    }

    // ---- friends ----

    public synchronized AbortableFuture<Void> addFriend(AddFriendData data) {
        if (account == null) {
            return failed(ResponseCode.RES_FORBIDDEN);
        }
        requestFriend(account, data.getAccount(), data.getMsg());
        return done(null);
    }

    /** The signed-in account answers the friend request of {@code from}. */
    public synchronized AbortableFuture<Void> ackAddFriendRequest(String from, boolean agree) {
        if (account == null) {
            return failed(ResponseCode.RES_FORBIDDEN);
        }
        if (agree) {
            set(friends, account).add(from);
            set(friends, from).add(account);
        }
        addSystemMessage(from, account, null,
                agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND);
        return done(null);
    }

    public synchronized boolean isMyFriend(String other) {
        return account != null && set(friends, account).contains(other);
    }

    public synchronized List<String> getFriendAccounts() {
        return account == null ? new ArrayList<String>() : new ArrayList<>(set(friends, account));
    }

    public synchronized AbortableFuture<Void> deleteFriend(String other) {
        if (account == null) {
            return failed(ResponseCode.RES_FORBIDDEN);
        }
        set(friends, account).remove(other);
        set(friends, other).remove(account);
        return done(null);
    }

    public synchronized boolean isNeedMessageNotify(String other) {
        return account == null || !set(silencedFriends, account).contains(other);
    }

    public synchronized AbortableFuture<Void> setMessageNotify(String other, boolean notify) {
        if (account == null) {
            return failed(ResponseCode.RES_FORBIDDEN);
        }
        if (notify) {
            set(silencedFriends, account).remove(other);
        } else {
            set(silencedFriends, account).add(other);
        }
        return done(null);
    }

    // ---- teams ----

    public synchronized AbortableFuture<List<Team>> queryTeamList() {
        List<Team> result = new ArrayList<>();
        for (Team team : teams.values()) {
            if (account != null && member(team.getId(), account) != null) {
                result.add(team);
            }
        }
        return done(result);
    }

    public synchronized AbortableFuture<Team> queryTeam(String tid) {
        Team team = teams.get(tid);
        return team != null ? done(team) : ImStore.<Team>failed(ResponseCode.RES_ENONEXIST);
    }

    /** The team, or null when there is none. */
    public synchronized Team queryTeamBlock(String tid) {
        return teams.get(tid);
    }

    public synchronized AbortableFuture<TeamMember> queryTeamMember(String tid, String account) {
        TeamMember member = member(tid, account);
        return member != null ? done(member) : ImStore.<TeamMember>failed(ResponseCode.RES_ENONEXIST);
    }

    public synchronized AbortableFuture<List<TeamMember>> queryMemberList(String tid) {
        List<TeamMember> members = teamMembers.get(tid);
        return members != null ? done(new ArrayList<>(members))
                : ImStore.<List<TeamMember>>failed(ResponseCode.RES_ENONEXIST);
    }

    public synchronized AbortableFuture<Void> addMembers(String tid, List<String> accounts) {
        int code = rights(tid, TeamMemberType.Normal);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        for (String one : accounts) {
            if (member(tid, one) == null) {
                teamMembers.get(tid).add(new TeamMember(one, TeamMemberType.Normal));
            }
        }
        countMembers(tid);
        return done(null);
    }

    public synchronized AbortableFuture<List<TeamMember>> addManagers(String tid, List<String> accounts) {
        return setRank(tid, accounts, TeamMemberType.Normal, TeamMemberType.Manager);
    }

    public synchronized AbortableFuture<List<TeamMember>> removeManagers(String tid, List<String> accounts) {
        return setRank(tid, accounts, TeamMemberType.Manager, TeamMemberType.Normal);
    }

    /** The owner hands the team to {@code newOwner}, and leaves it when {@code quit}. */
    public synchronized AbortableFuture<List<TeamMember>> transferTeam(String tid, String newOwner, boolean quit) {
        int code = rights(tid, TeamMemberType.Owner);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        TeamMember target = member(tid, newOwner);
        if (target == null) {
            return failed(ResponseCode.RES_ENONEXIST);
        }
        TeamMember me = member(tid, account);
        List<TeamMember> changed = new ArrayList<>();
        target.setType(TeamMemberType.Owner);
        changed.add(target);
        if (quit) {
            teamMembers.get(tid).remove(me);
            countMembers(tid);
        } else {
            me.setType(TeamMemberType.Normal);
            changed.add(me);
        }
        return done(changed);
    }

    public synchronized AbortableFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
        int code = rights(tid, TeamMemberType.Manager);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        Team team = teams.get(tid);
        String text = value == null ? null : value.toString();
        // Only Name, Announcement and Extension are kept here. Any other TeamFieldEnum value still
        // answers success and changes nothing, while the real service applies those fields as
        // well.
        switch (field) {
            case Name:
                team.setName(text);
                break;
            case Announcement:
                team.setAnnouncement(text);
                break;
            case Extension:
                team.setExtension(text);
                break;
        }
        return done(null);
    }

    public synchronized AbortableFuture<Void> updateMyTeamNick(String tid, String nick) {
        int code = rights(tid, TeamMemberType.Normal);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        member(tid, account).setTeamNick(nick);
        return done(null);
    }

    /** An owner or manager stops (or lets again) {@code target} speak in the team. */
    public synchronized AbortableFuture<Void> muteTeamMember(String tid, String target, boolean mute) {
        int code = rights(tid, TeamMemberType.Manager);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        TeamMember member = member(tid, target);
        if (member == null) {
            return failed(ResponseCode.RES_ENONEXIST);
        }
        member.setMute(mute);
        return done(null);
    }

    /** The signed-in account silences (or hears again) the team's messages. */
    public synchronized AbortableFuture<Void> muteTeam(String tid, boolean mute) {
        int code = rights(tid, TeamMemberType.Normal);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        if (mute) {
            set(mutedTeams, account).add(tid);
        } else {
            set(mutedTeams, account).remove(tid);
        }
        return done(null);
    }

    public synchronized boolean isTeamMuted(String tid) {
        return account != null && set(mutedTeams, account).contains(tid);
    }

    /** The owner cannot quit; it transfers the team first. */
    public synchronized AbortableFuture<Void> quitTeam(String tid) {
        int code = rights(tid, TeamMemberType.Normal);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        TeamMember me = member(tid, account);
        if (me.getType() == TeamMemberType.Owner) {
            return failed(ResponseCode.RES_FORBIDDEN);
        }
        teamMembers.get(tid).remove(me);
        set(mutedTeams, account).remove(tid);
        countMembers(tid);
        return done(null);
    }

    private AbortableFuture<List<TeamMember>> setRank(String tid, List<String> accounts, TeamMemberType from,
                                                      TeamMemberType to) {
        int code = rights(tid, TeamMemberType.Owner);
        if (code != ResponseCode.RES_SUCCESS) {
            return failed(code);
        }
        List<TeamMember> changed = new ArrayList<>();
        for (String one : accounts) {
            TeamMember member = member(tid, one);
            if (member != null && member.getType() == from) {
                member.setType(to);
                changed.add(member);
            }
        }
        return done(changed);
    }

    /** RES_SUCCESS when the signed-in account is in the team with at least the given rank. */
    private int rights(String tid, TeamMemberType needed) {
        TeamMember me = account == null ? null : member(tid, account);
        if (me == null) {
            return teams.containsKey(tid) ? ResponseCode.RES_FORBIDDEN : ResponseCode.RES_ENONEXIST;
        }
        if (needed == TeamMemberType.Owner && me.getType() != TeamMemberType.Owner
                || needed == TeamMemberType.Manager && me.getType() == TeamMemberType.Normal) {
            return ResponseCode.RES_FORBIDDEN;
        }
        return ResponseCode.RES_SUCCESS;
    }

    private TeamMember member(String tid, String account) {
        List<TeamMember> members = teamMembers.get(tid);
        if (members != null) {
            for (TeamMember member : members) {
                if (member.getAccount().equals(account)) {
                    return member;
                }
            }
        }
        return null;
    }

    private void countMembers(String tid) {
        teams.get(tid).setMemberCount(teamMembers.get(tid).size());
    }

    // ---- messages ----

    public synchronized AbortableFuture<Void> sendMessage(IMMessage message) {
        int code = account == null ? ResponseCode.RES_FORBIDDEN : deliverMessage(account, message);
        return code == ResponseCode.RES_SUCCESS ? ImStore.<Void>done(null) : ImStore.<Void>failed(code);
    }

    /** The signed-in account's messages of a session, oldest first. */
    public synchronized AbortableFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum type) {
        List<IMMessage> result = new ArrayList<>();
        if (account != null) {
            result.addAll(list(messages, account + "|" + sessionKey(sessionId, type)));
        }
        return done(result);
    }

    public synchronized void clearChattingHistory(String sessionId, SessionTypeEnum type) {
        if (account != null) {
            messages.remove(account + "|" + sessionKey(sessionId, type));
        }
    }

    /** The signed-in account's sessions, latest first. */
    public synchronized AbortableFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = account == null ? new ArrayList<RecentContact>()
                : new ArrayList<>(recents(account).values());
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return done(result);
    }

    public synchronized void clearUnreadCount(String sessionId, SessionTypeEnum type) {
        RecentContact recent = account == null ? null : recents(account).get(sessionKey(sessionId, type));
        if (recent != null && recent.getUnreadCount() != 0) {
            recent.update(recent.getContent(), recent.getTime(), 0);
            post(recentObservers, Collections.singletonList(recent));
        }
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        if (account != null) {
            for (RecentContact recent : recents(account).values()) {
                count += recent.getUnreadCount();
            }
        }
        return count;
    }

    private void keep(String owner, IMMessage message) {
        String session = sessionKey(message.getSessionId(), message.getSessionType());
        list(messages, owner + "|" + session).add(message);
        RecentContact recent = recents(owner).get(session);
        if (recent == null) {
            recent = new RecentContact(message.getSessionId(), message.getSessionType());
            recents(owner).put(session, recent);
        }
        boolean incoming = !owner.equals(message.getFromAccount());
        recent.update(message.getContent(), message.getTime(), recent.getUnreadCount() + (incoming ? 1 : 0));
        if (owner.equals(account)) {
            if (incoming) {
                post(messageObservers, Collections.singletonList(message));
            }
            post(recentObservers, Collections.singletonList(recent));
        }
    }

    private Map<String, RecentContact> recents(String owner) {
        Map<String, RecentContact> map = recents.get(owner);
        if (map == null) {
            map = new HashMap<>();
            recents.put(owner, map);
        }
        return map;
    }

    private static String sessionKey(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    // ---- system messages ----

    public synchronized List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        List<SystemMessage> all = account == null ? new ArrayList<SystemMessage>() : list(systemMessages, account);
        int from = Math.min(offset, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + limit, all.size())));
    }

    public synchronized void deleteSystemMessage(long messageId) {
        if (account == null) {
            return;
        }
        List<SystemMessage> all = list(systemMessages, account);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getMessageId() == messageId) {
                all.remove(i);
                return;
            }
        }
    }

    public synchronized void clearSystemMessages() {
        if (account != null) {
            systemMessages.remove(account);
        }
    }

    public synchronized int querySystemMessageUnreadCountBlock() {
        Integer count = account == null ? null : systemUnread.get(account);
        return count == null ? 0 : count;
    }

    public synchronized void resetSystemMessageUnreadCount() {
        if (account != null) {
            systemUnread.remove(account);
        }
    }

    private void addSystemMessage(String to, String from, String content, AddFriendNotify.Event event) {
        SystemMessage message = new SystemMessage(nextSystemMessageId++, SystemMessageType.AddFriend, from, content,
                System.currentTimeMillis(), new AddFriendNotify(from, event));
        list(systemMessages, to).add(0, message);
        Integer unread = systemUnread.get(to);
        systemUnread.put(to, unread == null ? 1 : unread + 1);
        if (to.equals(account)) {
            post(systemMessageObservers, message);
        }
    }

    // ---- observers ----

    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    public synchronized void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    public synchronized void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observe(systemMessageObservers, observer, register);
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Tells the observers registered when the main looper runs it. */
    private <T> void post(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> now;
                synchronized (ImStore.this) {
                    now = new ArrayList<>(observers);
                }
                for (Observer<T> observer : now) {
                    observer.onEvent(event);
                }
            }
        });
    }

    // ---- the network: what other clients and the app's server do through NetEase ----

    /** Sets an account's name and avatar, as the app's server does at NetEase. */
    public synchronized void updateUserInfo(String account, String name, String avatar) {
        users.put(account, new NimUserInfo(account, name, avatar));
    }

    /** Creates a team owned by {@code owner} with the given members, as the app's server does; returns its id. */
    public synchronized String createTeam(String owner, String name, String icon, List<String> members) {
        // Team ids count up from 1001 within this process and start again at 1001 when a new
        // process starts, where the real ones come from NetEase's server.
        String tid = String.valueOf(nextTeamId++);
        teams.put(tid, new Team(tid, name, icon));
        List<TeamMember> list = new ArrayList<>();
        teamMembers.put(tid, list);
        list.add(new TeamMember(owner, TeamMemberType.Owner));
        for (String one : members) {
            if (member(tid, one) == null) {
                list.add(new TeamMember(one, TeamMemberType.Normal));
            }
        }
        countMembers(tid);
        return tid;
    }

    /** Adds {@code account} to the team, as the app's server does at NetEase. */
    public synchronized void addTeamMember(String tid, String account) {
        if (member(tid, account) == null) {
            teamMembers.get(tid).add(new TeamMember(account, TeamMemberType.Normal));
            countMembers(tid);
        }
    }

    /**
     * {@code from} sends {@code message} (built with MessageBuilder as that account would: a P2P
     * message's session is the account it goes to; a team message's is the team). It is kept in the
     * session of every account it reaches; the signed-in account's observers hear of it. Returns a
     * ResponseCode.
     */
    public synchronized int deliverMessage(String from, IMMessage message) {
        long now = System.currentTimeMillis();
        message.setFromAccount(from);
        message.setTime(now);
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            IMMessage received = new IMMessage(message.getUuid(), from, SessionTypeEnum.P2P, message.getMsgType(),
                    message.getContent(), message.getAttachment());
            received.setFromAccount(from);
            received.setTime(now);
            keep(from, message);
            keep(message.getSessionId(), received);
            return ResponseCode.RES_SUCCESS;
        }
        String tid = message.getSessionId();
        TeamMember sender = member(tid, from);
        if (sender == null) {
            return teams.containsKey(tid) ? ResponseCode.RES_FORBIDDEN : ResponseCode.RES_ENONEXIST;
        }
        if (sender.isMute()) {
            return ResponseCode.RES_FORBIDDEN;
        }
        for (TeamMember member : teamMembers.get(tid)) {
            keep(member.getAccount(), message);
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** {@code from} asks {@code to} to be friends: {@code to} gets the system message. */
    public synchronized void requestFriend(String from, String to, String message) {
        addSystemMessage(to, from, message, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST);
    }

    /**
     * The app's server sends a custom notification to {@code to}. When {@code to} is signed in here,
     * the observers hear of it and the SDK's broadcast "&lt;package&gt;.ACTION.RECEIVE_CUSTOM_NOTIFICATION"
     * goes out; returns whether it was delivered.
     */
    public synchronized boolean deliverCustomNotification(String to, String from, String content,
                                                          Map<String, Object> payload) {
        // A notification for an account that is not signed in here is dropped, not kept for later
        // delivery as the real service can do.
        if (!to.equals(account)) {
            return false;
        }
        CustomNotification notification = new CustomNotification(from, content, payload);
        post(notificationObservers, notification);
        if (context != null) {
            String packageName = context.getPackageName();
            Intent intent = new Intent(packageName + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
            intent.setPackage(packageName);
            intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
            context.sendBroadcast(intent, packageName + ".permission.RECEIVE_MSG");
        }
        return true;
    }

    /** The signed-in account signs in on another client: this one is signed out with KICKOUT. */
    public synchronized void kickOut() {
        if (account != null) {
            account = null;
            post(statusObservers, StatusCode.KICKOUT);
        }
    }

    // ---- helpers ----

    private static <T> AbortableFuture<T> done(T result) {
        return new AbortableFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    private static <T> AbortableFuture<T> failed(int code) {
        return new AbortableFuture<>(code, null);
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }
}
