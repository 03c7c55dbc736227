/*
 * Handles members being removed from a group. sendMemberRemoved updates the member list and, when
 * the extra payload carries one, the owner in GroupCache, and clears local group data when the
 * current user is among those removed. A group_member_removed notification is then posted into the
 * group conversation unless the group has notifications turned off and the current user was not
 * removed. The strings in texts are filled once in the static block.
 */
package cn.zensaro.biz.event.handler;

import android.content.ContentValues;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupEventNotification;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.protocol.request.MessageProto.GroupEventData;
import cn.zensaro.biz.util.StringHelper;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Message;

import java.util.List;
import java.util.Map;

public class GroupMemberRemoved extends GroupEventHandler {
    private static final String tag = GroupMemberRemoved.class.getSimpleName();
    /**
     * Five strings: slot 2 is the notify-off column, slot 4 a second group column reset on own
     * removal, slot 1 goes into createReceiveMessage, slot 3 into postMessageEvent and slot 0 is
     * the skip log line.
     */
    private static final String[] texts;

    static {
        String[] parts = new String[5];
        String encoded = "";
        // Fills slots in the order 0 through 4: step -1 writes slot 0, each later step writes the
        // next slot, and step 3 writes slot 4 and publishes the array.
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
                        chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 61 : 44 : 45 : 108 : 85));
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
                                if (step != 3) {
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
                            slot = 4;
                            encoded = "";
                            step = 3;
                            break;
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

    public GroupMemberRemoved(GroupEventData data) {
        super(data);
    }

    /**
     * Synchronized on this handler instance only, so it does not serialize removals handled by
     * different event objects.
     */
    private synchronized void sendMemberRemoved(long fromUser, long groupId, long eventId,
                                                List<Long> users, List<String> userNameList,
                                                long timeStamp, String msgStr) {
        GroupCache.getInstance().updateMemberList(groupId, users);
        // A result of 0 means no new owner was found in the extra text, so the owner in the cache
        // is left unchanged.
        long ownerId = StringHelper.parseNewOwnerId(msgStr);
        if (ownerId != 0) {
            GroupCache.getInstance().updateOwner(groupId, ownerId);
        }

        boolean isMineRemoved = users.contains(CurrentUser.getUserId());
        // Read before the own-removal branch resets this column to 0, so the reset does not change
        // this event's notify decision.
        boolean noNotify = GroupDao.getIntByGroup(groupId,
                texts[2]) != 0;

        // When the current user was removed, both group columns are set to 0, the member map is
        // cleared and the group is deleted from GroupCache.
        if (isMineRemoved) {
            ContentValues value = new ContentValues();
            value.put(texts[2], 0);
            value.put(texts[4], 0);

            GroupCache.getInstance().updateGroupValues(groupId, value);
            GroupCache.getInstance().updateGroupMembers(groupId, (Map) null);
            GroupCache.getInstance().deleteGroup(groupId);
        }

        ConversationImpl conversation = ConversationManager.getInstance().getOrCreateGroupConversation(
                groupId);

        // The fallback lookup uses the same condition as the posting check, so it runs whenever a
        // message could be posted.
        if (conversation == null && (!noNotify || isMineRemoved)) {
            conversation = ConversationManager.getInstance().getGroupConversation(groupId);
        }
        // Example: notify-off flag set and the current user not among the removed users, so the
        // debug line with texts[0] is logged and nothing is posted.
        if (conversation != null && (!noNotify || isMineRemoved)) {
            GroupEventNotification eventNotification = GroupEventNotification.create(groupId, fromUser,
                                                                                     EventNotificationContent.EventNotificationType.group_member_removed,
                                                                                     users, userNameList, null);

            // create may return null; then neither a message is posted nor anything logged.
            if (eventNotification != null) {
                Message msg = conversation.createReceiveMessage(eventNotification, "",
                                                                texts[1], "", timeStamp, eventId,
                                                                "");
                MessageNotifier.getInstance().postMessageEvent(0,
                                                               texts[3],
                                                               msg);
            }
        } else {
            Logger2.debug(tag, texts[0]);
        }
    }

    @Override
    protected final void handleResult(List<String> userNameList) {
        // The extra bytes are decoded as UTF-8 and used only for the new-owner parse.
        sendMemberRemoved(data.getFromUid(), data.getGroupId(), data.getEventId(), data.getUidList(),
                          userNameList, data.getTimestamp(), data.getExtra().toStringUtf8());
    }
}
