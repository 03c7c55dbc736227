/*
 * Routes decoded server packets to the SDK's message, chat room, command, sync and user-event
 * handlers, and answers request timeouts, request completion and notification clicks.
 * handleResponse parses the raw arrays into a ServerResponse through parseResponse. It first
 * offers the response to RequestDispatcher, then switches on the packet's command number. Known
 * push commands go to their own handlers or to EventBus2 posts, and any other command is matched
 * by request id against RequestRegistry.pendingRequests. Two static tables are shared: STRINGS
 * supplies every log tag and message, and handledIds remembers message ids already passed on so
 * that repeated sync lists do not deliver a message twice.
 */
package cn.zensaro.biz.protocol.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JResponse;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.request.RequestDispatcher;
import cn.zensaro.biz.request.RequestRegistry;
import cn.zensaro.biz.request.ServerResponse;
import cn.zensaro.biz.queue.command.BaseCommand;
import cn.zensaro.biz.queue.command.Packet;
import cn.zensaro.biz.protocol.proto.ChatRoomProtos;
import cn.zensaro.biz.protocol.proto.EventProto;
import cn.zensaro.biz.protocol.proto.MessageProto;
import cn.zensaro.biz.protocol.proto.ResponseProto;
import cn.zensaro.biz.sync.ConversationSync;
import cn.zensaro.biz.sync.MessageSync;
import cn.zensaro.biz.sync.ReceiptSync;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.biz.util.UserQueryCallback;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.common.task.Task;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ChatRoomNotificationEvent;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.ContactNotificationEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.jmrtc.JMRtcNotificationEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageDispatcher {
    /**
     * Log tags and messages, looked up by index and filled once by the static block below; entries
     * 1 and 10 are the first argument of most Logger2 calls in this class.
     */
    private static final String[] STRINGS;

    /**
     * Message ids that handleMessageList has already handed to MessageNotifier; a synced member
     * whose id is in this list is skipped instead of delivered again.
     */
    public static List<Long> handledIds = new ArrayList<Long>();

    // Decodes the obfuscated string table.
    static {
        // Fills 29 slots in a fixed order. state starts at -1, so the default case fills slot 0
        // and moves to state 0 and index 1. Each case n then fills slot index and sets state n+1
        // and index n+2, until case 27 fills slot 28.
        String[] decoded = new String[29];
        String encoded = "";
        int state = -1;
        int index = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decode;
            if (length <= 1) {
                decode = 1;
            } else {
                decode = 0;
            }
            // Each round XORs the character at pos and moves pos forward by one; the flag decode
            // switches between transforming a character and checking whether the text is finished.
            while (true) {
                if (decode != 0) {
                    int keyPos = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = keyPos % 5;
                        // The key depends on the character's position modulo 5, so five different
                        // constants repeat in a cycle. Positions 0 and 5 share a key, as do
                        // positions 1 and 6, and so on.
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 66 : 37 : 110 : 18 : 13));
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decode = 0;
                    continue;
                }
                // Once pos reaches the text length, every character has been transformed, and the
                // interned result is stored in the slot chosen by state.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            encoded = "";
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = value;
                            encoded = "";
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = value;
                            encoded = "";
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            decoded[index] = value;
                            encoded = "";
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            decoded[index] = value;
                            encoded = "";
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            decoded[index] = value;
                            encoded = "";
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            decoded[index] = value;
                            encoded = "";
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            decoded[index] = value;
                            encoded = "";
                            state = 19;
                            index = 20;
                            break;
                        case 19:
                            decoded[index] = value;
                            encoded = "";
                            state = 20;
                            index = 21;
                            break;
                        case 20:
                            decoded[index] = value;
                            encoded = "";
                            state = 21;
                            index = 22;
                            break;
                        case 21:
                            decoded[index] = value;
                            encoded = "";
                            state = 22;
                            index = 23;
                            break;
                        case 22:
                            decoded[index] = value;
                            encoded = "";
                            state = 23;
                            index = 24;
                            break;
                        case 23:
                            decoded[index] = value;
                            encoded = "";
                            state = 24;
                            index = 25;
                            break;
                        case 24:
                            decoded[index] = value;
                            encoded = "";
                            state = 25;
                            index = 26;
                            break;
                        case 25:
                            decoded[index] = value;
                            encoded = "";
                            state = 26;
                            index = 27;
                            break;
                        case 26:
                            decoded[index] = value;
                            encoded = "";
                            state = 27;
                            index = 28;
                            break;
                        case 27:
                            decoded[index] = value;
                            // The last slot is filled here, and only now is the finished array
                            // published to STRINGS, so the table is never seen half built.
                            STRINGS = decoded;
                            break decoding;
                        default:
                            // Only the initial state of -1 reaches here, so the first decoded text
                            // always lands in slot 0.
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    // Leaves the character loop so that the outer loop starts over on the next
                    // text with the updated state and index.
                    break;
                }
                decode = 1;
            }
        }
    }

    /**
     * Entry point for an incoming server frame. Only a parse that succeeds, has response code 0
     * and carries a packet gets dispatched; anything else is logged and dropped. Most command
     * numbers end in their own handler and return, and only command 1000 with a pending request or
     * an unlisted command reaches command.onResponse at the end.
     */
    public static void handleResponse(int code, byte[] buffer, byte[] body) {
        ServerResponse resp = parseResponse(code, buffer, body);
        Logger2.v(STRINGS[10], STRINGS[26]);
        boolean handled;
        // A null parse result means the arrays were missing or the event code was not 100, and
        // RequestDispatcher is never consulted in that case.
        if (resp == null) {
            Logger2.e(STRINGS[10], STRINGS[20]);
            handled = false;
        } else {
            handled = RequestDispatcher.handleResponse(resp);
        }
        // When RequestDispatcher reports that it handled the response, the same arrays are parsed
        // again. The dispatch below then works on a new ServerResponse object instead of the one
        // given to RequestDispatcher.
        if (handled) {
            resp = parseResponse(code, buffer, body);
        }
        if (resp != null && resp.code == 0) {
            long rid = resp.getRid();
            Packet packet = resp.getPacket();
            // A successful response without a packet has nothing to dispatch.
            if (packet == null) {
                Logger2.ww(STRINGS[1], STRINGS[18]);
                return;
            }
            Logger2.d(STRINGS[1], STRINGS[19] + packet.toString());
            int commandId = packet.getCommand();
            Logger2.dd(STRINGS[1], STRINGS[15] + commandId);
            // Command 1 is the only one allowed through without a positive BizUtils.checkUserId
            // result; every other command stops here when the check fails.
            if (commandId != 1 && !BizUtils.checkUserId(STRINGS[22])) {
                return;
            }
            BaseCommand command;
            // Each case reads packet.getBody() as the proto type that belongs to its command. The
            // cast is not checked against the command, so a body of another type throws
            // ClassCastException.
            switch (commandId) {
                case 54:
                    if (!BizUtils.checkUserId(STRINGS[6])) {
                        Logger2.ww(STRINGS[1], STRINGS[8]);
                        return;
                    }
                    // Chat room message pushes repeat the user-id check with a different argument
                    // before the message is handed to MessageNotifier asynchronously.
                    ChatRoomProtos.NotifyProto notify = (ChatRoomProtos.NotifyProto) packet.getBody();
                    Logger2.ii(STRINGS[1], STRINGS[5] + notify.getMsgId());
                    MessageNotifier.getInstance().receiveMessageAsync(notify);
                    return;
                // Message sync lists are filtered against handledIds before delivery; see
                // handleMessageList.
                case 14:
                    handleMessageList(packet);
                    return;
                case 13:
                    MessageProto.GroupEventData groupEventData = (MessageProto.GroupEventData) packet.getBody();
                    // For group event type 1, the frame is parsed again and its packet is passed
                    // to RequestDispatcher.resendMessage under the original request id. This
                    // happens before the group event itself goes to SendExecutor below.
                    if (1 == groupEventData.getEventType()) {
                        ServerResponse res = parseResponse(code, buffer, body);
                        if (res != null) {
                            Packet p = res.getPacket();
                            Logger2.v(STRINGS[10], STRINGS[14]);
                            if (p == null) {
                                Logger2.e(STRINGS[10], STRINGS[23]);
                            } else {
                                RequestDispatcher.resendMessage(rid, p);
                            }
                        }
                    }
                    // Every group event reaches SendExecutor, whatever its event type and whether
                    // or not the resend above ran.
                    SendExecutor.getInstance().sendMessage(groupEventData);
                    return;
                // Command 39 is only logged; no handler or pending request sees it.
                case 39:
                    Logger2.d(STRINGS[1], STRINGS[28]);
                    return;
                case 58:
                    // The command content is decoded from UTF-8 bytes into the extra string. The
                    // raw command type goes through CommandNotificationEvent.Type.get before the
                    // event is posted.
                    MessageProto.CommandProto commandProto = (MessageProto.CommandProto) packet.getBody();
                    long fromUserId = commandProto.getFromUserId();
                    long fromAppKeyL = commandProto.getFromAppKey();
                    int commandType = commandProto.getCommandType();
                    String extra = commandProto.getContent().toStringUtf8();
                    CommandNotificationEvent event = new CommandNotificationEvent(fromUserId, fromAppKeyL, CommandNotificationEvent.Type.get(commandType), extra);
                    EventBus2.getDefault().post(event);
                    return;
                case 48:
                    // Chat room admin, blacklist and silence changes need a positive user-id check
                    // before they become events.
                    if (!BizUtils.checkUserId(STRINGS[16])) {
                        Logger2.ww(STRINGS[1], STRINGS[8]);
                        return;
                    }
                    ChatRoomProtos.ChatRoomProto chatRoomProto = (ChatRoomProtos.ChatRoomProto) packet.getBody();
                    int proType = chatRoomProto.getEventType();
                    ChatRoomNotificationEvent.Type type = null;
                    // Maps protocol event codes to event types: 130/131 are admin add/remove,
                    // 132/133 blacklist add/remove, 135/136 silence add/remove. Any other code,
                    // such as 134, is logged, and type stays null.
                    switch (proType) {
                        case 130:
                            type = ChatRoomNotificationEvent.Type.add_chatroom_admin;
                            break;
                        case 131:
                            type = ChatRoomNotificationEvent.Type.del_chatroom_admin;
                            break;
                        case 132:
                            type = ChatRoomNotificationEvent.Type.add_chatroom_blacklist;
                            break;
                        case 133:
                            type = ChatRoomNotificationEvent.Type.del_chatroom_blacklist;
                            break;
                        case 135:
                            type = ChatRoomNotificationEvent.Type.add_chatroom_silence;
                            break;
                        case 136:
                            type = ChatRoomNotificationEvent.Type.del_chatroom_silence;
                            break;
                        default:
                            Logger2.ee(STRINGS[1], STRINGS[27]);
                            break;
                    }
                    // The event is posted even when type is null, carrying the room id, event id,
                    // target user ids, operator id and creation time from the proto.
                    ChatRoomNotificationEvent chatRoomNotificationEvent = new ChatRoomNotificationEvent(chatRoomProto.getRoomId(), type, chatRoomProto.getEventId(), chatRoomProto.getTargetUidList(), chatRoomProto.getOperatorUid(), chatRoomProto.getCtime());
                    EventBus2.getDefault().post(chatRoomNotificationEvent);
                    return;
                // The three sync commands (40, 60 and 63) each hand the whole packet to their own
                // sync singleton, which reads the body itself.
                case 40:
                    ConversationSync.getInstance().handleSyncResponse(packet);
                    return;
                case 60:
                    MessageSync.getInstance().handleSyncResponse(packet);
                    return;
                case 63:
                    ReceiptSync.getInstance().handleSyncResponse(packet);
                    return;
                case 68:
                    // proto and uid are final so the anonymous callback below can read them after
                    // the asynchronous user lookup returns.
                    final EventProto.UserEvent proto = (EventProto.UserEvent) packet.getBody();
                    long userId = proto.getUid();
                    final Long uid = userId;
                    // Event type 3 looks up the user first and posts ContactNotificationEvent only
                    // when the lookup returns code 0 with a non-null user. Failed lookups post
                    // nothing.
                    if (3 == proto.getEventType()) {
                        UserQuery.queryUserInfo(userId, new UserQueryCallback() {
                            @Override
                            public void handle(UserInfo user, int responseCode) {
                                if (responseCode == 0 && user != null) {
                                    EventBus2.getDefault().post(new ContactNotificationEvent(uid, user, proto.getExtra()));
                                }
                            }
                        });
                        return;
                    }
                    // Event type 4 stores the event's extra on the conversation found for this
                    // user id, if one exists. Any other event type is ignored.
                    if (4 == proto.getEventType()) {
                        ConversationImpl conv = ConversationManager.getInstance().findConversation(userId);
                        if (conv != null) {
                            conv.updateExtra(proto.getExtra());
                        }
                    }
                    return;
                // Command 1000 first tries the pending request with this id. With no request
                // waiting, the body is treated as a ByteString and posted as a
                // JMRtcNotificationEvent.
                case 1000:
                    Logger2.d(STRINGS[1], STRINGS[17] + rid + STRINGS[21] + packet);
                    command = RequestRegistry.pendingRequests.get(rid);
                    if (command == null) {
                        JMRtcNotificationEvent jMRtcNotificationEvent = new JMRtcNotificationEvent((ByteString) packet.getBody());
                        EventBus2.getDefault().post(jMRtcNotificationEvent);
                        return;
                    }
                    break;
                // Unlisted commands are replies to requests this client sent, so they are matched
                // by request id; a reply with no pending command is logged and dropped.
                default:
                    command = RequestRegistry.pendingRequests.get(rid);
                    if (command == null) {
                        Logger2.d(STRINGS[1], STRINGS[24]);
                        return;
                    }
                    break;
            }
            // The pending command receives the full packet; it is looked up here, not removed.
            command.onResponse(packet);
        } else {
            // Reached when parsing failed or the server returned a nonzero code; the response,
            // possibly null, is only logged.
            Logger2.d(STRINGS[1], STRINGS[25] + resp);
        }
    }

    /**
     * Called with a request id whose deadline passed. The matching pending command gets onTimeout,
     * and an unknown id is only logged.
     */
    public static void onRequestTimeout(long rid) {
        BaseCommand command = RequestRegistry.pendingRequests.get(rid);
        if (command == null) {
            Logger2.d(STRINGS[1], STRINGS[0]);
            return;
        }
        command.onTimeout();
    }

    /**
     * Same lookup as onRequestTimeout, but it calls onFinish on the pending command.
     */
    public static void onRequestFinish(long rid) {
        BaseCommand command = RequestRegistry.pendingRequests.get(rid);
        if (command == null) {
            Logger2.d(STRINGS[1], STRINGS[0]);
            return;
        }
        command.onFinish();
    }

    /**
     * Handles a click on a message notification off the calling thread through Task.submit. The
     * Intent must carry the conversation's type name, username and app key, and may carry a
     * message id.
     */
    public static void handleNotificationClick(final Context context, final Intent intent) {
        Task.submit(new Callable<Object>() {
            // A second table, separate from STRINGS, filled by a decoder of the same shape with 8
            // slots and a different five-position key cycle. The log calls in the launch branch
            // below still read the outer STRINGS table.
            private static final String[] TASK_STRINGS;

            // Decodes the obfuscated string table.
            static {
                String[] decoded = new String[8];
                String encoded = "";
                int state = -1;
                int index = 0;
                decoding:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int decode;
                    if (length <= 1) {
                        decode = 1;
                    } else {
                        decode = 0;
                    }
                    while (true) {
                        if (decode != 0) {
                            int keyPos = pos;
                            while (true) {
                                char ch = chars[pos];
                                // Position 0 uses one key, positions 1 and 2 share another, and
                                // positions 3 and 4 each have their own, so the cycle repeats
                                // every five characters.
                                int keyIndex = keyPos % 5;
                                int key = 26;
                                if (keyIndex != 0) {
                                    if (keyIndex != 1 && keyIndex != 2) {
                                        key = keyIndex != 3 ? 62 : 7;
                                    }
                                } else {
                                    key = 2;
                                }
                                chars[pos] = (char) (ch ^ key);
                                keyPos++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = keyPos;
                            decode = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String value = new String(chars).intern();
                            switch (state) {
                                case 0:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 1;
                                    index = 2;
                                    // This decoder restarts the outer loop directly with continue
                                    // decoding, while the outer table's decoder breaks out of the
                                    // character loop; both move on to the next slot.
                                    continue decoding;
                                case 1:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 2;
                                    index = 3;
                                    continue decoding;
                                case 2:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 3;
                                    index = 4;
                                    continue decoding;
                                case 3:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 4;
                                    index = 5;
                                    continue decoding;
                                case 4:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 5;
                                    index = 6;
                                    continue decoding;
                                case 5:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 6;
                                    index = 7;
                                    continue decoding;
                                case 6:
                                    decoded[index] = value;
                                    // As in the outer table, the array is published only after its
                                    // last slot, index 7, is filled.
                                    TASK_STRINGS = decoded;
                                    break decoding;
                                default:
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    continue decoding;
                            }
                        }
                        decode = 1;
                    }
                }
            }

            @Override
            public Object call() throws Exception {
                String username = intent.getStringExtra(TASK_STRINGS[5]);
                String appKey = intent.getStringExtra(TASK_STRINGS[1]);
                String type = intent.getStringExtra(TASK_STRINGS[4]);
                // A missing message id reads as -1. That id then fails the lookup below and falls
                // back to the latest message.
                long mid = intent.getLongExtra(TASK_STRINGS[3], -1);
                // ConversationType.valueOf throws when the type extra is null or is not a constant
                // name. The exception ends call() without resetting any unread count.
                ConversationImpl conversation = ConversationManager.getInstance().getConversation(ConversationType.valueOf(type), username, appKey);
                if (conversation == null) {
                    Logger2.w(TASK_STRINGS[0], TASK_STRINGS[7]);
                } else {
                    // The unread count is cleared before either branch runs, so it is cleared
                    // whether the app gets an event or is launched.
                    conversation.resetUnreadCount();
                    // An app that subscribes to NotificationClickEvent gets the event and no
                    // activity is started. Without a subscriber, the app's launch activity is
                    // opened instead.
                    if (EventBus2.getDefault().hasSubscriber(NotificationClickEvent.class)) {
                        Message message = conversation.getMessage(mid);
                        // Prefers the message named by the notification and falls back to the
                        // conversation's latest message. The event is posted even if both lookups
                        // return null.
                        if (message == null) {
                            message = conversation.getLatestMessage();
                        }
                        NotificationClickEvent appClick = new NotificationClickEvent(0, TASK_STRINGS[6], message);
                        EventBus2.getDefault().post(appClick);
                    } else {
                        Logger2.dd(TASK_STRINGS[0], TASK_STRINGS[2]);
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity; that case is only logged.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        try {
                            if (launchIntent != null) {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in
                                // need not be an Activity. CLEAR_TOP brings an existing instance
                                // of the launch activity to the front instead of stacking a new
                                // one.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                        .FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(launchIntent);
                            } else {
                                Logger2.ee(STRINGS[1], STRINGS[3]);
                            }
                        } catch (ActivityNotFoundException e) {
                            Logger2.ee(STRINGS[1], STRINGS[2]);
                        }

                    }
                }
                return null;
            }
        });
    }

    /**
     * Delivers every member of a sync list to MessageNotifier once. Ids are recorded in handledIds
     * the first time they are seen, so a later list carrying the same id skips it.
     */
    private static void handleMessageList(Packet packet) {
        if (!BizUtils.checkUserId(STRINGS[6])) {
            Logger2.ww(STRINGS[1], STRINGS[8]);
            return;
        }
        // The body is read as a sync request proto whose members are the messages, while paging
        // information comes from the packet header.
        MessageProto.SyncRequestProto proto = (MessageProto.SyncRequestProto) packet.getBody();
        ResponseProto.Header header = packet.getHeader();
        // maxCount is passed to every member's delivery. It is the header's max count when the
        // page total is positive, and 0 otherwise; for example, total 5 with max count 20 gives
        // 20, and total 0 gives 0.
        int maxCount = 0;
        Logger2.d(STRINGS[1], STRINGS[7] + header.getPageInfo().getTotal());
        if (header.getPageInfo().getTotal() > 0) {
            maxCount = header.getPageInfo().getMaxCount();
        }
        for (MessageProto.MemberProto m : proto.getMembersList()) {
            Logger2.ii(STRINGS[1], STRINGS[5] + m.getMsgId());
            // The long id is boxed for contains, and Long equality compares values. With ids 7, 7
            // and 9 in one list, the first 7 and the 9 are delivered and the second 7 is skipped.
            if (handledIds.contains(m.getMsgId())) {
                Logger2.d(STRINGS[1], STRINGS[4] + m.getMsgId());
                continue;
            } else {
                handledIds.add(m.getMsgId());
            }
            // Each delivery is asynchronous, so the loop only queues members and does not wait for
            // them to be stored or notified.
            MessageNotifier.getInstance().receiveProtoAsync(m, maxCount);
        }
    }

    /**
     * Builds a ServerResponse from the header bytes and a ByteBuffer wrapping the body, or returns
     * null. Callers treat null as "nothing to dispatch".
     */
    private static ServerResponse parseResponse(int event, byte[] buffer, byte[] body) {
        // Both arrays are needed to build a response, so either one being null gives null before
        // the event code is looked at.
        if (buffer == null || body == null) {
            Logger2.ww(STRINGS[1], STRINGS[13]);
            return null;
        }
        JResponse response = null;
        // Only event code 100 produces a response; any other code is logged and falls through to
        // the null return below.
        switch (event) {
            case 100:
                response = new ServerResponse(buffer, ByteBuffer.wrap(body));
                break;
            default:
                Logger2.dd(STRINGS[10], STRINGS[9]);
                break;
        }
        // The ServerResponse is held in a JResponse variable, so the cast on return only undoes
        // that widening.
        if (response != null) {
            Logger2.d(STRINGS[1], STRINGS[12] + response.toString());
            return (ServerResponse) response;
        }
        // Reached for every event code other than 100.
        Logger2.ww(STRINGS[1], STRINGS[11]);
        return null;
    }
}
