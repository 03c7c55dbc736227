/*
 * Keeps, per chatroom id, a set of member uids loaded lazily from ChatroomCache and held in memory
 * until clear is called. Every public method except clear goes through getMembers, which fills the
 * map on first use; buildKey turns the id into the storage key that ChatroomCache calls take.
 * Writes to storage happen only in addMember and publishAnnouncements, which both pass the set to
 * BizUtils.trimOversizedSet first; cacheMember changes memory only.
 */
package cn.zensaro.biz.cache;

import cn.zensaro.common.task.Task;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.group.ChatroomCache;
import cn.zensaro.biz.group.ConversationDb;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.util.BizUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 成员缓存
 */
public final class MemberCache {
    /**
     * Storage key parts and log text used by index, each passed through decode once when the class
     * is initialised.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static MemberCache instance;

    /**
     * 群聊成员列表
     * key-> 群id，value-> 成员id
     */
    private Map<Long, Set<Long>> groupMembers = new HashMap<>();

    private MemberCache() {
    }

    public static synchronized MemberCache getInstance() {
        if (null == instance) {
            instance = new MemberCache();
        }
        return instance;
    }

    /**
     * 还原混淆的字符串，每个字符与按位置轮换的掩码异或
     */
    private static String decode(String s) {
        // Same XOR scheme as in GroupCache, with this class's own five mask values.
        char[] cs = s.toCharArray();
        int index = 0;
        do {
            cs[index] = (char) (cs[index] ^ mask(index));
            index++;
        } while (index < cs.length);
        return new String(cs).intern();
    }

    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 72;
            case 1:
                return 42;
            case 2:
                return 16;
            case 3:
                return 51;
            default:
                return 85;
        }
    }

    private Set<Long> getMembers(long chatroomId) {
        // A miss loads from ChatroomCache and stores the set; since the map is read with get, a
        // stored null counts as a miss and is loaded again.
        Set<Long> members = groupMembers.get(chatroomId);
        if (null == members) {
            members = ChatroomCache.loadMembers(buildKey(chatroomId));
            groupMembers.put(chatroomId, members);
        }
        return members;
    }

    private static String buildKey(long chatroomId) {
        // Id 0 maps to the fixed key strings[0]; any other id becomes strings[1] followed by the
        // conversation id built from it with an empty second part.
        return 0L != chatroomId ? strings[1] + ConversationDb.buildConversationId(String.valueOf(chatroomId), "") : strings[0];
    }

    /**
     * 增加成员，如果重复，忽略
     */
    public final Task<Long> addMember(long chatroomId, long uid, long timestamp) {
        String chatroomUid = buildKey(chatroomId);
        Set<Long> members = getMembers(chatroomId);
        BizUtils.trimOversizedSet(members, chatroomUid);
        // Set.add returns false for a duplicate uid, so no insert is made and null is returned
        // instead of a Task; callers must handle null.
        if (members.add(uid)) {
            return ChatroomCache.insertMember(uid, timestamp, chatroomUid);
        }
        return null;
    }

    /**
     * 从集合中移除已是此群聊成员的id，返回剩下的id
     */
    public final Collection<Long> removeMembers(long chatroomId, Collection<Long> uids) {
        // An empty input is returned as is, without loading members.
        if (uids.isEmpty()) {
            Logger2.info(strings[4], strings[2]);
            return uids;
        }

        Set<Long> members = getMembers(chatroomId);

        Logger2.info(strings[4], strings[3] + chatroomId + strings[5] + members);

        // Mutates the caller's collection in place and returns that same object, so uids must
        // support removeAll.
        uids.removeAll(members);

        return uids;
    }

    /**
     * 是否是群聊成员
     *
     * @return true，是群聊成员；false，否则
     */
    public final boolean isMember(long chatroomId, long uid) {
        Set<Long> members = getMembers(chatroomId);
        // Guards against a null set loaded from ChatroomCache.
        return null != members && members.contains(uid);
    }

    /**
     * 缓存群事件数据
     */
    public final Task<Void> publishAnnouncements(long chatroomId, Collection<MessageProto.GroupEventData> events) {
        if (null == events || events.isEmpty()) {
            // Null or empty events give an already completed Task with a null result and no
            // storage call.
            return Task.forResult(null);
        }
        String chatroomUid = buildKey(chatroomId);
        Set<Long> members = getMembers(chatroomId);
        BizUtils.trimOversizedSet(members, chatroomUid);
        return ChatroomCache.insertEvents(events, chatroomUid, chatroomId);
    }

    public final void clear() {
        groupMembers.clear();
    }

    /**
     * 缓存群成员
     *
     * @param chatroomId 群id
     * @param uid        成员id
     */
    public final void cacheMember(long chatroomId, long uid) {
        // Adds to the in-memory set only; nothing is written to ChatroomCache, so the uid is gone
        // after clear empties the map.
        getMembers(chatroomId).add(uid);
    }
}
