/*
 * Applies a group owner change to GroupCache and, when allowed, posts a group_owner_changed
 * notification into the group conversation. The first uid in the event's list becomes the cached
 * owner. Posting is skipped when the group's notify-off column is nonzero, unless the current user
 * is in that list. The strings in texts are filled once in the static block and are used as a
 * column name, message arguments and a log line.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupEventNotification;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.protocol.request.MessageProto.GroupEventData;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class GroupOwnerChanged extends GroupEventHandler {
    private static final String tag = GroupOwnerChanged.class.getSimpleName();
    /**
     * Four strings: slot 0 is the notify-off column, slot 3 goes into createReceiveMessage, slot 1
     * into postMessageEvent and slot 2 is the skip log line.
     */
    private static final String[] texts;

    static {
        String[] parts = new String[4];
        String encoded = "";
        // Fills slots in the order 0 through 3: step -1 writes slot 0, then steps 0, 1 and 2 write
        // slots 1, 2 and 3, and the last one publishes the array.
        int step = -1;
        int slot = 0;
        // XOR-decodes each stored text in turn
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int pending;
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int position = index;
                    while (true) {
                        char ch = chars[index];
                        int keyIndex = position % 5;
                        chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 49 : 111 : 89 : 88 : 21));
                        position++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    index = position;
                    pending = 0;
                    continue;
                }
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    if (step != 0) {
                        if (step != 1) {
                            if (step != 2) {
                                parts[slot] = decoded;
                                encoded = "";
                                step = 0;
                                slot = 1;
                                break;
                            }
                            parts[slot] = decoded;
                            texts = parts;
                            break decode;
                        }
                        parts[slot] = decoded;
                        encoded = "";
                        step = 2;
                        slot = 3;
                        break;
                    }
                    parts[slot] = decoded;
                    encoded = "";
                    step = 1;
                    slot = 2;
                    break;
                }
                pending = 1;
            }
        }
    }

    public GroupOwnerChanged(GroupEventData data) {
        super(data);
    }

    @Override
    protected final void handleResult(List<String> userNameList) {
        long groupId = data.getGroupId();
        List<Long> users = data.getUidList();

        // Only the first listed uid is used as the new owner; an empty list leaves the owner
        // unchanged but still goes on to the notify check.
        if (!users.isEmpty()) {
            long userId = users.get(0);
            GroupCache.getInstance().updateOwner(groupId,userId);
        }

        // True when the current user is any listed uid, which lets the message through even with
        // notifications off.
        boolean isMine = users.contains(CurrentUser.getUserId());
        ConversationImpl conversation = ConversationManager.getInstance().getOrCreateGroupConversation(
                groupId);
        boolean noNotify = GroupDao.getIntByGroup(groupId,
                texts[0]) != 0;
        // When getOrCreateGroupConversation gives null, a plain lookup is tried under the same
        // condition used for posting.
        if (conversation == null && (!noNotify || isMine)) {
            conversation = ConversationManager.getInstance().getGroupConversation(groupId);
        }
        if (conversation != null && (!noNotify || isMine)) {
            GroupEventNotification eventNotification;
            // The whole uid list and the resolved names go into the notification, not just the new
            // owner.
            eventNotification = GroupEventNotification.create(groupId, data.getFromUid(), EventNotificationContent.EventNotificationType.group_owner_changed,
                    users, userNameList, null);

            // A null result from create means nothing is posted and nothing is logged.
            if (eventNotification != null) {
                Message msg = conversation.createReceiveMessage(eventNotification, "", texts[3],
                        "", data.getTimestamp(), data.getEventId(), "");
                MessageNotifier.getInstance()
                               .postMessageEvent(0, texts[1],
                                                 msg);
            }
        } else {
            Logger2.debug(tag, texts[2]);
        }
    }
}
