/*
 * Wraps JMessage client calls for single-chat conversations: creating one by username, fetching
 * the stored conversation list sorted newest-first with SortConvList, deleting by username, and
 * reading or resetting a conversation's unread count. Every method except getAllConversation
 * passes straight through to the library.
 */
package com.module.im;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 与会话有关的操作类
 */
public class ConversationUtils {
    private List<UserInfo> allUser = new ArrayList<UserInfo>();  //这个没用？

    //创建单聊会话
    public Conversation singleConversation(String username) {
        return Conversation.createSingleConversation(username);
    }

    /**
     * 获取会话列表，按最后一条消息时间倒序排列
     *
     * @return 会话列表
     */
    public static List<Conversation> getAllConversation() {
        List<Conversation> conversationList = JMessageClient.getConversationList();
        // Sorting is skipped for a null or empty list, and that null is returned as is, so callers
        // must check for it.
        if (conversationList != null && conversationList.size() > 0) {
            Collections.sort(conversationList, new SortConvList());
        }
        return conversationList;
    }

    /**
     * 删除会话
     *
     * @param username 对方的username
     * @return true成功
     */
    public boolean deleteConversation(String username) {
        return JMessageClient.deleteSingleConversation(username);
    }

    //获取该会话的未读消息数
    public int getUnReadMsgCnt(Conversation conversation) {
        return conversation.getUnReadMsgCnt();
    }

    /**
     * 重置该会话的未读消息数
     * @return  true成功
     */
    public boolean resetUnreadCount(Conversation conversation) {
        return conversation.resetUnreadCount();
    }
}
