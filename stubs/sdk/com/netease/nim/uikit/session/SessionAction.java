/* Stand-in for the NetEase IM UIKit's session customisation buttons: an action the chat screen
 * shows in its header (e.g. a team's settings). Serializable, as it travels in the screen's Intent. */
package com.netease.nim.uikit.session;

import android.content.Context;

import java.io.Serializable;

public abstract class SessionAction implements Serializable {

    private final String title;

    protected SessionAction(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract void onClick(Context context, String sessionId);
}
