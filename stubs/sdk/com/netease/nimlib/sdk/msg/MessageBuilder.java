/* Stand-in for the NetEase IM SDK's MessageBuilder: builds messages for MsgService.sendMessage. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType, MsgTypeEnum.image, null,
                new ImageAttachment(file.getAbsolutePath(), displayName));
    }
}
