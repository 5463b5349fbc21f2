/*
 * Carries one share request as six separate fields with plain getters and setters and no checks,
 * so a field left unset reads as null, or as 0 for msgType.
 */
package com.org.microforex.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What YouMengShareUtils shares: the text, the picture, which item it links to (msgType and
 * msgID) and the platform.
 */
public class ShareBean {

    private String title;
    private String content;
    private String imageUrl;
    private int msgType;
    private String msgID;
    /**
     * Umeng's platform enum; it stays null until setShare_media is called.
     */
    private SHARE_MEDIA share_media;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }
}
