/*
 * Turns the responses gathered by BaseSync into one ConversationTask per conversation key. It
 * records the newest nonzero last time, stores it as the user's sync time and then runs each task.
 * A task looks up or creates the local conversation: a single chat after an async username lookup,
 * or a group from its numeric id. It then passes the collected message ids to GetChatMsgTaskMng to
 * fetch their content, and reports the result through its callback. All steps share ownerId,
 * lastTime, syncId and taskManager from BaseSync, and every stage aborts with 871300 once the
 * current user no longer matches ownerId.
 */
package cn.zensaro.biz.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.httptask.task.GetChatMsgTaskMng;
import cn.zensaro.biz.request.RequestDispatcher;
import cn.zensaro.biz.queue.command.Packet;
import cn.zensaro.biz.request.proto.ConversationProto;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConversationSync extends BaseSync {
    /**
     * Created lazily by getInstance and kept for the life of the process; there is no other
     * constructor path.
     */
    private static ConversationSync instance;
    /**
     * Log tags and messages for updateLastTime, indexed 0 to 2; the static block below fills them
     * once when the class loads.
     */
    private static final String[] STRINGS;
    /**
     * Keyed by the UTF-8 conversation key from each entry; LinkedHashMap keeps first-seen order,
     * so tasks run in the order keys first appear across responses. It is rebuilt on every sync
     * and emptied on reset.
     */
    private Map<String, ConversationTask> conversations = new LinkedHashMap();

    /**
     * Private so that getInstance is the only way to get an instance; the shared GetChatMsgTaskMng
     * singleton is handed to BaseSync here.
     */
    private ConversationSync() {
        super(GetChatMsgTaskMng.getInstance());
    }

    /**
     * The static synchronized modifier and the inner block both lock ConversationSync.class, so
     * the inner lock is simply re-entered; either alone keeps creation to a single instance.
     */
    public static synchronized ConversationSync getInstance() {
        ConversationSync conversationSync;
        synchronized (ConversationSync.class) {
            if (instance == null) {
                instance = new ConversationSync();
            }
            conversationSync = instance;
        }
        return conversationSync;
    }

    @Override
    protected final int getMessageCountFromResponse(Packet packet) {
        // A response without a body counts as zero messages instead of failing.
        ConversationProto.ConversationResponse response = (ConversationProto.ConversationResponse) packet.getMessage();
        return response.getBody() == null ? 0 : response.getBody().getTotalCount();
    }

    @Override
    protected final int getConversationCount() {
        // Counts distinct conversation keys from the last sync, not messages; two responses
        // carrying the same key add one, not two.
        return this.conversations.size();
    }

    @Override
    protected final long getLastTimeFromResponse(Packet packet) {
        // This has a side effect: a nonzero response time replaces the stored lastTime, while zero
        // keeps it. With a stored 500, a response of 0 returns 500 and a response of 800 stores
        // and returns 800.
        ConversationProto.ConversationResponse response = (ConversationProto.ConversationResponse) packet.getMessage();
        if (response.getLastTime() != 0) {
            this.lastTime = response.getLastTime();
        }
        return this.lastTime;
    }

    @Override
    protected final int getCountFromResponse(Packet packet) {
        // Unlike getMessageCountFromResponse, this reads the response directly and needs no body.
        return ((ConversationProto.ConversationResponse) packet.getMessage()).getCount();
    }

    @Override
    protected final void updateLastTime(long lastTime) {
        // If the logged-in account changed after this sync began, the time belongs to another
        // user, so it is only logged and nothing is stored or sent.
        if (this.ownerId != CurrentUser.getCurrentId()) {
            Logger2.warn(STRINGS[1], STRINGS[2]);
            return;
        }
        Logger2.info(STRINGS[1], new StringBuilder(STRINGS[0]).append(lastTime).toString());

        // The time is saved for the current id before RequestDispatcher is told about it, together
        // with the id from BizUtils.getSyncId.
        CurrentUser.setSyncTime(CurrentUser.getCurrentId(), lastTime);
        Context context = ApplicationHolder.context;
        RequestDispatcher.notifyUserEvent(lastTime, BizUtils.getSyncId());
    }

    @Override
    protected final void sync(BasicCallback basicCallback) {
        // The base sync runs first; then the message cache, the total count and the per-key tasks
        // are cleared so nothing from an earlier round is merged into this one.
        super.sync(basicCallback);
        this.taskManager.clearCache();
        this.totalCount.set(0);
        this.conversations.clear();
        // The last nonzero time wins, not the largest. Responses with times 300, 0 and 200 in map
        // order leave lastTime at 200.
        for (Iterator iterator = this.responses.values().iterator(); iterator.hasNext();) {
            ConversationProto.ConversationResponse response = (ConversationProto.ConversationResponse) iterator.next();
            if (0 != response.getLastTime()) {
                this.lastTime = response.getLastTime();
            }
            // Every entry body is read here without the null check used in
            // getMessageCountFromResponse.
            for (ConversationProto.ConversationEntry conversationEntry : response.getBody().getConversations()) {
                String stringUtf8 = conversationEntry.getKey().toStringUtf8();
                List<ConversationProto.MessageInfo> addedMessages = conversationEntry.getAddedMessages();
                List<ConversationProto.MessageInfo> historyMessages = conversationEntry.getHistoryMessages();
                // The same key in several responses is merged into one task. For example, 2 added
                // messages in one response and 3 in another give a single task with 5 pending ids.
                ConversationTask conversationTask = this.conversations.get(stringUtf8);
                if (conversationTask != null) {
                    conversationTask.addNewMessages(addedMessages);
                    conversationTask.addHistoryMessages(historyMessages);
                } else {
                    conversationTask = new ConversationTask(stringUtf8, addedMessages, historyMessages, this.listener);
                    this.conversations.put(stringUtf8, conversationTask);
                }
            }
        }

        // The sync time is persisted before any task runs, so it is saved even if some tasks later
        // finish with an error code.
        updateLastTime(this.lastTime);
        // A copy of the values is iterated, so the map can change while tasks run, such as through
        // a new sync or reset, without disturbing this loop.
        for (ConversationTask task : new ArrayList<>(this.conversations.values())) {
            task.execute();
        }
    }

    @Override
    public final void reset() {
        // The base state is reset first and then the pending tasks are dropped, so a later
        // getConversationCount returns 0.
        super.reset();
        this.conversations.clear();
    }

    // Decodes the string table.
    static {
        // There are three slots to match the indices STRINGS is read with. Each character is XORed
        // with one of five constants chosen by its position modulo 5.
        String[] table = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decoding;
            if (length <= 1) {
                decoding = 1;
            } else {
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int next = pos;
                    while (true) {
                        char c = chars[pos];
                        int mod = next % 5;
                        chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 106 : 56 : 116 : 109 : 17));
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    decoding = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // The state goes from -1 to 0 to 1 and stores the result at index 0, 1 and 2.
                    // STRINGS is assigned only at the final step, after every slot is filled.
                    if (state != 0) {
                        if (state != 1) {
                            table[index] = decoded;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                        }
                        table[index] = decoded;
                        STRINGS = table;
                        break outer;
                    }
                    table[index] = decoded;
                    encoded = "";
                    state = 1;
                    index = 2;
                    break;
                }
                decoding = 1;
            }
        }
    }

    /**
     * Holds the added and history messages for one key until execute runs. As an inner class it
     * reads ownerId, syncId and taskManager from the enclosing sync.
     */
    private final class ConversationTask extends BaseConversationTask {
        /**
         * Eleven log strings used by syncConversation, filled by the static block below.
         */
        private static final String[] TASK_STRINGS;
        private List<ConversationProto.MessageInfo> historyMessages;
        private List<ConversationProto.MessageInfo> pendingMessages;

        // Decodes the string table.
        static {
            // Eleven slots; the switch walks state -1 then 0 to 9, filling indices 0 to 10 in
            // order, and publishes TASK_STRINGS only in state 9.
            String[] table = new String[11];
            String encoded = "";
            int state = -1;
            int index = 0;
            outer:
            while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int decoding;
                if (length <= 1) {
                    decoding = 1;
                } else {
                    decoding = 0;
                }
                while (true) {
                    if (decoding != 0) {
                        int next = pos;
                        while (true) {
                            char c = chars[pos];
                            int mod = next % 5;
                            // Same per-position XOR scheme as the outer table, with a different
                            // set of five constants.
                            chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 4 : 43 : 6 : 11 : 29));
                            next++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = next;
                        decoding = 0;
                        continue;
                    }
                    if (length <= pos) {
                        String decoded = new String(chars).intern();
                        switch (state) {
                            case 0:
                                table[index] = decoded;
                                encoded = "";
                                state = 1;
                                index = 2;
                                continue outer;
                            case 1:
                                table[index] = decoded;
                                encoded = "";
                                state = 2;
                                index = 3;
                                continue outer;
                            case 2:
                                table[index] = decoded;
                                encoded = "";
                                state = 3;
                                index = 4;
                                continue outer;
                            case 3:
                                table[index] = decoded;
                                encoded = "";
                                state = 4;
                                index = 5;
                                continue outer;
                            case 4:
                                table[index] = decoded;
                                encoded = "";
                                state = 5;
                                index = 6;
                                continue outer;
                            case 5:
                                table[index] = decoded;
                                encoded = "";
                                state = 6;
                                index = 7;
                                continue outer;
                            case 6:
                                table[index] = decoded;
                                encoded = "";
                                state = 7;
                                index = 8;
                                continue outer;
                            case 7:
                                table[index] = decoded;
                                encoded = "";
                                state = 8;
                                index = 9;
                                continue outer;
                            case 8:
                                table[index] = decoded;
                                index = 10;
                                encoded = "";
                                state = 9;
                                continue outer;
                            case 9:
                                table[index] = decoded;
                                TASK_STRINGS = table;
                                break outer;
                            default:
                                table[index] = decoded;
                                encoded = "";
                                state = 0;
                                index = 1;
                                continue outer;
                        }
                    }
                    decoding = 1;
                }
            }
        }

        /**
         * Both lists must be non-null here; they are copied into ArrayLists so that addNewMessages
         * and addHistoryMessages can append to them later.
         */
        ConversationTask(String key, List<ConversationProto.MessageInfo> addedMessages, List<ConversationProto.MessageInfo> historyMessages, Listener listener) {
            super(key, listener);
            this.pendingMessages = new ArrayList(addedMessages);
            this.historyMessages = new ArrayList(historyMessages);
        }

        @Override
        protected final void execute() {
            // An id of 0 means no user is logged in; either that or a changed account ends the
            // task at once with 871300.
            long currentId = CurrentUser.getCurrentId();
            if (0 == currentId || ConversationSync.this.ownerId != currentId) {
                this.callback.finish(871300);
                return;
            }
            Object existing;
            final Long userId;
            // A key with several ids is a single chat with the other user; a key with one id is a group.
            String[] split = this.targetId.split("");
            if (split.length > 1) {
                Long peerId = Long.valueOf(0);
                // This keeps the last part that differs from the current user as the peer; if
                // every part equals the current id, as in a chat with oneself, the peer falls back
                // to the current id. For parts 12 and 34 with current user 12, the peer is 34.
                for (String part : split) {
                    if (Long.parseLong(part) != currentId) {
                        peerId = Long.valueOf(Long.parseLong(part));
                    }
                }
                if (0 == peerId.longValue()) {
                    peerId = Long.valueOf(currentId);
                }
                userId = peerId;
                // The lookup is asynchronous, so execute returns right away and the task only
                // finishes inside this callback.
                UserQuery.queryUsernames(peerId.longValue(), new UserQuery.ResultCallback(false) {
                    @Override
                    public final void gotResult(int code, String message, List<String> usernames) {

                        // Code 898002, an empty name list or an empty first name all end the task
                        // with -100 and make no conversation.
                        if (code == 898002 || usernames.isEmpty() || TextUtils.isEmpty(usernames.get(0))) {
                            ConversationTask.this.callback.finish(-100);
                            return;
                        }
                        // Only code 0 goes on to resolve the conversation; any other code is
                        // passed straight to finish.
                        if (code == 0 && !usernames.isEmpty()) {
                            String username = usernames.get(0);
                            String appKey = UserQuery.getAppKey(userId);
                            boolean exist = false;
                            // A null result means nothing was found, so a conversation is created
                            // with time 0 and exist stays false. That flag later decides whether
                            // an empty conversation is deleted.
                            ConversationImpl conversation = ConversationManager.getInstance().getOrCreateSingleConversation(username, appKey);

                            if (conversation == null) {
                                conversation = ConversationManager.getInstance().createConversationWithTime(ConversationType.single, username, appKey, null, 0);
                            } else {
                                exist = true;
                            }

                            ConversationTask.this.syncConversation(ConversationTask.this.targetId, conversation, exist);
                            return;
                        }
                        ConversationTask.this.callback.finish(code);
                    }
                });
                return;
            } else if (split.length == 1) {
                existing = null;
                Long groupId = Long.valueOf(Long.parseLong(split[0]));
                ConversationImpl conversation = ConversationManager.getInstance().getOrCreateGroupConversation(groupId.longValue());

                if (conversation == null) {
                    conversation = ConversationManager.getInstance().createConversationWithTime(ConversationType.group, split[0], "", null, 0);
                } else {
                    // existing serves only as a flag: non-null means the group conversation was
                    // found rather than created.
                    existing = 1;
                }
                syncConversation(this.targetId, conversation, existing != null);
                return;
            } else {
                return;
            }
        }

        /**
         * Null is ignored; the ids are appended after those given to the constructor, in response
         * order.
         */
        final void addNewMessages(List<ConversationProto.MessageInfo> list) {
            if (list != null) {
                this.pendingMessages.addAll(list);
            }
        }

        /**
         * Same rule as addNewMessages, for the history list.
         */
        final void addHistoryMessages(List<ConversationProto.MessageInfo> list) {
            if (list != null) {
                this.historyMessages.addAll(list);
            }
        }

        /**
         * Logs the counts, then checks the owner again, because a single chat reaches this method
         * after an async lookup during which the user may have switched.
         */
        private void syncConversation(String key, ConversationImpl conversation, boolean exists) {
            Logger2.info(TASK_STRINGS[9], new StringBuilder(TASK_STRINGS[4]).append(key).append(TASK_STRINGS[3]).append(this.pendingMessages.size()).append(TASK_STRINGS[0]).append(this.historyMessages.size()).toString());
            if (ConversationSync.this.ownerId != CurrentUser.getCurrentId()) {
                Logger2.warn(TASK_STRINGS[9], TASK_STRINGS[8]);
                this.callback.finish(871300);
                return;
            }

            // Collects ids of messages sent by the owner from both lists. For example, 3 added
            // messages with one sent by the owner, plus 2 history messages sent by others, give 3
            // new ids, 2 history ids and 1 own id.
            Collection ownMessageIds = new ArrayList();
            List<Long> newMessageIds = new ArrayList<>();
            List<Long> historyMessageIds = new ArrayList<>();
            if (this.pendingMessages != null) {
                for (ConversationProto.MessageInfo messageInfo : this.pendingMessages) {
                    long msgId = messageInfo.getMsgId();
                    Logger2.debug(TASK_STRINGS[9], new StringBuilder(TASK_STRINGS[7]).append(msgId).append(TASK_STRINGS[10]).append(messageInfo.getSeq()).toString());
                    newMessageIds.add(Long.valueOf(msgId));
                    if (ConversationSync.this.ownerId == messageInfo.getFromId()) {
                        ownMessageIds.add(Long.valueOf(msgId));
                    }
                }
            }
            if (this.historyMessages != null) {
                for (ConversationProto.MessageInfo messageInfo : this.historyMessages) {
                    long msgId = messageInfo.getMsgId();
                    Logger2.debug(TASK_STRINGS[9], new StringBuilder(TASK_STRINGS[1]).append(msgId).append(TASK_STRINGS[6]).append(messageInfo.getSeq()).toString());
                    historyMessageIds.add(Long.valueOf(msgId));
                    if (ConversationSync.this.ownerId == messageInfo.getFromId()) {
                        ownMessageIds.add(Long.valueOf(msgId));
                    }
                }
            }
            // Both lists go through the conversation's filterUnreadIds before the emptiness
            // checks, so the branches below depend on what that call leaves in them.
            conversation.filterUnreadIds(newMessageIds);
            conversation.filterUnreadIds(historyMessageIds);
            // Nothing to fetch and a conversation created only for this sync: the conversation is
            // removed again through JMessageClient and the task ends with -100.
            if (newMessageIds.isEmpty() && historyMessageIds.isEmpty() && !exists) {
                if (conversation.getType() == ConversationType.single) {

                    JMessageClient.deleteSingleConversation(conversation.getTargetId(), conversation.getTargetAppKey());
                } else {
                    // Group target ids are kept as strings but deleted by their numeric value.
                    JMessageClient.deleteGroupConversation(Long.parseLong(conversation.getTargetId()));
                }
                Logger2.debug(TASK_STRINGS[9], TASK_STRINGS[2]);
                this.callback.finish(-100);
            } else if (newMessageIds.isEmpty() && historyMessageIds.isEmpty()) {
                Logger2.debug(TASK_STRINGS[9], TASK_STRINGS[5]);
                this.callback.finish(-100);
            } else {
                // Otherwise the fetch is queued under the owner, the current sync id and the key.
                // The new, history and own id lists go along, and the callback below ends the
                // task.
                ConversationSync.this.taskManager.prepareToRequest(ConversationSync.this.ownerId, ConversationSync.this.syncId.get(), key, new GetChatMsgTaskMng.GetMessageContentCallback() {
                    private static final String[] CALLBACK_STRINGS;

                    // Decodes the string table.
                    static {
                        // Three slots, filled in the same -1, 0, 1 state order as the outer class
                        // table before CALLBACK_STRINGS is published.
                        String[] table = new String[3];
                        String encoded = "";
                        int state = -1;
                        int index = 0;
                        outer:
                        while (true) {
                            char[] chars = encoded.toCharArray();
                            int length = chars.length;
                            int pos = 0;
                            int decoding;
                            if (length <= 1) {
                                decoding = 1;
                            } else {
                                decoding = 0;
                            }
                            while (true) {
                                if (decoding != 0) {
                                    int next = pos;
                                    while (true) {
                                        char c = chars[pos];
                                        int mod = next % 5;
                                        // Offsets 0, 1 and 3 modulo 5 get their own constants;
                                        // offsets 2 and 4 keep this default.
                                        int key = 110;
                                        if (mod != 0) {
                                            if (mod != 1) {
                                                if (mod != 2 && mod == 3) {
                                                    key = 54;
                                                }
                                            } else {
                                                key = 122;
                                            }
                                        } else {
                                            key = 15;
                                        }
                                        chars[pos] = (char) (c ^ key);
                                        next++;
                                        if (length != 0) {
                                            break;
                                        }
                                        pos = length;
                                    }
                                    pos = next;
                                    decoding = 0;
                                    continue;
                                }
                                if (length <= pos) {
                                    String decoded = new String(chars).intern();
                                    if (state != 0) {
                                        if (state != 1) {
                                            table[index] = decoded;
                                            encoded = "";
                                            state = 0;
                                            index = 1;
                                            break;
                                        }
                                        table[index] = decoded;
                                        CALLBACK_STRINGS = table;
                                        break outer;
                                    }
                                    table[index] = decoded;
                                    encoded = "";
                                    state = 1;
                                    index = 2;
                                    break;
                                }
                                decoding = 1;
                            }
                        }
                    }

                    @Override
                    public final void gotResult(int code, String message, GetChatMsgTaskMng.ConvEntity entity) {
                        Logger2.debug(CALLBACK_STRINGS[2], new StringBuilder(CALLBACK_STRINGS[1]).append(code).append(CALLBACK_STRINGS[0]).append(entity).toString());
                        ConversationTask.this.callback.finish(code);
                    }
                }, newMessageIds, historyMessageIds, ownMessageIds);
            }
        }
    }
}
