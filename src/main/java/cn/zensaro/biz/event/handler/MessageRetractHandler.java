/*
 * Replaces a retracted message with a prompt and notifies listeners. onStart works out which user
 * identifies the conversation and takes both that user and the operator from UserInfoCache. If the
 * target user is missing, it fetches the user with GetUserInfoTask and calls retractMessage from
 * the callback. retractMessage finds the one-to-one or group conversation and swaps the stored
 * message's content for a retract prompt. It then posts a MessageRetractEvent, refreshes the
 * notification and last message when the retracted message was the newest, and records the server
 * message id as roaming.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.PromptContent.PromptType;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

public class MessageRetractHandler extends BaseGroupEvent {

    private static final String TAG = MessageRetractHandler.class.getSimpleName();

    public MessageRetractHandler(GroupEventData eventData) {
        super(eventData);
    }

    @Override
    protected final void onStart() {
        long operator = data.getOperatorId();
        long user;
        List<Long> list;
        // When the current user is the operator, the other party is the first listed user id. For
        // example, with current user 100, operator 100 and user ids [200], user becomes 200.
        // Otherwise, or when the list is empty, the operator is the target.
        if (operator == CurrentUser.getUserId() && (list = data.getUserIds()) != null && !list.isEmpty()) {
            user = list.get(0);
        } else {
            user = operator;
        }

        final TargetInfo operatorInfo = UserInfoCache.getInstance().getUser(operator);
        TargetInfo targetInfo = UserInfoCache.getInstance().getUser(user);

        if (targetInfo == null) {
            Logger2.debug(TAG, messages[0]);
            // the target user is not cached yet, fetch it before retracting
            GetUserInfoTask task = new GetUserInfoTask(user,
                                            new GetUserInfoCallback() {
                                                @Override
                                                public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                                                    if (responseCode == 0 && info instanceof TargetInfo) {
                                                        // A failed fetch, or a result that is not a
                                                        // TargetInfo, drops the retraction. If the fetched
                                                        // user is also the operator, the fetched info serves
                                                        // as both arguments; otherwise the cached operator
                                                        // info is used.
                                                        retractMessage(user == operator ? (TargetInfo) info : operatorInfo, (TargetInfo) info);
                                                    }
                                                }
                                            },
                                            false, false, true);
            task.execute();
        } else {
            retractMessage(operatorInfo, targetInfo);
        }
    }

    final void retractMessage(TargetInfo operatorInfo, TargetInfo targetInfo) {
        String promptText;
        long targetId = data.getTargetGroupId();
        long serverMessageId = data.getMessageId();
        ConversationImpl conversation;
        // A target group id of 0 means a one-to-one chat, keyed by the target user's name and app
        // key.
        if (targetId == 0L) {
            conversation = ConversationManager.getInstance()
                           .getOrCreateSingleConversation(targetInfo.getUserName(), targetInfo.getAppKey());
        } else {
            conversation = ConversationManager.getInstance().getOrCreateGroupConversation(targetId);
        }
        if (conversation == null) {
            Logger2.error(TAG, messages[5]);
            return;
        }
        MessageImpl message = (MessageImpl) conversation.getMessage(serverMessageId);
        if (message != null) {
            // The prompt names the operator only when someone other than the current user made the
            // retraction. The current user's own retraction uses a fixed text.
            if (CurrentUser.getUserId() != data.getOperatorId()) {
                promptText = operatorInfo.getDisplayName(true) + messages[1];
            } else {
                promptText = messages[3];
            }
            PromptContent promptContent = new PromptContent(promptText, PromptType.message_retract);
            Logger2.info(TAG, messages[4] + promptContent.getPromptText());
            conversation.updateMessageContent(message, promptContent);
            EventBus2.getInstance().post(new MessageRetractEvent(conversation, message));

            long latestMessId = conversation.getLatestMessage().getServerMessageId();
            // Only when the retracted message is the newest in the conversation are the
            // notification and last-message summary refreshed.
            if (serverMessageId == latestMessId) {
                MessageNotifier.getInstance().showNotification(message);
                ConversationManager.getInstance().updateLastMessage(conversation.getType(),
                        conversation.getTargetId(), conversation.getTargetAppKey(), message);
            }

        } else {
            Logger2.info(TAG, messages[2]);
        }

        // Runs whether or not the message was found locally, storing the id with the event
        // timestamp. It is skipped only when no conversation could be obtained.
        conversation.addRoamingId(serverMessageId, data.getTimestamp());
    }

    final private static String[] messages = {
        decode(""),
        decode(""),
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
            cs[i] = (char) (cs[i] ^ (k == 0 ? 17 : k == 1 ? 4 : k == 2 ? 22 : k == 3 ? 69 : 48));
        }
        return new String(cs).intern();
    }
}
