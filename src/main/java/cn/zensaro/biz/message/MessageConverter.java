/*
 * Turns message records from the server (protobuf members and server messages whose body is JSON)
 * into message objects that are filed into their conversations. parseMessage is the shared core:
 * it checks the JSON, fills in defaults, and sets direction, status and receipt fields.
 * buildMessageList parses a batch, ties it to one conversation and hands it to that conversation's
 * roaming sync as an asynchronous Task. fromServerMessage and fromProtoMessage each handle a
 * single record and add it to its conversation through toSdkMessage. Failures are logged and,
 * where reportError is set, posted as numbered error events through MessageNotifier.
 */
package cn.zensaro.biz.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.common.tasks.Continuation;
import cn.zensaro.common.tasks.Task;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.request.proto.CommonProto;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.request.proto.ReceiptProto;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.biz.util.MessageComparator;
import cn.zensaro.support.google.gson.JsonElement;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has only static members; every log call uses lookupStrings[5] as its tag, so changing the
 * table's order changes the log output.
 */
public final class MessageConverter {
    /**
     * Parses every member record and returns a Task that yields the sorted list only if
     * syncRoamingMessages reports true; otherwise, or when nothing parsed or no conversation was
     * found, it yields null.
     */
    public static Task<List<MessageImpl>> buildMessageList(long userId, List<MessageProto.MemberProto> memberProtos, Map<Long, ReceiptProto.ReceiptEntry> receiptEntries, Collection<Long> serverMessageIds, Collection<Long> depositMessageIds) {
        List<MessageImpl> messages = new ArrayList();
        long currentUid = CurrentUser.getUserId();
        // Counts messages that are received, not custom, newer than the conversation's last read
        // time and listed in serverMessageIds; the count is passed to syncRoamingMessages.
        int test2 = 0;
        Iterator memberIterator = memberProtos.iterator();

        MessageProto.MemberProto memberProto;
        long unreceiptMtime;
        long createTime;
        long serverMessageId;
        MessageDirect direct;
        // Resolved from the first message that parses, then reused for the whole batch, so every
        // member is treated as belonging to that one conversation.
        ConversationImpl mConversation = null;
        // Tracks the message with the greatest create time; on equal times the one seen first is
        // kept.
        MessageImpl tm = null;
        while(memberIterator.hasNext()) {
            memberProto = (MessageProto.MemberProto)memberIterator.next();
            // A fresh options object is built per member from its notification fields, so no
            // message shares settings with another.
            MessageSendingOptions options = new MessageSendingOptions();
            options.setShowNotification(!memberProto.getOptions().getNoNotification());
            options.setCustomNotificationEnabled(memberProto.getContent().getNotification().getCustomEnabled());
            options.setNotificationTitle(memberProto.getContent().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(memberProto.getContent().getNotification().getText().toStringUtf8());
            options.setNotificationAtPrefix(memberProto.getContent().getNotification().getAtPrefix().toStringUtf8());
            String messageJson;
            // Stays 0 for received messages and for sent ones with no receipt entry.
            int unreceiptCount = 0;
            // Only messages the current user sent look up receipt data, keyed by server message
            // id.
            if (memberProto.getFromUid() == currentUid) {
                ReceiptProto.ReceiptEntry receiptEntry = (ReceiptProto.ReceiptEntry)receiptEntries.get(memberProto.getMsgId());
                if (receiptEntry != null) {
                    unreceiptCount = receiptEntry.getUnreceiptCount();
                    unreceiptMtime = receiptEntry.getUnreceiptMtime();
                    Logger2.debug(lookupStrings[5], lookupStrings[20] + unreceiptCount + lookupStrings[22] + unreceiptMtime);
                } else {
                    // A zero time here makes parseMessage use the create time as the unreceipt
                    // time instead.
                    unreceiptMtime = 0L;
                }

                messageJson = memberProto.getContent().getMsgBody().toStringUtf8();
                direct = MessageDirect.send;
                createTime = memberProto.getCtime();
                serverMessageId = memberProto.getMsgId();
            } else {
                messageJson = memberProto.getContent().getMsgBody().toStringUtf8();
                direct = MessageDirect.receive;
                createTime = memberProto.getCtime();
                serverMessageId = memberProto.getMsgId();
                unreceiptMtime = 0L;
            }

            MessageImpl message = parseMessage(messageJson, direct, createTime, serverMessageId, unreceiptCount, unreceiptMtime, options, true);
            // Members whose JSON fails validation are skipped silently here, because parseMessage
            // has already logged them and posted an error event.
            if (message != null) {
                messages.add(message);
                if (mConversation == null) {
                    // Called after parseMessage, so for a received single chat the lookup uses the
                    // sender as the target.
                    mConversation = findConversation(message);
                }

                if (mConversation != null) {
                    if(message.getDirect() == MessageDirect.receive && ContentType.custom != message.getContentType() && message.getCreateTime() > mConversation.getLastReadTime() && serverMessageIds.contains(message.getServerMessageId())) {
                        test2++;
                    }

                    // Target info comes from the batch's one conversation and is applied even to
                    // messages that did not count toward test2.
                    message.setTargetInfo(mConversation.getTargetInfo());
                }

                if( tm == null || message.getCreateTime() > tm.getCreateTime()) {
                    tm = message;
                }

            }
        }

        if (messages.isEmpty()) {
            Logger2.warn(lookupStrings[5], lookupStrings[19]);
            return Task.forResult(null);
        } else if (mConversation == null) {
            Logger2.warn(lookupStrings[5], lookupStrings[21]);
            return Task.forResult(null);
        } else {
            // Sorted before the sync so the conversation receives the messages in comparator
            // order; tm is chosen from the unsorted pass and does not depend on this.
            Collections.sort(messages, new MessageComparator());
            return mConversation.syncRoamingMessages(userId, messages, serverMessageIds, depositMessageIds, tm, test2).continueWith(new Continuation<Boolean, List<MessageImpl>>() {
                @Override
                public final List<MessageImpl> then(Task<Boolean> task) throws Exception {
                    // A null result and a false result both map to null, so callers cannot tell a
                    // failed sync from a rejected one.
                    return task.getResult() != null && (Boolean)task.getResult() ? messages : null;
                }
            });
        }
    }

    /**
     * Returns null for any invalid message, reporting error 871314 for missing fields, 871313 for
     * a version other than 1 and 871315 for a non-numeric group or chatroom id, with events posted
     * only when reportError is true.
     */
    public static MessageImpl parseMessage(String json, MessageDirect direct, long createTime, long serverMessageId, int unreceiptCount, long unreceiptMtime, MessageSendingOptions options, boolean reportError) {
        MessageImpl message = JsonUtils.fromExposedJson(json, MessageImpl.class);
        if (message == null) {
            Logger2.warn(lookupStrings[5], lookupStrings[6]);
            return null;
        } else {
            int version = message.getVersion();
            String targetId = message.getTargetID();
            String fromId = message.getFromID();
            String contentTypeName = message.getContentTypeName();
            JsonElement contentJson = message.getContentJson();
            // A message is accepted only with a positive version, non-blank target and sender ids,
            // and both a content type name and content JSON present; missing any of these goes to
            // the 871314 branch.
            if (version > 0 && !StringHelper.isBlankSequence(targetId) && !StringHelper.isBlankSequence(fromId) && contentTypeName != null && contentJson != null) {
                String errorMessage;
                // Any version other than 1 is refused, e.g. version 2 passes the positivity check
                // above but is rejected here.
                if (1 != message.getVersion()) {
                    errorMessage = lookupStrings[9];
                    Logger2.error(lookupStrings[5], lookupStrings[12] + errorMessage + lookupStrings[17] + message.getVersion());
                    if (reportError) {
                        MessageNotifier.getInstance().postMessageEvent(871313, errorMessage, null);
                    }

                    return null;
                } else {
                    if (ConversationType.group == message.getTargetType() || ConversationType.chatroom == message.getTargetType()) {
                        // group and chatroom target ids must be numeric
                        try {
                            Long.parseLong(targetId);
                        } catch (NumberFormatException e) {
                            errorMessage = lookupStrings[2];
                            Logger2.error(lookupStrings[5], lookupStrings[15]);
                            if (reportError) {
                                MessageNotifier.getInstance().postMessageEvent(871315, errorMessage, null);
                            }

                            return null;
                        }
                    }

                    ConversationType targetType = message.getTargetType();
                    String targetAppKey = message.getTargetAppKey();
                    String fromAppKey = message.getFromAppKey();
                    // A missing target type defaults to single, so the app-key check below applies
                    // to it.
                    if (targetType == null) {
                        Logger2.info(lookupStrings[5], lookupStrings[13]);
                        targetType = ConversationType.single;
                        message.setTargetType(targetType);
                    }

                    // Only single chats fill a blank target app key with the local app key; group
                    // and chatroom keys stay as parsed.
                    if (targetType == ConversationType.single && StringHelper.isBlankSequence(targetAppKey)) {
                        targetAppKey = JCoreInterface.getAppKey();
                        message.setTargetAppKey(targetAppKey);
                    }

                    // Filled before the direction branch, so the receive-side swap at 203 never
                    // copies a blank sender app key into the target.
                    if (StringHelper.isBlankSequence(fromAppKey)) {
                        Logger2.info(lookupStrings[5], lookupStrings[10]);
                        fromAppKey = JCoreInterface.getAppKey();
                        message.setFromAppKey(fromAppKey);
                    }

                    // Server-supplied create time and id always replace whatever the JSON carried.
                    message.setCreateTime(createTime);
                    message.setServerMessageId(Long.valueOf(serverMessageId));

                    ContentType contentType;
                    // An unrecognised type name becomes ContentType.unknown, and the raw JSON is
                    // kept on the message so the content is not lost.
                    try {
                        contentType = ContentType.valueOf(contentTypeName);
                    } catch (IllegalArgumentException e) {
                        Logger2.warn(lookupStrings[5], lookupStrings[8]);
                        contentType = ContentType.unknown;
                        message.originalJson = json;
                    }

                    message.setContentType(contentType);
                    // The original name is stored even when the type fell back to unknown.
                    message.setContentTypeName(contentTypeName);
                    message.setContent(MessageContent.fromJson(contentJson, contentType));
                    message.setDirect(direct);
                    message.setMessageSendingOptions(options);
                    // Sent messages are marked successful and take the receipt figures; an
                    // unreceipt time of 0 falls back to createTime, e.g. (0, 1700) stores 1700
                    // while (1650, 1700) stores 1650.
                    if (direct == MessageDirect.send) {
                        message.setStatus(MessageStatus.send_success);
                        message.setUnreceiptCnt(unreceiptCount);
                        message.setUnreceiptMtime(0L == unreceiptMtime ? createTime : unreceiptMtime);
                    } else {
                        // a received single chat is shown under the sender
                        if (targetType == ConversationType.single) {
                            message.setTargetAppKey(message.getFromAppKey());
                            message.setTargetID(message.getFromID());
                            message.setTargetName(message.getFromName());
                        }

                        // Received content that reports it needs an automatic download starts as
                        // receive_fail; all other received messages, including those with null
                        // content, are receive_success.
                        if (message.getContent() != null && message.getContent().needAutoDownloadWhenRecv()) {
                            message.setStatus(MessageStatus.receive_fail);
                        } else {
                            message.setStatus(MessageStatus.receive_success);
                        }
                    }

                    return message;
                }
            } else {
                String errorMessage = lookupStrings[16];
                Logger2.error(lookupStrings[5], lookupStrings[12] + errorMessage + lookupStrings[17] + version + lookupStrings[7] + targetId + lookupStrings[14] + fromId + lookupStrings[18] + contentTypeName + lookupStrings[11] + contentJson);
                if (reportError) {
                    MessageNotifier.getInstance().postMessageEvent(871314, errorMessage, null);
                }

                return null;
            }
        }
    }

    /**
     * Files a parsed message into its conversation and returns the instance the conversation gives
     * back, which is what callers get as the Message, or null when the input, the conversation or
     * the add result is null.
     */
    private static Message toSdkMessage(MessageImpl message) {
        if (message == null) {
            return null;
        } else {
            ConversationImpl conversation = findConversation(message);
            if (conversation == null) {
                Logger2.warn(lookupStrings[5], lookupStrings[21]);
                return null;
            } else {
                // The flag uses the same unread test as test2 in buildMessageList but without the
                // server id check, since a single message has no batch to compare against.
                MessageImpl added = conversation.addMessage(message, message.getDirect() == MessageDirect.receive && message.getContentType() != ContentType.custom && message.getCreateTime() > conversation.getLastReadTime());
                if (added != null) {
                    added.setTargetInfo(conversation.getTargetInfo());
                }

                return added;
            }
        }
    }

    /**
     * The direction comes from comparing the sender uid with the current user; the create time
     * doubles as the unreceipt time, and no sending options are passed.
     */
    public static Message fromServerMessage(CommonProto.ServerMessage serverMessage, int unreceiptCount) {
        String messageJson;
        if (serverMessage != null) {
            MessageDirect direct = serverMessage.getFromUid() == CurrentUser.getUserId() ? MessageDirect.send : MessageDirect.receive;
            messageJson = serverMessage.getMsgBody().toStringUtf8();
            // A null record or an empty body falls through to the shared error path below and
            // posts event 871315.
            if (!TextUtils.isEmpty(messageJson)) {
                try {
                    Logger2.debug(lookupStrings[5], lookupStrings[1] + messageJson);
                    // parseMessage itself reports its own failures; a null from it passes through
                    // toSdkMessage and is returned without a second event.
                    Message msg = toSdkMessage(parseMessage(messageJson, direct, serverMessage.getCtime(), serverMessage.getMsgId(), unreceiptCount, serverMessage.getCtime(), null, true));
                    Logger2.debug(lookupStrings[5], lookupStrings[0] + msg);

                    return msg;
                } catch (Exception e) {
                    Logger2.logException(lookupStrings[5], lookupStrings[4] + e.getMessage(), e);
                    MessageNotifier.getInstance().postMessageEvent(871315, lookupStrings[2], null);
                    return null;
                }
            }
        }

        Logger2.error(lookupStrings[5], lookupStrings[3]);
        MessageNotifier.getInstance().postMessageEvent(871315, lookupStrings[2], null);
        return null;
    }

    /**
     * Mirrors fromServerMessage for a member record, but also builds sending options from the
     * record's notification fields as buildMessageList does.
     */
    public static Message fromProtoMessage(MessageProto.MemberProto proto, int unreceiptCount) {
        if (proto != null) { 
            MessageDirect direct = proto.getFromUid() == CurrentUser.getUserId() ? MessageDirect.send : MessageDirect.receive;
            String messageJson = proto.getContent().getMsgBody().toStringUtf8();
            if (!TextUtils.isEmpty(messageJson)) {
                try {
                    Logger2.debug(lookupStrings[5], lookupStrings[1] + messageJson);

                    // Built inside the try, so a failure while reading the notification fields is
                    // caught and reported like a parse failure.
                    MessageSendingOptions options = new MessageSendingOptions();
                    options.setShowNotification(!proto.getOptions().getNoNotification());
                    options.setCustomNotificationEnabled(proto.getContent().getNotification().getCustomEnabled());
                    options.setNotificationTitle(proto.getContent().getNotification().getTitle().toStringUtf8());
                    options.setNotificationText(proto.getContent().getNotification().getText().toStringUtf8());
                    options.setNotificationAtPrefix(proto.getContent().getNotification().getAtPrefix().toStringUtf8());
                    Message msg = toSdkMessage(parseMessage(messageJson, direct, proto.getCtime(), 
                                    proto.getMsgId(), unreceiptCount, proto.getCtime(), options, true));
                    Logger2.debug(lookupStrings[5], lookupStrings[0] + msg);
                    return msg;
                } catch (Exception e) {
                    Logger2.logException(lookupStrings[5], lookupStrings[4] + e.getMessage(), e);
                    MessageNotifier.getInstance().postMessageEvent(871315, lookupStrings[2], null);
                    return null;
                }
            }
        }

        // Reached only when the record is null or its body is empty; successful and caught paths
        // return earlier.
        Logger2.error(lookupStrings[5], lookupStrings[3]);
        MessageNotifier.getInstance().postMessageEvent(871315, lookupStrings[2], null);
        return null;
    }

    /**
     * Gets or creates the conversation for the message's target through ConversationManager,
     * passing the message's create time, and sets its display title.
     */
    private static ConversationImpl findConversation(MessageImpl message) {
        String targetId = message.getTargetID();
        String targetName = message.getTargetName();
        String targetAppKey = message.getTargetAppKey();
        ConversationType targetType = message.getTargetType();
        ConversationImpl conversation = ConversationManager.getInstance().createConversationWithTime(targetType, targetId, targetAppKey, targetName, message.getCreateTime());
        if (conversation == null) {
            return null;
        } else {
            // Single chats take the sender's name as title, other types the target name.
            if (targetType == ConversationType.single) {
                conversation.setDisplayTitle(message.getFromName());
            } else {
                conversation.setDisplayTitle(targetName);
            }

            return conversation;
        }
    }

    /**
     * Holds the log tags, log texts and error texts that the methods read by index; index 5 is the
     * tag used by every log call.
     */
    private static final String[] lookupStrings;
    static {
        // Sized 23 to cover indices 0 through 22, the highest one read (at 66).
        String[] lookupStringsAux = new String[23];

        // Runs once during class initialisation, so the table is filled before any static method
        // can read it.
        for(int index = 0; index < lookupStringsAux.length; ++index) {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int position = 0;

            // each character is XOR-ed with a key that repeats every five positions
            do {
                char current = chars[position];
                switch(position % 5) {
                    case 0:
                        chars[position] = (char)(current ^ 'I');
                        break;
                    case 1:
                        chars[position] = (char)(current ^ 20);
                        break;
                    case 2:
                        chars[position] = (char)(current ^ 27);
                        break;
                    case 3:
                        chars[position] = (char)(current ^ 52);
                        break;
                    default:
                        chars[position] = (char)(current ^ 51);
                }

                ++position;
            } while (position < length);

            // Each finished entry is interned and stored at its own index.
            lookupStringsAux[index] = (new String(chars)).intern();
        }

        // Assigned only after the whole table is built, so the final field is never seen partly
        // filled.
        lookupStrings = lookupStringsAux;
    }

}
