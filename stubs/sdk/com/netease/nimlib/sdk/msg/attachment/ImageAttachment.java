/* Stand-in for the NetEase IM SDK's ImageAttachment: the image file an image message carries. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public class ImageAttachment implements Serializable {

    private final String path;
    private final String displayName;

    public ImageAttachment(String path, String displayName) {
        this.path = path;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }
}
