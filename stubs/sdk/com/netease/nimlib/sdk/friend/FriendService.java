/* Stand-in for the NetEase IM SDK's FriendService: friend requests, answers and friendships kept in
 * memory in the app's process (ImStore); a request and its answer reach the other account as
 * system messages. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public class FriendService {

    public AbortableFuture<Void> addFriend(AddFriendData data) {
        return ImStore.get().addFriend(data);
    }

    public AbortableFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        return ImStore.get().ackAddFriendRequest(account, agree);
    }

    public AbortableFuture<Void> deleteFriend(String account) {
        return ImStore.get().deleteFriend(account);
    }

    public boolean isMyFriend(String account) {
        return ImStore.get().isMyFriend(account);
    }

    public List<String> getFriendAccounts() {
        return ImStore.get().getFriendAccounts();
    }

    public boolean isNeedMessageNotify(String account) {
        return ImStore.get().isNeedMessageNotify(account);
    }

    public AbortableFuture<Void> setMessageNotify(String account, boolean notify) {
        return ImStore.get().setMessageNotify(account, notify);
    }
}
