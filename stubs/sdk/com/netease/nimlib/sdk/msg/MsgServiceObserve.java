/* Stand-in for the NetEase IM SDK's MsgServiceObserve: incoming messages, session changes and custom
 * notifications of the in-memory IM (ImStore), told on the main looper. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        ImStore.get().observeReceiveMessage(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        ImStore.get().observeRecentContact(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        ImStore.get().observeCustomNotification(observer, register);
    }
}
