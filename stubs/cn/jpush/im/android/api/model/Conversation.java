// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

/** A single chat with one target: its messages, oldest first, and its unread count. */
public class Conversation {
    private final UserInfo targetInfo;
    private final long createTime = System.currentTimeMillis();
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    private Conversation(UserInfo targetInfo) {
        this.targetInfo = targetInfo;
    }

    public static Conversation createSingleConversation(String userName) {
        return createSingleConversation(userName, "");
    }

    /** The conversation with this target, made and kept when there is none yet. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        Conversation conv = JMessageClient.getSingleConversation(userName, appKey);
        if (conv == null) {
            conv = new Conversation(new UserInfo(userName, appKey));
            JMessageClient.keepConversation(conv);
        }
        return conv;
    }

    public ConversationType getType() {
        // Always single in this stub. The JMessage SDK also has group conversations, for which it
        // answers group.
        return ConversationType.single;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        return targetInfo.getUserName();
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    /** The time of the last message, or of the conversation's making while it has none. */
    public synchronized long getLastMsgDate() {
        return messages.isEmpty() ? createTime : messages.get(messages.size() - 1).getCreateTime();
    }

    /** A message from this app to the target, kept here; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        return add(new Message(targetInfo, MessageDirect.send, content));
    }

    public synchronized Message getMessage(int id) {
        for (Message m : messages) if (m.getId() == id) return m;
        return null;
    }

    /** Up to limit messages, newest first, after skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> page = new ArrayList<>();
        for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--) page.add(messages.get(i));
        return page;
    }

    /** The service's side: a message from the target arrived. */
    public synchronized Message receive(MessageContent content) {
        unreadCount++;
        return add(new Message(targetInfo, MessageDirect.receive, content));
    }

    private synchronized Message add(Message message) {
        messages.add(message);
        return message;
    }
}
