/*
 * Keeps an in-memory map of group records keyed by group id in front of GroupDao, and routes
 * member and announcement changes to GroupMemberDb and GroupAnnouncementDao. Instance methods
 * write to the database first and touch the cached GroupInfo2 only when that write reports
 * success, and only if the group is already cached. getGroup is where a missing group is loaded
 * from GroupDao into the map. The static announcement helpers work on the database alone and never
 * read or change the map. Database column keys and log text come from the strings table by index.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.base.cache.Cache;
import cn.zensaro.base.cache.impl.MapCache;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.GroupAnnouncementInfo;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.conversation.GroupMemberDetail;
import cn.zensaro.biz.group.GroupAnnouncementDao;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.group.GroupMemberDb;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupAnnouncement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 群组信息的缓存
 */
public class GroupCache {

    /**
     * Column keys and log text used by index in the methods below; each entry passes through
     * decode once, when the class is initialised.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final String TAG = GroupCache.class.getSimpleName();

    /**
     * Group id to record; filled lazily by getGroup and emptied by clearCache.
     */
    private Cache<Long, GroupInfo2> groups;

    private static GroupCache instance = null;

    private GroupCache() {
        groups = new MapCache<>();
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls build
     * only one.
     */
    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache();
        }
        return instance;
    }

    /**
     * 还原混淆的字符串，每个字符与按位置轮换的掩码异或
     */
    private static String decode(String s) {
        // XORs each char with mask(index) and interns the result, so equal entries share one
        // String instance.
        char[] cs = s.toCharArray();
        int index = 0;
        do {
            cs[index] = (char) (cs[index] ^ mask(index));
            index++;
        } while (index < cs.length);
        return new String(cs).intern();
    }

    /**
     * Chooses one of five values by index modulo 5, so the pattern repeats every five characters.
     */
    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 60;
            case 1:
                return 107;
            case 2:
                return 51;
            case 3:
                return 82;
            default:
                return 62;
        }
    }

    /**
     * 删除群公告
     *
     * @param gid        群id
     * @param announceId 公告id
     */
    public static void setGroupStatus(long gid, int announceId) {
        // Removes only the one announcement row that matches both ids; group records and the
        // in-memory map are untouched.
        GroupAnnouncementDao.deleteByGroupAndAnnounceId(gid, announceId);
    }

    /**
     * 更新群公告的属性
     *
     * @param gid        群id
     * @param announceId 公告id
     */
    public static void setGroupFlags(long gid, int announceId, boolean mustRead, long startTime) {
        // Writes mustRead and startTime into the columns named by strings[1] and strings[2]; other
        // columns of that announcement keep their values.
        ContentValues cv = new ContentValues();
        cv.put(strings[1], mustRead);
        cv.put(strings[2], startTime);
        GroupAnnouncementDao.updateAnnouncement(gid, announceId, cv);
    }

    /**
     * 更新群公告数据库
     */
    public static void updateGroup(GroupAnnouncementInfo announcement) {
        // Inserts only when the group already has stored announcements; for a group with none the
        // call does nothing.
        if (!GroupAnnouncementDao.hasAnnouncement(announcement.getGroupID())) {
            return;
        }
        GroupAnnouncementDao.insertAnnouncement(announcement);
    }


    public static void deleteGroup(long gid) {
        GroupAnnouncementDao.deleteByGroupId(gid);
    }

    /**
     * 群公告插入数据库
     */
    public static <T extends GroupAnnouncement> void updateAnnouncements(long gid, Collection<T> announcements) {
        // Replaces the group's announcements: existing rows are deleted first, and if that delete
        // reports failure the new batch is not inserted on top of them.
        if (GroupAnnouncementDao.hasAnnouncement(gid)) {
            if (GroupAnnouncementDao.deleteByGroupId(gid)) {
                GroupAnnouncementDao.insertAnnouncements(announcements);
            }
        } else {
            GroupAnnouncementDao.insertAnnouncements(announcements);
        }
    }

    /**
     * 读取群的公告信息
     */
    public static List<GroupAnnouncementInfo> getMemberList(long gid) {
        // Returns the list produced by loadAllByGroupId, which is given a fresh empty list to fill
        // with the group's announcement infos.
        List<GroupAnnouncementInfo> announcements = new ArrayList<>();
        return GroupAnnouncementDao.loadAllByGroupId(announcements, gid);
    }

    public static List<GroupAnnouncement> getAnnouncements(long gid) {
        List<GroupAnnouncement> announcements = new ArrayList<>();
        return GroupAnnouncementDao.loadByGroupId(announcements, gid);
    }

    public static boolean isGroupIncomplete(long gid) {
        // True unless both isBlocked and isAllowed hold; e.g. isBlocked true with isAllowed false
        // gives true.
        return !(GroupMemberDb.isBlocked(gid) && GroupMemberDb.isAllowed(gid));
    }

    public static boolean isGroupMissing(long gid) {
        // True when GroupAnnouncementDao reports no stored announcement for the group.
        return !GroupAnnouncementDao.hasAnnouncement(gid);
    }

    /**
     * Reads the map only, never the database, so the update methods below skip their in-memory
     * step for groups not loaded yet.
     */
    private GroupInfo2 getCachedGroup(long groupId) {
        return groups.get(groupId);
    }

    private void updateGroupTitle(long groupId) {
        // Uses getGroup rather than getCachedGroup, so this call may load the group from GroupDao
        // into the map.
        GroupInfo2 cachedGroup = getGroup(groupId);
        Conversation conversation = ConversationManager.getInstance().getOrCreateGroupConversation(groupId);
        // Retitles only a group with an empty name whose conversation title is empty or equals its
        // target id ignoring case, or whose member list has at most five entries; e.g. an unnamed
        // group with four members is retitled even when its title is already set.
        if (cachedGroup != null && TextUtils.isEmpty(cachedGroup.getGroupName()) && conversation != null && (TextUtils.isEmpty(conversation.getTitle()) || conversation.getTitle().equalsIgnoreCase(conversation.getTargetId()) || cachedGroup.getMemberInfos().size() <= 5)) {
            Logger2.info(TAG, strings[10]);
            ConversationManager.getInstance().updateTitle(ConversationType.group, String.valueOf(groupId), "", cachedGroup.buildTitle(conversation.getTitle()));
        }
    }

    /**
     * A miss falls through to GroupDao, and a found record is stored under its own getGroupID. A
     * null from the database is not stored, so later calls for that id query again. Synchronized
     * so a second miss for the same id waits and then finds the stored record.
     */
    public final synchronized GroupInfo2 getGroup(long groupId) {
        GroupInfo2 cachedGroup = getCachedGroup(groupId);
        if (cachedGroup == null) {
            cachedGroup = GroupDao.getGroup(groupId);
            if (cachedGroup != null) {
                groups.put(cachedGroup.getGroupID(), cachedGroup);
            }
        }
        return cachedGroup;
    }

    public final void updateOwner(long groupId, long owner) {
        // Does nothing when the owner is unchanged; the cached record changes only after
        // transferOwnership succeeds, keeping map and database in step.
        long oldOwner = GroupMemberDb.getOwnerUid(groupId);
        if (oldOwner != owner && GroupMemberDb.transferOwnership(groupId, oldOwner, owner)) {
            GroupInfo2 groupInfo2 = getCachedGroup(groupId);
            if (groupInfo2 != null) {
                groupInfo2.transferOwner(oldOwner, owner);
            }
        }
    }

    public final void updateMemberAlias(long groupId, long uid, String nickName) {
        // A null nickname is ignored, while an empty one is still written.
        if (nickName != null && GroupMemberDb.updateNickName(groupId, uid, nickName)) {
            GroupInfo2 groupInfo2 = getCachedGroup(groupId);
            if (groupInfo2 != null) {
                groupInfo2.updateMemberNickname(uid, nickName);
            }
        }
    }

    public final void updateMemberList(long groupId, Collection<Long> action) {
        if (action != null) {
            GroupInfo2 groupInfo2 = getCachedGroup(groupId);
            // When the current user is among the removed ids, the group's whole member table is
            // dropped and the cached member map cleared instead of removing ids one by one.
            if (action.contains(CurrentUser.getUid())) {
                GroupMemberDb.dropTable(groupId);
                if (groupInfo2 != null) {
                    groupInfo2.setMembers((Map<Long, GroupMemberDetail>) null);
                }
            } else if (GroupMemberDb.removeMembers(groupId, action) && groupInfo2 != null) {
                groupInfo2.removeMembers(action);
            }
        }
    }

    public final void updateMemberFlags(long groupId, List<Long> uids, int flags) {
        // Null or empty uids return at once with no database call; flags go into the column named
        // by strings[0] for every listed member.
        if (uids != null && uids.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put(strings[0], flags);
            if (GroupMemberDb.updateMembers(groupId, uids, cv)) {
                GroupInfo2 groupInfo2 = getCachedGroup(groupId);
                if (groupInfo2 != null) {
                    groupInfo2.setMemberFlags(uids, flags);
                }
            }
        }
    }

    public final void updateMemberFlagsBool(long groupId, List<Long> uids, boolean block) {
        // Same pattern as updateMemberFlags, storing the boolean in the column named by
        // strings[11] and mirroring it with setMemberState.
        if (uids != null && uids.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put(strings[11], block);
            if (GroupMemberDb.updateMembers(groupId, uids, cv)) {
                GroupInfo2 groupInfo2 = getCachedGroup(groupId);
                if (groupInfo2 != null) {
                    groupInfo2.setMemberState(uids, block);
                }
            }
        }
    }

    public final void updateGroupMembers(long groupId, Map<Long, GroupMemberDetail> members) {
        GroupInfo2 newInfo = getCachedGroup(groupId);
        if (members != null) {
            // When isBlocked reports true, the existing group rows are removed before the add;
            // failure of that removal or of addMembers returns before the cache or title is
            // touched. A null map instead drops the member table.
            if ((GroupMemberDb.isBlocked(groupId) && !GroupMemberDb.removeGroup(groupId)) || !GroupMemberDb.addMembers(groupId, members.values())) {
                return;
            }
            if (newInfo != null) {
                newInfo.setMembers(members);
                newInfo.refreshMembers();
            }
            // Runs even when the group is not cached, since updateGroupTitle loads it through
            // getGroup.
            updateGroupTitle(groupId);
        } else {
            GroupMemberDb.dropTable(groupId);
            if (newInfo != null) {
                newInfo.setMembers((Map<Long, GroupMemberDetail>) null);
            }
        }
    }

    /**
     * 更新数据库属性值
     */
    public final boolean updateGroupValues(long gid, ContentValues value) {
        // Only keys present in value reach the cached record; e.g. a map holding just the
        // strings[7] key changes the name and leaves description, level, flag, avatar, max member
        // count and type as they were. A failed database update returns false with the cache
        // untouched.
        if (GroupDao.updateGroup(gid, value)) {
            GroupInfo2 newInfo = getCachedGroup(gid);
            if (newInfo != null) {
                if (value.containsKey(strings[7])) {
                    newInfo.updateName(value.getAsString(strings[7]));
                }
                if (value.containsKey(strings[6])) {
                    newInfo.updateDescription(value.getAsString(strings[6]));
                }
                if (value.containsKey(strings[4])) {
                    newInfo.updateLevel(value.getAsInteger(strings[4]));
                }
                if (value.containsKey(strings[3])) {
                    newInfo.updateFlag(value.getAsInteger(strings[3]));
                }
                if (value.containsKey(strings[9])) {
                    newInfo.updateAvatar(value.getAsString(strings[9]));
                }
                if (value.containsKey(strings[5])) {
                    newInfo.updateMaxMemberCount(value.getAsInteger(strings[5]));
                }
                if (value.containsKey(strings[8])) {
                    newInfo.updateType(value.getAsInteger(strings[8]));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean updateGroupInfo(GroupInfo2 info, boolean setOwnerFlags, boolean updateAllMembers) {
        // Null info returns false; the cached copy is merged through updateFrom with the same two
        // flags that were passed to saveGroup.
        if (info != null && GroupDao.saveGroup(info, setOwnerFlags, updateAllMembers)) {
            GroupInfo2 group = getCachedGroup(info.getGroupID());
            if (group != null) {
                group.updateFrom(info, setOwnerFlags, updateAllMembers);
            }
            return true;
        }
        return false;
    }

    /**
     * 清理缓存
     */
    public final void clearCache() {
        // Empties only the map; stored groups are reloaded by the next getGroup.
        groups.clear();
    }

    public final void addGroupMembers(long groupId, Map<Long, GroupMemberDetail> members) {
        // Proceeds only when isBlocked reports true for the group; otherwise nothing changes.
        // members must not be null, since its values are read directly.
        if (!GroupMemberDb.isBlocked(groupId)) {
            return;
        }

        if (!GroupMemberDb.addMembers(groupId, members.values())) {
            return;
        }

        GroupInfo2 groupInfo2 = getCachedGroup(groupId);
        if (groupInfo2 != null) {
            groupInfo2.addMembers(members);
        }

        updateGroupTitle(groupId);
    }
}
