/*
 * Announces group join approval events. collectEvents gathers the sender and target user ids of
 * every event. processEvents first fetches user info for all of these ids in one query, then walks
 * the events in that query's callback. Each event not yet recorded in the member cache becomes an
 * approval request, refusal or approved notification posted on the event bus, and is then recorded
 * by event id so that a repeat is skipped. The overall result is posted once the loop ends.
 */
package cn.zensaro.biz.event.processor;

import android.text.TextUtils;

import cn.zensaro.biz.cache.MemberCache;
import cn.zensaro.biz.protocol.message.MessageProto.GroupEventData;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.support.google.gson.JsonObject;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalHandler extends BaseEventTask {
    private static final String[] STRINGS;
    private static final String TAG;
    /**
     * Holds sender and target ids from all collected events; the linked set drops repeats and
     * keeps first-seen order.
     */
    private final Set<Long> uids = new LinkedHashSet<>();

    static {
        STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
        TAG = GroupApprovalHandler.class.getSimpleName();
    }

    // Strings are stored masked with a repeating five-step XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        do {
            int keyPos = pos % 5;
            int mask = keyPos == 0 ? 2 : keyPos == 1 ? 122 : keyPos == 2 ? 18 : keyPos == 3 ? 68 : 124;
            chars[pos] = (char) (chars[pos] ^ mask);
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Only event types 56, 57 and 58 count as approval events.
     */
    static boolean isApprovalEvent(int eventType) {
        return eventType == 56 || eventType == 57 || eventType == 58;
    }

    @Override
    protected final void collectEvents(String payloadForUserInfoQuery, List<GroupEventData> events, int syncType) {
        for (GroupEventData event : events) {
            this.uids.add(Long.valueOf(event.getFromUid()));
            this.uids.addAll(event.getToUidList());
        }
    }

    @Override
    protected final void processEvents(final List<GroupEventData> events, final BasicCallback callback) {
        // The bulk lookup's status is not checked; the loop runs in the callback whatever the
        // status.
        UserQuery.queryUserInfos(this.uids, new GetUserInfoListCallback(false) {
            private final String resultDesc;

            {
                char[] chars = "".toCharArray();
                int pos = 0;
                do {
                    int keyPos = pos % 5;
                    int mask = keyPos == 0 ? 117 : keyPos == 1 ? 81 : keyPos == 2 ? 22 : keyPos == 3 ? 100 : 41;
                    chars[pos] = (char) (chars[pos] ^ mask);
                    pos++;
                } while (pos < chars.length);
                resultDesc = new String(chars).intern();
            }

            @Override
            public final void gotResult(int status, String desc, List<UserInfo> userInfos) {
                for (GroupEventData event : events) {
                    // An event skipped here is not recorded in the member cache.
                    if (!BizUtils.isReady(STRINGS[5])) {
                        Logger2.warn(TAG, STRINGS[0]);
                        continue;
                    }
                    Logger2.trace(TAG, STRINGS[1] + event.getEventId());
                    // Event ids already in the member cache were handled before and post nothing.
                    if (MemberCache.getInstance().isMember(0L, event.getEventId())) {
                        Logger2.info(TAG, STRINGS[3] + event.getEventId());
                    } else {
                        switch (event.getEventType()) {
                            case 56:
                                final GroupApprovalEvent.Builder builder = new GroupApprovalEvent.Builder();
                                // A request with no target ids posts no event but is still
                                // recorded as handled below.
                                if (event.getToUidList() != null && !event.getToUidList().isEmpty()) {
                                    builder.setcTime(event.getCtime()).setDesc(event.getDescription().toStringUtf8()).setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
                                    // The sender's info is fetched per event and attached only
                                    // when at least one user comes back. The event is posted
                                    // either way from the lookup callback, so it may arrive after
                                    // the overall result.
                                    UserQuery.queryUserInfo(event.getFromUid(), new GetUserInfoListCallback() {
                                        @Override
                                        public final void gotResult(int responseCode, String responseMessage, List<UserInfo> fromUserInfos) {
                                            if (fromUserInfos != null && !fromUserInfos.isEmpty()) {
                                                builder.setFromUserInfo(fromUserInfos.get(0));
                                            }
                                            EventBus2.getInstance().post(new GroupApprovalEvent(builder));
                                        }
                                    });
                                    break;
                                }
                                break;
                            case 57:
                                final GroupApprovalRefuseEvent.Builder builder2 = new GroupApprovalRefuseEvent.Builder();
                                builder2.setcTime(event.getCtime()).setDesc(event.getDescription().toStringUtf8()).setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
                                // Refusals are posted whether or not there are target ids, with
                                // the same sender lookup as requests.
                                UserQuery.queryUserInfo(event.getFromUid(), new GetUserInfoListCallback() {
                                    @Override
                                    public final void gotResult(int responseCode, String responseMessage, List<UserInfo> fromUserInfos) {
                                        if (fromUserInfos != null && !fromUserInfos.isEmpty()) {
                                            builder2.setFromUserInfo(fromUserInfos.get(0));
                                        }
                                        EventBus2.getInstance().post(new GroupApprovalRefuseEvent(builder2));
                                    }
                                });
                                break;
                            case 58:
                                // The approved group id stays 0 when the description is empty or
                                // lacks the key.
                                long approvedGid = 0;
                                String extra = event.getDescription().toStringUtf8();
                                if (!TextUtils.isEmpty(extra)) {
                                    JsonObject object = JsonUtils.fromJsonString(extra, JsonObject.class);
                                    if (object.has(STRINGS[4])) {
                                        approvedGid = object.getAsJsonPrimitive(STRINGS[4]).getAsLong();
                                    }
                                }
                                GroupApprovedNotificationEvent groupApprovedNotificationEvent = new GroupApprovedNotificationEvent(false, approvedGid, event.getFromGid(), event.getFromUid(), event.getToUidList());
                                EventBus2.getInstance().post(groupApprovedNotificationEvent);
                                break;
                            default:
                                Logger2.warn(TAG, STRINGS[2] + event.getEventType());
                                break;
                        }
                        // Every event type that reaches this point is recorded, including unknown
                        // ones, using the event's creation time.
                        MemberCache.getInstance().addMember(0L, event.getEventId(), event.getCtime());
                    }
                }
                // Always reports success, after the loop, even though the per-event sender lookups
                // may not have returned yet.
                BizUtils.postResult(callback, 0, resultDesc);
            }
        });
    }
}
