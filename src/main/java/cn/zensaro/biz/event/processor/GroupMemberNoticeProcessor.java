/*
 * Processes a batch of group events into prompt messages. prepare collects every sender id into
 * pendingUserIds. process then loads those users through UserQuery, unless an online batch's first
 * event id is already known to MemberCache. It buckets the events by target, calls sendPrompts for
 * each bucket, hands the bucket to MemberCache and reports success. offlineMode decides whether
 * prompts are posted one by one through MessageNotifier or gathered into one OfflineMessageEvent
 * per conversation. prepare must run before process, because the reply check compares against
 * pendingUserIds.
 */
package cn.zensaro.biz.event.processor;

import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.MemberCache;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the users named in group events, then posts a prompt message per event,
 * grouped by single or group conversation.
 */
public class GroupMemberNoticeProcessor extends BaseEventTask{
    private static final String tag = GroupMemberNoticeProcessor.class.getSimpleName();

    /**
     * Holds the distinct sender ids from prepare in first-seen order. It is never cleared here, so
     * repeated prepare calls on one instance keep adding to it, and the size check in process
     * counts the whole set.
     */
    private Set<Long> pendingUserIds = new LinkedHashSet<Long>();

    /**
     * This flag is fixed at construction. True gathers prompts per conversation and skips the
     * duplicate check in process; false posts each prompt at once.
     */
    private boolean offlineMode;

    public GroupMemberNoticeProcessor(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * Only event type 999 counts.
     */
    static boolean isKickedCode(int eventType) {
        return eventType == 999;
    }

    @Override
    protected final void prepare(String action, List<MessageProto.GroupEventData> messages, int eventType) {
        // Duplicate senders collapse: senders 5, 5 and 8 give {5, 8}, so process then expects
        // exactly two users back.
        for (MessageProto.GroupEventData message : messages)
            pendingUserIds.add(message.getFromUid());
    }

    /**
     * Resolves one conversation from the bucket key, then creates one receive message per event in
     * the bucket, keeping list order.
     */
    private void sendPrompts(final String action, List<MessageProto.GroupEventData> groupEventMessages) {
        String[] arr = action.split("");

        ConversationImpl conversation = null;
        TargetInfo user = null;
        // When the key splits into more than one part, its first part is parsed as a user id. The
        // single conversation with that user is used, and that user is the sender of every prompt.
        // Otherwise the first part is parsed as a group id, and senders are looked up per event
        // below.
        if (arr.length > 1) {
            user = UserInfoCache.getInstance().getUser(Long.parseLong(arr[0]));
            if (user != null)
                conversation = ConversationManager.getInstance()
                        .getSingleConversation(user.getUserName(), user.getAppKey());
        } else {
            conversation = ConversationManager.getInstance().getGroupConversation(Long.parseLong(arr[0]));
        }

        // When no conversation is found, the bucket is skipped silently, yet process still hands
        // it to MemberCache and reports success.
        if (conversation != null) {
            List<cn.jpush.im.android.api.model.Message> messages =
                    new ArrayList<cn.jpush.im.android.api.model.Message>();
            for (MessageProto.GroupEventData message : groupEventMessages) {
                Logger2.info(tag, strings[1] + message.getEventId());

                // In a group bucket, each event's own sender is looked up afresh.
                if (arr.length <= 1)
                    user = UserInfoCache.getInstance().getUser(message.getFromUid());

                // When the user is missing, string concatenation turns the null display name into
                // the text "null" ahead of strings[2], and the sender name and app key stay null.
                String promptText = null;
                String userName = null;
                String appKey = null;
                if (user != null) {
                    promptText = user.getDisplayName();
                    userName = user.getUserName();
                    appKey = user.getAppKey();
                }

                cn.jpush.im.android.api.model.Message m = conversation.createReceiveMessage(
                        new PromptContent(promptText + strings[2], PromptContent.PromptType.app_rprbs),
                        "", userName, appKey, message.getCtime(), message.getEventId(), "");

                // Online prompts are posted right away. Offline ones are held so the whole bucket
                // arrives as a single OfflineMessageEvent.
                if (!offlineMode) {
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(0, strings[3], m);
                } else {
                    messages.add(m);
                }
            }
            // Only offline mode fills this list, so online mode never posts the batch event.
            if (!messages.isEmpty()) {
                EventBus2.getInstance().post(new OfflineMessageEvent(conversation, messages));
            }
        }
    }

    @Override
    protected final void process(final List<MessageProto.GroupEventData> messages,
                                 final BasicCallback callback) {
        // Online only: if MemberCache.isMember(0L, …) accepts the first event's id, the batch is
        // treated as done and success is reported without querying users. This reads
        // messages.get(0), so an online batch must hold at least one event.
        if (!offlineMode && MemberCache.getInstance().isMember(0L, messages.get(0).getEventId())) {
            Logger2.debug(tag, strings[4] + messages.get(0).getEventId());
            BizUtils.postResult(callback, 0, strings[3]);
            return;
        }

        // The query covers every sender gathered by prepare, and everything after it runs in the
        // callback.
        UserQuery.query(pendingUserIds, new GetUserInfoListCallback() {
            @Override
            public final void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                // The status is not checked; only the list decides. It must contain one user per
                // pending id, so 3 pending ids with 2 users returned fails the whole batch with
                // code 871105, and nothing is posted.
                if (userInfoList == null ||
                        (userInfoList != null && userInfoList.size() != pendingUserIds.size())) {

                    BizUtils.postResult(callback, 871105, resultStrings[1]);
                    return;
                }

                // An event with target gid 0 is keyed by its sender id plus the suffix strings[0];
                // any other event is keyed by its target gid alone, e.g. gid 42 gives "42".
                // Because of the HashMap, buckets are handled in no fixed order, though events
                // keep their order inside each bucket.
                Map<String, List<MessageProto.GroupEventData>> eventsAction = new HashMap<String, List<MessageProto.GroupEventData>>();
                for (MessageProto.GroupEventData message : messages) {
                    String group;
                    if (message.getTargetGid() == 0)
                        group = message.getFromUid() + strings[0];
                    else
                        group = message.getTargetGid() + "";

                    // The list is fetched or created and then put back; putting back a list that
                    // is already there is harmless.
                    List<MessageProto.GroupEventData> array = eventsAction.get(group);
                    if (array == null)
                        array = new ArrayList<MessageProto.GroupEventData>();

                    array.add(message);
                    eventsAction.put(group, array);
                }
                for (Map.Entry<String, List<MessageProto.GroupEventData>> entry : eventsAction.entrySet()) {
                    sendPrompts(entry.getKey(), entry.getValue());
                    // Each bucket goes to MemberCache under user 0L after its prompts, the same
                    // user id the duplicate check in process uses.
                    MemberCache.getInstance().publishAnnouncements(0L, entry.getValue());
                }
                // Success is reported once every bucket is done, even if some buckets found no
                // conversation.
                BizUtils.postResult(callback, 0, resultStrings[0]);
            }
        });
    }

    /**
     * Five entries are set at class load. Index 0 is the bucket-key suffix, 1 and 4 are log
     * prefixes, 2 is the prompt text suffix, and 3 is the posted event text, also used for the
     * early success result.
     */
    private static final String[] strings;

    static {
        // This is the same slot-by-slot build as in the other event classes, here for slots 0 to 4
        // in order. Each character is combined with one of five key values cycling by position,
        // and the result is interned.
        String[] ss = new String[5];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean pending = length <= 1;
            while (true) {
                if (pending) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 90;
                            break;
                        case 1:
                            key = 58;
                            break;
                        case 2:
                            key = 123;
                            break;
                        case 3:
                            key = 98;
                            break;
                        default:
                            key = 48;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    pending = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    if (stage != 0) {
                        if (stage != 1) {
                            if (stage != 2) {
                                if (stage != 3) {
                                    ss[slot] = value;
                                    encoded = "";
                                    stage = 0;
                                    slot = 1;
                                    break;
                                }
                                ss[slot] = value;
                                break decoding;
                            }
                            ss[slot] = value;
                            slot = 4;
                            encoded = "";
                            stage = 3;
                            break;
                        }
                        ss[slot] = value;
                        encoded = "";
                        stage = 2;
                        slot = 3;
                        break;
                    }
                    ss[slot] = value;
                    encoded = "";
                    stage = 1;
                    slot = 2;
                    break;
                }
                pending = true;
            }
        }
        strings = ss;
    }

    // Texts reported through the user info callback.
    private static final String[] resultStrings;

    static {
        // Two slots are filled in order, 0 then 1. Slot 0 goes with the success result and slot 1
        // with the 871105 failure.
        String[] ss = new String[2];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean pending = length <= 1;
            while (true) {
                if (pending) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 49;
                            break;
                        case 1:
                            key = 22;
                            break;
                        case 2:
                            key = 82;
                            break;
                        case 3:
                            key = 97;
                            break;
                        default:
                            key = 78;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    pending = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    if (stage != 0) {
                        ss[slot] = value;
                        encoded = "";
                        stage = 0;
                        slot = 1;
                        break;
                    }
                    ss[slot] = value;
                    break decoding;
                }
                pending = true;
            }
        }
        resultStrings = ss;
    }
}
