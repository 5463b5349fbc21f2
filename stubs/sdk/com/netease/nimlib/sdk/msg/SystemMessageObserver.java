/* Stand-in for the NetEase IM SDK's SystemMessageObserver: new system messages of the in-memory IM
 * (ImStore), told on the main looper. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageObserver {

    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        ImStore.get().observeReceiveSystemMsg(observer, register);
    }
}
