/*
 * Applies a group mute or unmute to the cached member flags and shows it in the group conversation
 * as an event notification message. After the inherited user lookup resolves nicknames,
 * handleResult passes the event's fields to notifySilence, with the subtype as the silence code.
 * The notification is posted only when a conversation exists and either the group's no-disturb
 * value is 0 or the current user is among the affected users.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupEventNotification;
import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class GroupSilenceHandler extends GroupEventHandler {

    private final static String TAG = GroupSilenceHandler.class.getSimpleName();

    public GroupSilenceHandler(GroupEventData eventData) {
        super(eventData);
    }

    /**
     * A silence value of 1 means muted and 2 means unmuted. For any other value the member flags
     * are left untouched and the notification type stays null.
     */
    private synchronized void notifySilence(long operator, long groupId, long userId, List<Long> userIdList, List<String> nicks, long ctime, int silence) {
        Boolean isSilence = null;
        if (silence == 1) {
            isSilence = true;
        } else if (silence == 2) {
            isSilence = false;
        }
        if (isSilence != null) {
            GroupCache.getInstance().updateMemberFlagsBool(groupId, userIdList, isSilence.booleanValue());
        }
        // atMe lets an event that affects the current user through even when the group's
        // no-disturb value is non-zero.
        boolean atMe = userIdList.contains(CurrentUser.getUserId());
        ConversationManager cm = ConversationManager.getInstance();
        ConversationImpl conversation = cm.getOrCreateGroupConversation(groupId);
        int noDisturb = GroupDao.getIntByGroup(groupId, messages[1]);
        // If getting or creating the conversation returned null, a plain lookup is tried once
        // more. This happens only when the notification would be shown anyway.
        if (conversation == null && (noDisturb == 0 || atMe)) {
            conversation = cm.getGroupConversation(groupId);
        }
        if (conversation != null && (noDisturb == 0 || atMe)) {
            EventNotificationType eventNotificationType = null;
            if (silence == 1) {
                eventNotificationType = EventNotificationType.group_member_keep_silence;
            } else if (silence == 2) {
                eventNotificationType = EventNotificationType.group_member_keep_silence_cancel;
            }
            GroupEventNotification groupEventNotification = GroupEventNotification.create(groupId, operator, eventNotificationType, userIdList, nicks, null);
            if (groupEventNotification != null) {
                // The message is built with the event timestamp and the event's user id. It is
                // then handed to MessageNotifier so that listeners receive it like any received
                // message.
                Message message = conversation.createReceiveMessage(groupEventNotification,
                        "", messages[3], "", ctime, userId, "");
                MessageNotifier.getInstance().postMessageEvent(0, messages[0], message);
            }
        } else {
            Logger2.debug(TAG, messages[2]);
        }


    }

    final private static String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    // string constants are stored XOR-encoded with a key cycling over five values
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 93 : k == 1 ? 101 : k == 2 ? 21 : k == 3 ? 59 : 36));
        }
        return new String(cs).intern();
    }

    @Override
    protected final void handleResult(List<String> nicks) {
        notifySilence(data.getOperatorId(), data.getGroupId(), data.getUserId(), data.getUserIds(), nicks, data.getTimestamp(), data.getSubType());
    }
}
