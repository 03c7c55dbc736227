/*
 * Runs outgoing messages one at a time on a dedicated handler thread. send() checks a message,
 * marks it as sending and files a SendTask under the message's session key; tasks with the same
 * key are grouped, and only the head of a group is sent. The worker thread runs the current task
 * through upload() and then dispatch(). Each failure goes through fail(), which calls
 * finishCurrent to complete callbacks for the group, drop it and post the head of the oldest
 * remaining group. The task map and the current task are shared state guarded by the instance
 * lock.
 */
package cn.zensaro.biz.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.download.FileUploader;
import cn.zensaro.biz.store.ConversationStore;
import cn.zensaro.biz.request.RequestDispatcher;
import cn.zensaro.util.CancelChecker;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息发送队列，消息发送都放到队列中，一条一条的依次执行任务。
 */
public class SendQueue extends HandlerThread {

    private static final String[] strings;

    private static final String logTag = SendQueue.class.getSimpleName();
    /**
     * Created lazily by getInstance; the thread starts inside the constructor.
     */
    private static SendQueue instance = null;

    /**
     * Keyed by session key; LinkedHashMap keeps insertion order, so the oldest group runs next.
     * Index 0 of each list is the task that is or will be sent.
     */
    private Map<String, List<SendTask>> pendingTasks = new LinkedHashMap<>();
    /**
     * Null means the worker is idle; send() starts a task only in that case, so at most one task
     * is posted at a time.
     */
    private SendTask currentTask = null;
    private Handler handler;

    /**
     * start() must come before getLooper(), which returns null for a thread that has not started;
     * after starting, it waits until the looper exists.
     */
    private SendQueue() {
        super(strings[5]);
        start();
        handler = new TaskHandler(getLooper());
    }

    public synchronized static SendQueue getInstance() {
        if (instance == null) {
            instance = new SendQueue();
        }
        return instance;
    }

    /**
     * Called from fail() on the worker or callback thread, and guarded by the same lock as send
     * and cancel.
     */
    public final synchronized void finishCurrent(int responseCode, String description) {
        if (currentTask != null) {
            MessageImpl msg = currentTask.message;
            String sessionKey = StringHelper.buildSessionKey(msg);
            List<SendTask> duplicated = pendingTasks.get(sessionKey);

            if (duplicated != null) {
                // 失败消息去除重复的消息，但是需要将消息体更新
                for (SendTask task : duplicated) {
                    // The finished message's data is copied into every task of its group. Index 0
                    // is the current task itself, and the rest are later sends of the same key,
                    // which are dropped with the group below rather than sent again.
                    task.message.mergeFrom(msg);
                }
            }
            // Callbacks for the message ID are completed once with the given result code.
            BizUtils.finishCallbacks(msg.getTargetID(), msg.getTargetAppKey(), msg.getTargetType(), msg.getId(), responseCode, description);
            pendingTasks.remove(sessionKey);
        }
        // Cleared even when no task was current, so a finish after clear() only moves on to the
        // next queued group.
        currentTask = null;

        // 如果任务队列仍然有任务
        if (!pendingTasks.isEmpty()) {
            //取出第一个session组下的任务
            currentTask = pendingTasks.entrySet().iterator().next().getValue().get(0);
            //往工作线程设置一个新的任务
            Message.obtain(handler, 1, currentTask).sendToTarget();
        }
    }

    /**
     * 取消发送任务
     */
    public final synchronized void cancel(MessageImpl message) {
        // The key is derived from the message the same way SendTask derives its own key, so the
        // two can be compared.
        String sessionKey = StringHelper.buildSessionKey(message);

        // 如果当前正在执行的是这条消息，直接标记取消
        if (currentTask != null && currentTask.key.equals(sessionKey)) {
            // 标记取消，由工作线程在完成后执行回调
            currentTask.cancelled = true;
        } else if (pendingTasks.containsKey(sessionKey)) {
            // A waiting group is removed whole. Its head message's status is stored as
            // send_cancelled, and every task's message is set to send_cancelled too.
            List<SendTask> tasks = pendingTasks.remove(sessionKey);
            MessageImpl canceledMsg = tasks.get(0).message;

            ConversationImpl conv = ConversationManager.getInstance().getOrCreateConversation(
                    canceledMsg.getTargetType(),
                    canceledMsg.getTargetID(),
                    canceledMsg.getTargetAppKey());
            if (conv != null) {
                conv.updateMessageStatus(canceledMsg, MessageStatus.send_cancelled);
            }
            for (SendTask task : tasks) {
                task.message.setStatus(MessageStatus.send_cancelled);
            }
            // 871327 is the same code that fail() maps to send_cancelled.
            BizUtils.finishCallbacks(canceledMsg.getTargetID(), canceledMsg.getTargetAppKey(), canceledMsg.getTargetType(), canceledMsg.getId(), 871327, strings[6]);
        }
    }

    /**
     * 发送消息并依次放入任务队列内，工作线程空闲时立即开始执行。
     */
    public synchronized final void send(MessageImpl messageImpl, MessageSendingOptions options) {

        ContentType contentType = messageImpl.getContentType();
        // Event notification, prompt and unknown content are rejected at once with 871324, and
        // nothing is queued.
        if (contentType == ContentType.eventNotification || contentType == ContentType.prompt || contentType == ContentType.unknown) {
            BizUtils.finishCallbacks(messageImpl.getTargetID(), messageImpl.getTargetAppKey(), messageImpl.getTargetType(), messageImpl.getId(), 871324, strings[2]);
            return;
        }

        ConversationImpl conversation = ConversationManager.getInstance().getOrCreateConversation(
                messageImpl.getTargetType(),
                messageImpl.getTargetID(),
                messageImpl.getTargetAppKey());
        MessageImpl existing = null;
        if (conversation != null) {
            existing = (MessageImpl) conversation.getMessage(messageImpl.getId());
        }
        if (existing != null) {
            // A copy already held by the conversation under the same ID is merged into the given
            // object before it is queued.
            messageImpl.mergeFrom(existing);
        }

        // 在队列中已经存在相同session组的发送任务
        String sessionKey = StringHelper.buildSessionKey(messageImpl);
        if (pendingTasks.containsKey(sessionKey)) {
            //已存在相同的会话任务，则追加当前发送消息到队列内即可
            Logger2.c(logTag, new StringBuilder(strings[1])
                    .append(sessionKey).toString());
            List<SendTask> duplicated = pendingTasks.get(sessionKey);
            for (SendTask task : duplicated) {
                // Reference identity: only the very same object is skipped. Another object with
                // the same key is appended and later merged in finishCurrent.
                if (task.message == messageImpl) {
                    // 已经有相同的消息正在发送，抛弃
                    return;
                }
            }
            duplicated.add(new SendTask(messageImpl, options, this));
            return;
        }
        MessageStatus messageStatus = messageImpl.getStatus();
        // Only created, send_fail, send_cancelled or send_going may be sent; any other status,
        // such as a successful send, fails with 871325.
        if (messageStatus != MessageStatus.created && messageStatus != MessageStatus.send_fail && messageStatus != MessageStatus.send_cancelled && messageStatus != MessageStatus.send_going) {
            Logger2.h(logTag, new StringBuilder(strings[0])
                    .append(messageStatus).toString());
            BizUtils.finishCallbacks(messageImpl.getTargetID(), messageImpl.getTargetAppKey(), messageImpl.getTargetType(), messageImpl.getId(), 871325, strings[3]);
            return;
        }

        Logger2.c(logTag, new StringBuilder(strings[4])
                .append(System.currentTimeMillis()).toString());

        // The store is marked and the status set to send_going before queuing, and this is done
        // only for a new group.
        ConversationStore.markSending(messageImpl.getTargetID(), messageImpl.getTargetAppKey(), messageImpl.getTargetType(), messageImpl.getId());
        if (conversation != null) {
            conversation.updateMessageStatus(messageImpl, MessageStatus.send_going);
        }

        // 否则，说明是新的发送任务，追加到任务队列
        List<SendTask> newTasks = new ArrayList<>();
        SendTask newTask = new SendTask(messageImpl, options, this);
        newTasks.add(newTask);
        pendingTasks.put(sessionKey, newTasks);
        // 工作线程如果处于空闲状态，立即启动任务
        if (currentTask == null) {
            currentTask = newTask;
            // 往工作线程设置一个新的任务
            Message.obtain(handler, 1, currentTask).sendToTarget();
        }
    }

    /**
     * Does not interrupt a task already posted to the worker thread; when that task fails,
     * finishCurrent finds currentTask null and skips its callbacks.
     */
    public final synchronized void clear() {
        pendingTasks.clear();
        currentTask = null;
    }

    /**
     * One send attempt for a message, run on the worker thread and reporting back to the owning
     * queue.
     */
    private final static class SendTask {

        private static final String[] strings;
        private static final String[] queryStrings;

        final MessageImpl message;
        final MessageSendingOptions options;
        SendQueue queue;

        // 任务标识
        final String key;

        /**
         * Volatile because cancel() writes it on the caller's thread while the worker and upload
         * or request callbacks read it.
         */
        volatile boolean cancelled = false;
        /**
         * Passes the cancel flag to the uploader and request dispatcher so they can check it while
         * running.
         */
        CancelChecker cancelChecker = new CancelChecker() {
            @Override
            public final boolean isCancelled() {
                return cancelled;
            }
        };

        static {
            String[] encrypted = new String[]{"", "", "", "", ""};
            // 按字符位置循环异或还原字符串
            for (int keyId = 0; keyId < encrypted.length; keyId++) {
                char[] chars = encrypted[keyId].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mod = i % 5;
                    // Two masks cycling every five characters decode the log texts and the query
                    // log texts.
                    int mask = mod == 0 ? 106 : mod == 1 ? 12 : mod == 2 ? 39 : mod == 3 ? 73 : 34;
                    chars[i] = (char) (chars[i] ^ mask);
                }
                encrypted[keyId] = new String(chars).intern();
            }
            strings = encrypted;

            String[] queryEncrypted = new String[]{"", ""};
            for (int keyId = 0; keyId < queryEncrypted.length; keyId++) {
                char[] chars = queryEncrypted[keyId].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mod = i % 5;
                    int mask = mod == 0 ? 1 : mod == 1 ? 14 : mod == 2 ? 118 : mod == 3 ? 70 : 6;
                    chars[i] = (char) (chars[i] ^ mask);
                }
                queryEncrypted[keyId] = new String(chars).intern();
            }
            queryStrings = queryEncrypted;
        }

        SendTask(MessageImpl message, MessageSendingOptions options, SendQueue queue) {
            this.message = message;
            this.options = options;
            this.queue = queue;
            this.key = StringHelper.buildSessionKey(message);
        }

        /**
         * Code 871327 stores send_cancelled and any other code stores send_fail; in both cases
         * finishCurrent then advances the queue.
         */
        private void fail(int responseCode, String desc) {
            ConversationImpl conv = ConversationManager.getInstance().getOrCreateConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
            if (conv != null) {
                conv.updateMessageStatus(message, responseCode == 871327 ? MessageStatus.send_cancelled : MessageStatus.send_fail);
            } else {
                Logger2.g(logTag, strings[4]);
            }
            queue.finishCurrent(responseCode, desc);
        }

        /**
         * 工作线程具体执行任务的地方
         */
        private void dispatch() {
            // Chooses a send path by conversation type, and only a non-zero result code is acted
            // on here. A type other than single, group or chatroom sends nothing.
            if (cancelled) {
                // 本次发送任务被取消
                fail(871327, strings[0]);
            } else {
                ConversationType type = message.getTargetType();
                if (type == ConversationType.single) {
                    TargetInfo userInfo = ((TargetInfo) message.getTargetInfo());
                    if (userInfo != null) {
                        final String username = userInfo.getUserName();
                        // The user lookup is asynchronous, so the send happens in this callback
                        // rather than on the worker thread's own call.
                        UserQuery.query(username, userInfo.getAppKey(), new UserQuery.QueryCallback() {
                            @Override
                            public final void gotResult(int code, String desc, List<Long> uids) {
                                if (code == 0) {
                                    Logger2.c(logTag, new StringBuilder(queryStrings[1])
                                            .append(username).append(queryStrings[0]).append(uids).toString());
                                    // Only the first returned uid is used as the receiver.
                                    RequestDispatcher.ResultBuilder resultBuilder = RequestDispatcher.sendMessageWithOptions(uids.get(0), message, options, BizUtils.getSyncId(), cancelChecker);
                                    if (resultBuilder.getCode() != 0) {
                                        fail(resultBuilder.getCode(), resultBuilder.getDescription());
                                    }
                                } else {
                                    fail(code, desc);
                                }

                            }
                        });
                    } else {
                        Logger2.h(logTag, strings[1]);
                        // 871301 is used both for a single chat with no target info and for a
                        // target ID that is not a number.
                        fail(871301, strings[3]);
                        return;
                    }
                } else if (type == ConversationType.group) {
                    long groupId = 0;
                    try {
                        // For group and chatroom targets, the target ID must parse as a long;
                        // "abc" fails with 871301.
                        groupId = Long.parseLong(message.getTargetID());
                    } catch (NumberFormatException e) {
                        Logger2.j(logTag, strings[2]);
                        fail(871301, strings[3]);
                        return;
                    }

                    // Group sends pass the sending options, while the chatroom path below does
                    // not.
                    RequestDispatcher.ResultBuilder resultBuilder = RequestDispatcher.sendMessageWithOptionsFirst(groupId, options, message, BizUtils.getSyncId(), cancelChecker);
                    if (resultBuilder.getCode() != 0) {
                        fail(resultBuilder.getCode(), resultBuilder.getDescription());
                    }
                } else if (type == ConversationType.chatroom) {

                    long groupId = 0;
                    try {
                        groupId = Long.parseLong(message.getTargetID());
                    } catch (NumberFormatException e) {
                        Logger2.j(logTag, strings[2]);
                        fail(871301, strings[3]);
                        return;
                    }

                    RequestDispatcher.ResultBuilder resultBuilder = RequestDispatcher.sendMessage(groupId, message, BizUtils.getSyncId(), cancelChecker);
                    if (resultBuilder.getCode() != 0) {
                        fail(resultBuilder.getCode(), resultBuilder.getDescription());
                    }
                }
            }
        }

        /**
         * Entry point called by TaskHandler. Media and compound content are uploaded first when
         * not already uploaded. Other non-null content is dispatched at once, and null content
         * falls through to the upload path.
         */
        final void upload() {
            if (cancelled) {
                // 本次发送任务被取消
                fail(871327, strings[0]);
            } else {
                boolean fileUploaded = false;
                MessageContent content = message.getContent();


                if (content instanceof MediaContent) {
                    fileUploaded = ((MediaContent) content).isFileUploaded();
                } else if (content instanceof CompoundContent) {
                    fileUploaded = ((CompoundContent) content).isUploadFinished();
                } else if (content != null) {
                    dispatch();
                    return;
                }

                if (!fileUploaded) {
                    new FileUploader();
                    // A successful upload leads to dispatch from the callback; a non-zero code
                    // fails the task with the uploader's code and text.
                    FileUploader.upload(message, new BasicCallback(false) {
                        @Override
                        public final void gotResult(int responseCode, String extra) {
                            if (responseCode == 0) {
                                dispatch();
                            } else {
                                fail(responseCode, extra);
                            }
                        }
                    }, cancelChecker);
                } else {
                    //已经提前上传完毕，不需要得到上传结果通知了。
                    BizUtils.notifyProgress(message.getTargetID(), message.getTargetAppKey(), message.getId(), 1.0);
                    dispatch();
                }
            }
        }
    }

    static {
        String[] encrypted = new String[]{"", "", "", "", "", "", ""};
        // 按字符位置循环异或还原字符串
        for (int keyId = 0; keyId < encrypted.length; keyId++) {
            char[] chars = encrypted[keyId].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mod = i % 5;
                // Mask sequence for the queue's own strings: 27, 74, 4, 68, 44.
                int mask = mod == 0 ? 27 : mod == 1 ? 74 : mod == 2 ? 4 : mod == 3 ? 68 : 44;
                chars[i] = (char) (chars[i] ^ mask);
            }
            encrypted[keyId] = new String(chars).intern();
        }
        strings = encrypted;
    }

    /**
     * Runs on the queue's looper, so each posted task's upload() runs off the caller's thread.
     */
    private final static class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // What value 1 is the only message type posted by send() and finishCurrent, and its
            // object is always a SendTask.
            if (msg.what == 1) {
                SendTask task = (SendTask) msg.obj;
                task.upload();
            }
        }
    }
}
