/* Stand-in for the NetEase IM SDK's SystemMessageService: the signed-in account's system messages
 * (friend requests and answers), kept in memory (ImStore), newest first. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public class SystemMessageService {

    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        return ImStore.get().querySystemMessagesBlock(offset, limit);
    }

    public void deleteSystemMessage(long messageId) {
        ImStore.get().deleteSystemMessage(messageId);
    }

    public void clearSystemMessages() {
        ImStore.get().clearSystemMessages();
    }

    public int querySystemMessageUnreadCountBlock() {
        return ImStore.get().querySystemMessageUnreadCountBlock();
    }

    public void resetSystemMessageUnreadCount() {
        ImStore.get().resetSystemMessageUnreadCount();
    }
}
