/*
 * Maps a NewAskModel to the LocalMessage subclass that renders it, using the content type from
 * Util.getAskContentType and, for attachments, the attach type string.
 */
package com.cyrevel.ui.imui;

import android.text.TextUtils;

import com.cyrevel.model.NewAskModel;
import com.cyrevel.tool.Util;

public class LocalMessageFactory {
    private LocalMessageFactory() {

    }

    /**
     * Returns null for content types other than 0 to 3, so callers get no renderer for those. The
     * card constructor takes the avatar before the name.
     */
    public static LocalMessage getMessage(NewAskModel message, String memberName, String memberAvatar, String newsId) {
        LocalMessage localMessage = null;
        // 消息扩展后通过工厂模式产生特定消息对象
        int type = Util.getAskContentType(message);

        switch (type) {
            case 0://卡片消息
                localMessage = new LocalCardMessage(message, memberAvatar, memberName, newsId);
                break;
            case 1: {//附件消息，无附件类型时按文本处理
                // An empty attach type counts as 2 and falls to text; 0 is image, 1 voice, any
                // other number text. A non-numeric string makes Integer.valueOf throw
                // NumberFormatException.
                int attachType = TextUtils.isEmpty(message.getAttachType()) ? 2 : Integer.valueOf(message.getAttachType());
                if (attachType == 0) {
                    localMessage = new LocalImageMessage(message);
                } else if (attachType == 1) {
                    localMessage = new LocalVoiceMessage(message);
                } else {
                    localMessage = new LocalTextMessage(message);
                }
                break;
            }
            case 2://文本消息类型
                localMessage = new LocalTextMessage(message);
                break;
            case 3://系统消息
                localMessage = new LocalSystemMessage(message);
                break;
            default:
                break;
        }
        return localMessage;
    }
}
