/*
 * Turns a batch of contact and group setting change events into local store updates. collectEvents
 * replays the events in creation order into two pairs of id sets and a contact info map, and
 * records the event type in syncType. processEvents then looks up the touched users and groups on
 * the server and, once every lookup succeeds, saveChanges writes the sets according to syncType.
 * In offline mode, collection only reads the type from the response, and processing starts a full
 * list refresh for that type instead. The sets and syncType are instance state shared by these
 * steps, so collectEvents must run before processEvents.
 */
package cn.zensaro.biz.event.processor;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.MemberCache;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.httptask.task.GetBlackListTask;
import cn.zensaro.biz.httptask.task.GetBlockedGroupsTask;
import cn.zensaro.biz.httptask.task.GetFriendListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTaskMng;
import cn.zensaro.biz.httptask.task.GetNoDisturbListTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.protocol.message.MessageProto.GroupEventData;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactListSync extends BaseEventTask {
    private static final String[] STRINGS;
    private static final String TAG;
    /**
     * friendIds and blacklistIds form one pair of user id sets, and noDisturbIds and
     * blockedGroupIds form a pair of group id sets. updateContactSets keeps each id in at most one
     * set of its pair, so a later event overrides an earlier one for the same id.
     */
    private final Set<Long> friendIds = new LinkedHashSet<>();
    private final Set<Long> blacklistIds = new LinkedHashSet<>();
    /**
     * Holds contact info parsed from the descriptions of extra code 7 events, keyed by target user
     * id; it is written out only for sync type 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap = new HashMap<>();
    private final Set<Long> blockedGroupIds = new LinkedHashSet<>();
    private final Set<Long> noDisturbIds = new LinkedHashSet<>();
    /**
     * Holds the type of the last applied event (100 to 103), or in offline mode the type parsed
     * from the response; it picks the branch in saveChanges and processEvents.
     */
    private int syncType;

    static {
        STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")};
        TAG = ContactListSync.class.getSimpleName();
    }

    // Strings are stored masked with a repeating five-step XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        do {
            int keyPos = pos % 5;
            int mask = keyPos == 0 ? 44 : keyPos == 1 ? 96 : keyPos == 2 ? 4 : keyPos == 3 ? 42 : 44;
            chars[pos] = (char) (chars[pos] ^ mask);
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * The range is inclusive: 100, 101, 102 and 103 all count, while 99 and 104 do not.
     */
    static boolean isContactEventType(int eventType) {
        return eventType >= 100 && eventType <= 103;
    }

    // Writes the collected changes to the local stores after a successful server lookup.
    private void saveChanges() {
        // One ContentValues serves both group updates; the second put on the same key replaces the
        // value, so the first update writes 1 and the second writes 0.
        ContentValues values = new ContentValues();
        switch (this.syncType) {
            // Type 100 stores the merged contact info and passes the friendIds set to the friend
            // id update; the blacklistIds set is not written in this case.
            case 100:
                UserInfoCache.getInstance().saveContactInfos(this.contactInfoMap);
                UserInfoCache.getInstance().updateFriendIds(this.friendIds);
                break;
            case 101:
                // Ids in blacklistIds get the flag set and ids in friendIds get it cleared; the
                // return and break statements end the method alike here.
                UserInfoCache.getInstance().setBlacklisted(this.blacklistIds, true);
                UserInfoCache.getInstance().setBlacklisted(this.friendIds, false);
                return;
            // Type 102 writes both the user flags and a group column: group ids collected with add
            // are set to 1 and removed ones to 0.
            case 102:
                UserInfoCache.getInstance().setNoDisturb(this.blacklistIds, true);
                UserInfoCache.getInstance().setNoDisturb(this.friendIds, false);
                values.put(STRINGS[2], Integer.valueOf(1));
                GroupDao.updateGroups(this.noDisturbIds, values);
                values.put(STRINGS[2], Integer.valueOf(0));
                GroupDao.updateGroups(this.blockedGroupIds, values);
                return;
            // Type 103 touches only groups, through a different column from type 102.
            case 103:
                values.put(STRINGS[3], Integer.valueOf(1));
                GroupDao.updateGroups(this.noDisturbIds, values);
                values.put(STRINGS[3], Integer.valueOf(0));
                GroupDao.updateGroups(this.blockedGroupIds, values);
                break;
            default:
                break;
        }
    }

    /**
     * isFriend picks the user pair or the group pair, and add picks which set of that pair
     * receives the ids; the ids are then removed from the other set. Example: (true, true, [7])
     * moves 7 into blacklistIds and out of friendIds, and a later (true, false, [7]) moves it
     * back.
     */
    private void updateContactSets(boolean isFriend, boolean add, List<Long> ids) {
        if (isFriend) {
            if (add) {
                this.blacklistIds.addAll(ids);
                this.friendIds.removeAll(ids);
                return;
            }
            this.friendIds.addAll(ids);
            this.blacklistIds.removeAll(ids);
        } else if (add) {
            this.noDisturbIds.addAll(ids);
            this.blockedGroupIds.removeAll(ids);
        } else {
            this.blockedGroupIds.addAll(ids);
            this.noDisturbIds.removeAll(ids);
        }
    }

    /**
     * Routes extra codes 1 and 2 to the group sets for type 103 and to the user sets for every
     * other type.
     */
    private static boolean isNotBlockedType(int type) {
        return type != 103;
    }

    @Override
    protected final void collectEvents(String response, List<GroupEventData> events, int eventType) {
        // Offline mode skips the event replay entirely and only takes syncType from the response;
        // a null response or a non-numeric value leaves syncType unchanged.
        if (this.offlineMode) {
            Logger2.debug(TAG, STRINGS[11]);
            if (response != null) {
                try {
                    this.syncType = Integer.parseInt(response.split("")[1]);
                    return;
                } catch (NumberFormatException e) {
                    Logger2.error(TAG, STRINGS[7]);
                    return;
                }
            }
            return;
        }
        // Events are applied in order of their creation time.
        List<GroupEventData> orderedEvent = new ArrayList<>(events);
        Collections.sort(orderedEvent, new Comparator<GroupEventData>() {
            @Override
            public int compare(GroupEventData event, GroupEventData other) {
                return Long.compare(event.getCtime(), other.getCtime());
            }
        });
        for (GroupEventData event2 : orderedEvent) {
            // Events sent by the current user are skipped and do not change syncType.
            if (JCoreInterface.getUid() == event2.getFromUid()) {
                Logger2.verbose(TAG, STRINGS[19]);
            } else {
                Logger2.debug(TAG, STRINGS[15] + event2.getEventId() + STRINGS[18] + event2.getCtime() + STRINGS[10] + event2.getEventType() + STRINGS[16] + event2.getExtra() + STRINGS[4] + event2.getDescription().toStringUtf8() + STRINGS[6] + event2.getToUidList());
                List<Long> idList = event2.getToUidList();
                int currentSyncType = event2.getEventType();
                // syncType is overwritten for every applied event, so when types are mixed, the
                // last event's type decides how all the collected sets are saved.
                this.syncType = currentSyncType;
                int targetUserOperatorType = event2.getExtra();
                // Extra codes work as follows: 1 and 2 add or remove depending on the type; 31, 5
                // and 7 add users; 6 and 32 remove users; 33 and 34 add or remove groups; 35 and
                // 36 set the current user option to 1 or 0; any other code changes nothing.
                if (targetUserOperatorType != 1) {
                    if (targetUserOperatorType != 2) {
                        if (targetUserOperatorType != 31) {
                            if (targetUserOperatorType != 35) {
                                if (targetUserOperatorType != 36) {
                                    if (targetUserOperatorType != 5) {
                                        if (targetUserOperatorType != 6) {
                                            if (targetUserOperatorType != 7) {
                                                switch (targetUserOperatorType) {
                                                    case 32:
                                                        updateContactSets(true, false, idList);
                                                        break;
                                                    case 33:
                                                        updateContactSets(false, true, idList);
                                                        break;
                                                    case 34:
                                                        updateContactSets(false, false, idList);
                                                        break;
                                                }
                                            } else {
                                                updateContactSets(true, true, idList);
                                                // Only the first target id receives the
                                                // description's contact info. Fields that are null
                                                // in the update keep the values already collected,
                                                // so two events that set memo_name and then
                                                // memo_others leave both set.
                                                long targetUserId = idList.get(0).longValue();
                                                JsonModels.ContactInfoEntity updatedContactInfo = JsonUtils.fromExposedJson(event2.getDescription().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                                                JsonModels.ContactInfoEntity existInfo = this.contactInfoMap.get(Long.valueOf(targetUserId));
                                                if (existInfo != null) {
                                                    if (updatedContactInfo.memo_name != null) {
                                                        existInfo.memo_name = updatedContactInfo.memo_name;
                                                    }
                                                    if (updatedContactInfo.memo_others != null) {
                                                        existInfo.memo_others = updatedContactInfo.memo_others;
                                                    }
                                                } else {
                                                    this.contactInfoMap.put(Long.valueOf(targetUserId), updatedContactInfo);
                                                }
                                            }
                                        } else {
                                            updateContactSets(true, false, idList);
                                            // Dropping the collected info means no info is saved
                                            // for a removed contact unless a later event adds it
                                            // again.
                                            for (Long l : idList) {
                                                this.contactInfoMap.remove(l);
                                            }
                                        }
                                    } else {
                                        updateContactSets(true, true, idList);
                                    }
                                } else {
                                    CurrentUser.setOption(0);
                                }
                            } else {
                                CurrentUser.setOption(1);
                            }
                        } else {
                            updateContactSets(true, true, idList);
                        }
                    } else {
                        updateContactSets(isNotBlockedType(this.syncType), false, idList);
                    }
                } else {
                    updateContactSets(isNotBlockedType(this.syncType), true, idList);
                }
            }
        }
        Logger2.debug(TAG, STRINGS[12] + eventType + STRINGS[17] + this.syncType + STRINGS[13] + this.blacklistIds + STRINGS[9] + this.friendIds + STRINGS[8] + this.noDisturbIds + STRINGS[14] + this.blockedGroupIds + STRINGS[5]);
    }

    @Override
    protected final void processEvents(List<GroupEventData> events, final BasicCallback callback) {
        // Offline mode starts a full refresh task for the recorded type and reports success at
        // once without waiting for it; an unknown type starts nothing but still reports success.
        if (this.offlineMode) {
            Logger2.debug(TAG, STRINGS[0] + this.syncType);
            switch (this.syncType) {
                case 100:
                    new GetFriendListTask(null, false).execute();
                    break;
                case 101:
                    new GetBlackListTask(null, false).execute();
                    break;
                case 102:
                    new GetNoDisturbListTask(false).execute();
                    break;
                case 103:
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
            }
            BizUtils.postResult(callback, 0, STRINGS[1]);
        } else {
            // The union of each pair is looked up; the sets of a pair are disjoint, so no id
            // appears twice in a list.
            List<Long> userList = new ArrayList<>(this.blacklistIds);
            userList.addAll(this.friendIds);
            List<Long> groupList = new ArrayList<>(this.noDisturbIds);
            groupList.addAll(this.blockedGroupIds);
            // With nothing to look up, success is posted right away, and the method returns before
            // publishing announcements.
            if (userList.isEmpty() && groupList.isEmpty()) {
                BizUtils.postResult(callback, 0, STRINGS[1]);
                return;
            }
            // With both lookups, the changes are saved and the result posted once, when both are back.
            final AtomicInteger pending = new AtomicInteger((userList.isEmpty() ? 0 : 1) + (groupList.isEmpty() ? 0 : 1));
            if (!userList.isEmpty()) {
                UserQuery.queryUsers(userList, new UserQuery.ResultCallback() {
                    @Override
                    public final void gotResult(int status, String desc, List<String> result) {
                        // A success decrements the counter, and only the callback that reaches
                        // zero proceeds; a failure swaps in -1 and proceeds only if the old value
                        // was positive. Example with two lookups: the user success turns 2 into 1
                        // and returns, then the group success turns 1 into 0 and saves and posts.
                        // If the user lookup fails first, it reads 2 and posts the error, and the
                        // later success turns -1 into -2 and returns.
                        if (status == 0 ? pending.decrementAndGet() != 0 : pending.getAndSet(-1) <= 0) {
                            return;
                        }
                        // Changes are written only when every lookup succeeded; a failure posts
                        // its status without saving.
                        if (status == 0) {
                            saveChanges();
                        }
                        BizUtils.postResult(callback, status, desc);
                    }
                });
            }
            if (!groupList.isEmpty()) {
                // Each group id maps to an entity that has no info yet, and the linked map keeps
                // list order.
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> groupMap = new LinkedHashMap<>();
                for (Long groupId : groupList) {
                    GetGroupInfoListTaskMng.GroupEntity groupEntity = new GetGroupInfoListTaskMng.GroupEntity(groupId.longValue(), null);
                    groupMap.put(groupId, groupEntity);
                }
                new GetGroupInfoListTask(CurrentUser.getContext(), groupMap, new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                    @Override
                    public final void gotResult(int status, String desc, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups) {
                        // The same counter rule as in the user lookup applies, so whichever
                        // callback finishes last saves and posts.
                        if (status == 0 ? pending.decrementAndGet() != 0 : pending.getAndSet(-1) <= 0) {
                            return;
                        }
                        if (status == 0) {
                            saveChanges();
                        }
                        BizUtils.postResult(callback, status, desc);
                    }
                }, false).execute();
            }
        }
        // This runs right after the lookups are started, before their callbacks, and also in
        // offline mode.
        MemberCache.getInstance().publishAnnouncements(0L, events);
    }
}
