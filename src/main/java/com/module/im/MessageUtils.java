/*
 * Builds single-chat text, image and voice messages addressed to a username through JMessageClient
 * without sending them. The image and voice methods handle a missing file differently.
 */
package com.module.im;

import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import com.telrenex.library.base.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 创建单聊消息，只创建不发送
 * 消息类型：文本、图片、语音
 */

public class MessageUtils {
    //创建文本消息
    public Message createSingleTextMessage(String userName, String content) {
        Message message = JMessageClient.createSingleTextMessage(userName, content);
        return message;
    }

    //创建图片消息，文件不存在时提示并返回null
    public Message createSingleImageMessage(String userName, File file) {
        Message message;
        try {
            message =  JMessageClient.createSingleImageMessage(userName, file);
            return message;
        } catch (FileNotFoundException e) {
            // A missing image is reported with a short toast on the application context, and the
            // method then returns null, so callers must check for null.
            Toast.makeText(BaseApplication.getContext(),"图片没找到",Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    //创建语音消息
    //audioFile为语音文件  duration语音时长
    public Message createSingleVoiceMessage(String userame, File audioFile, int duration)
            throws FileNotFoundException {
        // Unlike the image case, FileNotFoundException propagates to the caller here.
        return  JMessageClient.createSingleVoiceMessage(userame, audioFile, duration);
    }
}
