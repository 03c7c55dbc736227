/*
 * Applies a group-info-update event to local state and posts it as a notice in the group's
 * conversation. handleResult parses the event description into an UpdateEntity. A max-member-count
 * or group-type change is written straight into GroupCache, while any other or unparsable update
 * triggers a full GetGroupInfoTask refresh instead. The notice type follows the parsed change. The
 * notice is posted through MessageNotifier when GroupDao returns 0 for the group or the current
 * user is among the event's recipients.
 */
package cn.zensaro.biz.event.handler;

import android.content.ContentValues;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupEventNotification;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class GroupInfoUpdatedProcessor extends GroupEventHandler{
    private static final String tag = GroupInfoUpdatedProcessor.class.getSimpleName();

    public GroupInfoUpdatedProcessor(MessageProto.GroupEventData event) {
        super(event);
    }

    @Override
    protected final void handleResult(List<String> userNames) {
        long gid = data.getGid();
        // forAdmin is true when the current user's id appears in the event's to-uid list. It lets
        // the notice through even when GroupDao returns nonzero, and it is also carried inside the
        // notification.
        boolean forAdmin = data.getToUidList().contains(CurrentUser.getUserId());

        ConversationImpl conversation = ConversationManager.getInstance().getOrCreateGroupConversation(gid);

        // Any nonzero value here blocks the notice unless forAdmin holds.
        int shieldResult = GroupDao.getIntByGroup(gid, strings[1]);

        // result stays empty and type stays group_info_updated unless a parsed entity overrides
        // them below.
        String result = "";
        EventNotificationContent.EventNotificationType type = EventNotificationContent.EventNotificationType.group_info_updated;

        JsonModels.UpdateEntity entity = StringHelper.parseUpdateEntity(data.getDescription().toStringUtf8());
        if (entity != null) {
            result = entity.result;
            JsonModels.UpdateEntity.Type type2 = JsonModels.UpdateEntity.Type.getTypeFromValue(entity.type);

            if (type2 != null) {
                switch (type2) {
                    case group_max_member_count_changed:
                        type = EventNotificationContent.EventNotificationType.group_max_member_count_changed;
                        // result must be a decimal integer: "500" stores 500 under key strings[2].
                        // With "abc", the cache is left unchanged and only a log line is written,
                        // but the notice still carries the raw text.
                        try {
                            ContentValues values = new ContentValues();
                            values.put(strings[2], Integer.parseInt(result));
                            GroupCache.getInstance().updateGroupValues(gid, values);
                        } catch (NumberFormatException e) {
                            Logger2.verbose(tag, strings[5]);
                        }
                        break;
                    case group_type_changed:
                        type = EventNotificationContent.EventNotificationType.group_type_changed;
                        // This case is handled the same way as the count change above, but the
                        // value goes under key strings[4].
                        try {
                            ContentValues values = new ContentValues();
                            values.put(strings[4], Integer.parseInt(result));
                            GroupCache.getInstance().updateGroupValues(gid, values);
                        } catch (NumberFormatException e) {
                            Logger2.verbose(tag, strings[5]);
                        }
                        break;
                    default:
                        // Other recognised types are not applied locally; instead the whole group
                        // is refetched without a callback.
                        new GetGroupInfoTask(gid, null, false).execute();
                        break;
                }
            } else {
                // A type value that maps to no known type also falls back to a full refetch.
                new GetGroupInfoTask(gid, null, false).execute();
            }
        } else {
            // A description that does not parse falls back to a full refetch as well, and the
            // notice keeps its defaults.
            new GetGroupInfoTask(gid, null, false).execute();
        }

        // The retry lookup is skipped for max-member-count changes, so such a notice appears only
        // if getOrCreate already returned a conversation.
        if (conversation == null && (shieldResult == 0 || forAdmin) &&
                type != EventNotificationContent.EventNotificationType.group_max_member_count_changed) {
            conversation = ConversationManager.getInstance().getGroupConversation(gid);
        }

        if (conversation != null && (shieldResult == 0 || forAdmin)) {
            // The notification carries forAdmin and the update's result text. The event's creation
            // time and id become the message's time and version.
            GroupEventNotification msgNotification = new GroupEventNotification(gid, data.getFromUid(),
                    type, forAdmin, result);
            Message m = conversation.createReceiveMessage(msgNotification, "", strings[0], "",
                    data.getCtime(), data.getEventId(), "");

            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(0, strings[3], m);
        }
    }

    /**
     * Six entries are set at class load. Index 0 is a message argument, 1 the GroupDao key, 2 and
     * 4 the ContentValues keys, 3 the posted event text, and 5 the log text for a bad number.
     */
    private static final String[] strings;

    static {
        // This is the same slot-by-slot build as in the approval handler, here for six slots
        // filled in order 0 to 5. Each pass combines characters with five position-cycled key
        // values, and the labelled break ends it after slot 5.
        String[] ss = new String[6];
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
                            key = 118;
                            break;
                        case 1:
                            key = 53;
                            break;
                        case 2:
                            key = 85;
                            break;
                        case 3:
                            key = 123;
                            break;
                        default:
                            key = 15;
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
                                    if (stage != 4) {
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
                                slot = 5;
                                encoded = "";
                                stage = 4;
                                break;
                            }
                            ss[slot] = value;
                            encoded = "";
                            stage = 3;
                            slot = 4;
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
}
