/*
 * Handles a member leaving a group, or the whole group being dissolved when the event's from uid
 * is 0. For an exit, sendMemberExit updates the member list and owner in GroupCache, and clears
 * local group data when the current user is among those leaving. A notification message is then
 * posted into the group conversation unless the group has notifications turned off and the current
 * user did not leave. The dissolve path drops the group from GroupCache and always posts a
 * group_dissolved notification when a conversation is found. The strings in texts are filled once
 * in the static block.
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

public class GroupMemberExit extends GroupEventHandler {
    private static final String tag = GroupMemberExit.class.getSimpleName();
    /**
     * Six strings: slot 5 is the notify-off column, slot 4 a second group column reset on own
     * exit, slot 0 goes into createReceiveMessage, slot 2 into postMessageEvent, and slots 3 and 1
     * are the two skip log lines.
     */
    private static final String[] texts;

    static {
        String[] parts = new String[6];
        String encoded = "";
        // Fills slots in the order 0 through 5: step -1 writes slot 0, each later step writes the
        // next slot, and step 4 writes slot 5 and publishes the array.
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
                        chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 76 : 21 : 85 : 62 : 28));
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
                                    if (step != 4) {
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
                                slot = 5;
                                encoded = "";
                                step = 4;
                                break;
                            }
                            parts[slot] = decoded;
                            encoded = "";
                            step = 3;
                            slot = 4;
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

    public GroupMemberExit(GroupEventData data) {
        super(data);
    }

    private synchronized void sendMemberExit(long fromUser, long groupId, long eventId,
                                             List<Long> users, List<String> userNameList,
                                             long timeStamp, String ownerStr) {
        // The exiting users are passed to updateMemberList before anything else, so the cache
        // reflects the exit even when no message is posted.
        GroupCache.getInstance().updateMemberList(groupId, users);
        // The extra payload is parsed for a new owner id; 0 means none was found and the owner is
        // left as it is.
        long ownerId = StringHelper.parseNewOwnerId(ownerStr);
        if (ownerId != 0) {
            GroupCache.getInstance().updateOwner(groupId, ownerId);
        }
        boolean isMineExit = users.contains(CurrentUser.getUserId());
        // Read before the own-exit branch resets this column to 0, so the reset does not change
        // this event's notify decision.
        boolean noNotify = GroupDao.getIntByGroup(groupId,
                texts[5]) != 0;

        // When the current user left, both group columns are set to 0, the member map is cleared
        // and the group is deleted from GroupCache.
        if (isMineExit) {
            ContentValues value = new ContentValues();
            value.put(texts[5], 0);
            value.put(texts[4], 0);

            GroupCache.getInstance().updateGroupValues(groupId, value);
            GroupCache.getInstance().updateGroupMembers(groupId, (Map) null);
            GroupCache.getInstance().deleteGroup(groupId);
        }

        ConversationImpl conversation = ConversationManager.getInstance().getOrCreateGroupConversation(
                groupId);

        // The fallback lookup runs only when notifications are on and the current user did not
        // leave, which is a narrower condition than the posting check below.
        if (conversation == null && (!noNotify && !isMineExit)) {
            conversation = ConversationManager.getInstance().getGroupConversation(groupId);
        }
        // Example: notify-off flag set and the current user among the exiting users, so the
        // message is still posted if a conversation was found above.
        if (conversation != null && (!noNotify || isMineExit)) {

            //收到服务器发送的群成员退群事件，SDK会通过message通知相应的用户
            GroupEventNotification eventNotification;
            eventNotification = GroupEventNotification.create(groupId, fromUser,
                                                              EventNotificationContent.EventNotificationType.group_member_exit, users,
                                                              userNameList, null);


            if (eventNotification != null) {
                Message msg = conversation.createReceiveMessage(eventNotification, "",
                                                                texts[0], "", timeStamp, eventId,
                                                                "");
                MessageNotifier.getInstance().postMessageEvent(0,
                                                               texts[2],
                                                               msg);
            }
        } else {
            Logger2.debug(tag, texts[3]);
        }
    }

    @Override
    protected final void handleResult(List<String> userNameList) {
        // A from uid of 0 is taken as the group being dissolved; this path ignores the user name
        // list, the notify-off flag and the extra payload.
        if (data.getFromUid() == 0) {
            long fromUser = data.getFromUid();
            long groupId = data.getGroupId();
            long eventId = data.getEventId();
            long timeStamp = data.getTimestamp();


            ConversationImpl conversation = ConversationManager.getInstance().getOrCreateGroupConversation(
                    groupId);
            // The group is removed from the cache before the conversation lookup, so the cache is
            // cleared even if no conversation is found.
            GroupCache.getInstance().updateGroupMembers(groupId, (Map) null);
            GroupCache.getInstance().deleteGroup(groupId);

            if (conversation == null) {
                conversation = ConversationManager.getInstance().getGroupConversation(groupId);
            }
            if (conversation != null) {
                GroupEventNotification eventNotification;
                // Built with the constructor rather than create, with no users or names, so a
                // conversation always receives a message on this path.
                eventNotification = new GroupEventNotification(groupId, fromUser,
                                                               EventNotificationContent.EventNotificationType.group_dissolved, null, null, true, null);

                Message msg = conversation.createReceiveMessage(eventNotification, "",
                                                                texts[0], "", timeStamp, eventId,
                                                                "");
                MessageNotifier.getInstance().postMessageEvent(0,
                                                               texts[2],
                                                               msg);
            } else {
                Logger2.debug(tag, texts[1]);
            }
        } else {
            sendMemberExit(data.getFromUid(), data.getGroupId(), data.getEventId(), data.getUidList(),
                           userNameList, data.getTimestamp(), data.getExtra().toStringUtf8());
        }
    }
}
