// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * The IM client: keeps, for each user who logs in, the conversations and messages this app makes, sends
 * and receives, and posts the service's events to the registered receivers (EventBus-2 style: their
 * public onEvent(X) methods run on the posting thread, onEventMainThread(X) on the main thread). The
 * deliver* methods are the service's side: what another user's app would cause here.
 */
public class JMessageClient {
    /** The conversations of each user who logged in here. */
    private static final Map<String, List<Conversation>> conversations = new HashMap<>();
    private static final Map<Conversation, List<Message>> offline = new LinkedHashMap<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static final AtomicLong serverIds = new AtomicLong(100000);
    private static String myUserName;
    /** The user who logged in last: what arrives while logged out is theirs, for their next login. */
    private static String lastUserName;

    /** Logs in as this user (the service keeps no passwords here), then hands on what arrived for them meanwhile. */
    public static void login(String userName, String password, BasicCallback callback) {
        Map<Conversation, List<Message>> arrived = new LinkedHashMap<>();
        synchronized (JMessageClient.class) {
            myUserName = userName;
            lastUserName = userName;
            for (Conversation c : mine()) {
                if (offline.containsKey(c)) arrived.put(c, offline.remove(c));
            }
        }
        // The callback runs before login returns, on the caller's thread. The real client answers
        // after a round trip to the server.
        callback.gotResult(0, "Success");
        for (Map.Entry<Conversation, List<Message>> e : arrived.entrySet()) {
            post(new OfflineMessageEvent(e.getKey(), e.getValue()));
        }
    }

    public static synchronized void logout() {
        myUserName = null;
    }

    /** The logged-in user's conversations; none while logged out. */
    public static synchronized List<Conversation> getConversationList() {
        return myUserName == null ? new ArrayList<>() : new ArrayList<>(mine());
    }

    /** The conversations of the user logged in, or while logged out of the one who was last. */
    private static List<Conversation> mine() {
        String owner = myUserName != null ? myUserName : lastUserName;
        List<Conversation> list = conversations.get(owner);
        if (list == null) conversations.put(owner, list = new ArrayList<>());
        return list;
    }

    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        String key = appKey == null ? "" : appKey;
        for (Conversation c : mine()) {
            UserInfo target = (UserInfo) c.getTargetInfo();
            if (target.getUserName().equals(userName) && target.getAppKey().equals(key)) return c;
        }
        return null;
    }

    /** Called by Conversation.createSingleConversation for a conversation it made. */
    public static synchronized void keepConversation(Conversation conversation) {
        mine().add(conversation);
    }

    public static synchronized boolean deleteSingleConversation(String userName) {
        for (Conversation c : mine()) {
            if (((UserInfo) c.getTargetInfo()).getUserName().equals(userName)) {
                offline.remove(c);
                return mine().remove(c);
            }
        }
        return false;
    }

    public static Message createSingleTextMessage(String userName, String text) {
        return Conversation.createSingleConversation(userName).createSendMessage(new TextContent(text));
    }

    public static Message createSingleImageMessage(String userName, File imageFile) throws FileNotFoundException {
        return Conversation.createSingleConversation(userName).createSendMessage(new ImageContent(imageFile));
    }

    public static Message createSingleVoiceMessage(String userName, File voiceFile, int duration) throws FileNotFoundException {
        return Conversation.createSingleConversation(userName).createSendMessage(new VoiceContent(voiceFile, duration));
    }

    /** Sends at once: it fails while logged out; with a read receipt asked for, the target counts as unread. */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        synchronized (JMessageClient.class) {
            if (myUserName == null) {
                message.setDelivered(MessageStatus.send_fail, 0);
                return;
            }
        }
        // The status is settled before sendMessage returns. The real client sends in the
        // background and reports the outcome through the message's send-complete callback.
        message.setUnreceiptCnt(options != null && options.isNeedReadReceipt() ? 1 : 0);
        message.setDelivered(MessageStatus.send_success, serverIds.incrementAndGet());
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Leaves the conversation the user had open; nothing here enters one, so there is nothing to leave. */
    public static void exitConversation() {
    }

    /** The service's side: the user sends this app's user a message; kept for their login while logged out. */
    public static Message deliverMessage(String fromUserName, String appKey, MessageContent content) {
        Conversation conv = Conversation.createSingleConversation(fromUserName, appKey);
        Message message = conv.receive(content);
        message.setDelivered(MessageStatus.receive_success, serverIds.incrementAndGet());
        synchronized (JMessageClient.class) {
            if (myUserName == null) {
                List<Message> list = offline.get(conv);
                if (list == null) offline.put(conv, list = new ArrayList<>());
                list.add(message);
                return message;
            }
        }
        post(new MessageEvent(message));
        return message;
    }

    /** The service's side: the target took back the message it sent. */
    public static void deliverRetraction(Message message) {
        message.setContent(new PromptContent("对方撤回了一条消息"));
        post(new MessageRetractEvent(message));
    }

    /** The service's side: the target read a message this app sent with a read receipt. */
    public static void deliverReceipt(Message message) {
        message.setUnreceiptCnt(0);
        post(new MessageReceiptStatusChangeEvent(Collections.singletonList(
                new MessageReceiptStatusChangeEvent.MessageReceiptMeta(message.getServerMessageId(), 0))));
    }

    private static void post(Object event) {
        for (Object receiver : receivers) {
            for (Method m : receiver.getClass().getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) continue;
                if (m.getName().equals("onEvent")) {
                    invoke(m, receiver, event);
                } else if (m.getName().equals("onEventMainThread")) {
                    if (Looper.myLooper() == Looper.getMainLooper()) invoke(m, receiver, event);
                    else new Handler(Looper.getMainLooper()).post(() -> invoke(m, receiver, event));
                }
            }
        }
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
