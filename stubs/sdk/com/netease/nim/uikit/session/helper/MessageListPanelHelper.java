/* Stand-in for the NetEase IM UIKit's MessageListPanelHelper: tells open chat screens that a
 * session's messages were cleared. */
package com.netease.nim.uikit.session.helper;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelHelper {

    public interface LocalMessageObserver {
        void onClearMessages(String sessionId);
    }

    private static final MessageListPanelHelper INSTANCE = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return INSTANCE;
    }

    public void registerObserver(LocalMessageObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyClearMessages(String sessionId) {
        for (LocalMessageObserver observer : new ArrayList<>(observers)) {
            observer.onClearMessages(sessionId);
        }
    }
}
