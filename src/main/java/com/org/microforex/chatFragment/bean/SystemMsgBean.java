package com.org.microforex.chatFragment.bean;

/**
 * One system notice row: title, time text and content.
 */
public class SystemMsgBean {
    private String title;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
