package com.org.microforex.imchating;

/**
 * Whether an audio/video call is going on (AVChatActivity is open).
 */
public class AVChatProfile {

    private static final AVChatProfile INSTANCE = new AVChatProfile();

    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return INSTANCE;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }
}
