/* Stand-in for the NetEase IM SDK's MsgService: messages, sessions and unread counts kept in
 * memory in the app's process (ImStore). queryMessageList stands in for the SDK's history queries. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {

    public AbortableFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return ImStore.get().sendMessage(message);
    }

    public AbortableFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        return ImStore.get().queryMessageList(sessionId, sessionType);
    }

    public void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
        ImStore.get().clearChattingHistory(sessionId, sessionType);
    }

    public AbortableFuture<List<RecentContact>> queryRecentContacts() {
        return ImStore.get().queryRecentContacts();
    }

    public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        ImStore.get().clearUnreadCount(sessionId, sessionType);
    }

    public int getTotalUnreadCount() {
        return ImStore.get().getTotalUnreadCount();
    }
}
