/*
 * Keeps an in-memory map of user records keyed by user id in front of the UserDao database layer,
 * with one shared instance from getInstance. Reads check the map first and fall back to UserDao,
 * storing each record found. Writes go the other way: they update the database row through UserDao
 * or DbExecutor first, then patch the matching cached TargetInfo only if one is already loaded.
 * Column keys and the arguments for DbExecutor.update come from the STRINGS table, which the
 * static initializer fills when the class loads. Several static helpers pass straight to UserDao
 * without touching the map.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.base.cache.Cache;
import cn.zensaro.base.cache.impl.MapCache;
import cn.zensaro.base.db.Transaction;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.group.DbExecutor;
import cn.zensaro.biz.group.UserDao;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoCache {
    /**
     * Decoded strings indexed by position. Setters use entries as ContentValues keys, and
     * resetBlocked, resetStarred and clearAllNotes pass index 5 plus one other entry to
     * DbExecutor.update. Some indexes are shared: 9 by setBlocked, setStarredUsers and
     * resetBlocked; 2 by setNoted, setStarred and resetStarred; 3, 6 and 1 by the friend, note and
     * contact methods.
     */
    private static String[] STRINGS;
    /**
     * Created lazily by getInstance. The static initializer also sets it to null as its last step,
     * which runs at class load before any getInstance call can happen.
     */
    private static UserInfoCache instance;
    /**
     * Per-instance map from user id to record. Setters mutate the stored TargetInfo objects in
     * place rather than replacing them. getUser, userName and getUsers are the only paths that add
     * entries.
     */
    private Cache<Long, TargetInfo> cache = new MapCache<>();

    // Decodes the obfuscated string table used for column names, table names and where clauses.
    static {
        // Eighteen slots, filled from 0 through 17 in order by the state machine below.
        String[] table = new String[18];
        String encoded = "";
        // State -1 selects the default branch for the first string; each later string advances the
        // state by one until case 16 stores the last.
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decodeNow;
            if (length <= 1) {
                decodeNow = 1;
            } else {
                decodeNow = 0;
            }
            while (true) {
                if (decodeNow != 0) {
                    int index = pos;
                    while (true) {
                        char ch = chars[pos];
                        // Each char is XORed with one of five constants chosen by its running
                        // index modulo 5, so the key repeats every five characters.
                        int keyIndex = index % 5;
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 100 : 109 : 11 : 45 : 127));
                        index++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = index;
                    decodeNow = 0;
                    continue;
                }
                // Once pos reaches the end of the buffer the string is complete, is interned, and
                // the switch decides which slot receives it.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = decoded;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            table[slot] = decoded;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            table[slot] = decoded;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            table[slot] = decoded;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            table[slot] = decoded;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            table[slot] = decoded;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            table[slot] = decoded;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            table[slot] = decoded;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            table[slot] = decoded;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            table[slot] = decoded;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            table[slot] = decoded;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            table[slot] = decoded;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            table[slot] = decoded;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            table[slot] = decoded;
                            slot = 16;
                            state = 15;
                            encoded = "";
                            break;
                        case 15:
                            table[slot] = decoded;
                            slot = 17;
                            state = 16;
                            encoded = "";
                            break;
                        // Final slot: publishes the finished table to STRINGS and leaves both
                        // loops. Until this point STRINGS is still null.
                        case 16:
                            table[slot] = decoded;
                            STRINGS = table;
                            instance = null;
                            break outer;
                        // The initial state -1 lands here: the first string goes into slot 0 and
                        // the sequence moves on to state 0, slot 1.
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decodeNow = 1;
            }
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the map-holding instance.
     */
    private UserInfoCache() {
    }

    /**
     * Static passthrough to UserDao.queryUserId with the caller's database handle; it reads
     * nothing from the cache.
     */
    public static long queryUserId(SQLiteDatabase database, String str) {
        return UserDao.queryUserId(database, str);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the cache methods
     * themselves take no lock.
     */
    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    /**
     * Like the other static getters here, this delegates to a differently named UserDao query and
     * never consults the cache.
     */
    public static int getFlagById(long userId) {
        return UserDao.getBlacklist(userId);
    }

    public static long getUserIdByName(String userName, String appKey) {
        return UserDao.getUserIdByName(userName, appKey);
    }

    public static List<UserInfo> getAllUsers() {
        return UserDao.getAllUsers();
    }

    /**
     * Copies each entry whose key and value are both non-null into the cache, so ids that
     * UserDao.loadUsers left null are not cached. Always returns true.
     */
    private boolean putAllToCache(Map<Long, TargetInfo> map) {
        for (Map.Entry<Long, TargetInfo> entry : map.entrySet()) {
            if (!(entry.getKey() == null || entry.getValue() == null)) {
                this.cache.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    public static int getStatusById(long userId) {
        return UserDao.getNoDisturb(userId);
    }

    /**
     * Keys the record by its own getUserID, replacing any earlier entry for that id. Returns false
     * only for null input.
     */
    private boolean putToCache(TargetInfo targetInfo) {
        if (targetInfo != null) {
            this.cache.put(Long.valueOf(targetInfo.getUserID()), targetInfo);
            return true;
        }
        return false;
    }

    public static int getAttributeById(long userId) {
        return UserDao.getFriendFlag(userId);
    }

    public static String getDisplayNameById(long userId) {
        return UserDao.getNotename(userId);
    }

    public static String getAvatarById(long userId) {
        return UserDao.getNoteText(userId);
    }

    public static String[] getTagsById(long userId) {
        return UserDao.getUserKeys(userId);
    }

    private TargetInfo getFromCache(long userId) {
        return this.cache.get(Long.valueOf(userId));
    }

    /**
     * Cache-first lookup. On a miss it queries UserDao.getUser and caches a non-null result, so an
     * id with no row is queried again on every call.
     */
    public final TargetInfo getUser(long userId) {
        TargetInfo user = getFromCache(userId);
        if (user == null) {
            user = UserDao.getUser(userId);
            if (user != null) {
                putToCache(user);
            }
        }
        return user;
    }

    /**
     * Same cache-then-database path as getUser, after resolving the id from the two strings with
     * UserQuery.getUserId.
     */
    public final TargetInfo userName(String str, String str2) {
        long userId = UserQuery.getUserId(str, str2);
        TargetInfo user = getFromCache(userId);
        if (user == null) {
            user = UserDao.getUser(userId);
            if (user != null) {
                putToCache(user);
            }
        }
        return user;
    }

    /**
     * Returns records in input order, with duplicates collapsed and unknown ids dropped. Example:
     * for ids [3, 1, 3] with only 1 cached, the result keys are 3 then 1 and missing is {3=null}.
     * After UserDao.loadUsers, 3 is cached and returned only if its value became non-null, so the
     * list holds at most two entries. A null collection returns null; an empty one returns an
     * empty list.
     */
    public final List<TargetInfo> getUsers(Collection<Long> collection) {
        if (collection == null) {
            return null;
        }
        // LinkedHashMap keeps first-seen order; a later duplicate id only overwrites the value at
        // its original position.
        Map<Long, TargetInfo> result = new LinkedHashMap<>();
        Map<Long, TargetInfo> missing = new HashMap<>();
        List<TargetInfo> list = new ArrayList<>();
        for (Long id : collection) {
            long userId = id.longValue();
            TargetInfo user = getFromCache(userId);
            result.put(Long.valueOf(userId), user);
            if (user == null) {
                missing.put(Long.valueOf(userId), null);
            }
        }
        // One batch load covers all misses. putAll onto result replaces the null placeholders
        // without changing their order.
        if (missing.size() > 0) {
            UserDao.loadUsers(missing);
            putAllToCache(missing);
            result.putAll(missing);
        }
        list.addAll(result.values());
        // Drops every null, meaning ids that still have no record after the load.
        list.removeAll(Collections.singleton(null));
        return list;
    }

    /**
     * Writes every map entry as a column in one update, then mirrors onto a cached record only the
     * seven UserInfo.Field keys handled below. Values are stored through String.valueOf, so a null
     * value becomes the text null; only the extras entry is JSON-encoded instead. The cache step
     * casts values: gender must be an Integer and extras a Map, otherwise a ClassCastException is
     * thrown after the row has already changed.
     */
    public final void updateUserInfo(long userId, Map<String, Object> map) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            contentValues.put(entry.getKey(),
                    (UserInfo.Field.extras.toString().equals(entry.getKey()) ? JsonUtils.toJson(entry.getValue()) : String.valueOf(entry.getValue())));
        }
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            if (map.containsKey(UserInfo.Field.address.toString())) {
                user.setAddress((String) map.get(UserInfo.Field.address.toString()));
            }
            if (map.containsKey(UserInfo.Field.birthday.toString())) {
                user.setBirthday((String) map.get(UserInfo.Field.birthday.toString()));
            }
            if (map.containsKey(UserInfo.Field.gender.toString())) {
                user
                        .setGender(UserInfo.Gender.get((Integer) map.get(UserInfo.Field.gender.toString())));
            }
            if (map.containsKey(UserInfo.Field.region.toString())) {
                user.setRegion((String) map.get(UserInfo.Field.region.toString()));
            }
            if (map.containsKey(UserInfo.Field.nickname.toString())) {
                user.setNickname((String) map.get(UserInfo.Field.nickname.toString()));
            }
            if (map.containsKey(UserInfo.Field.signature.toString())) {
                user.setSignature((String) map.get(UserInfo.Field.signature.toString()));
            }
            if (map.containsKey(UserInfo.Field.extras.toString())) {
                user
                        .setUserExtras((Map) map.get(UserInfo.Field.extras.toString()));
            }
        }
    }

    /**
     * Pattern shared by the single-user setters below. The row is updated through
     * UserDao.updateByUserId, then the cached record is patched if it is loaded. An uncached user
     * is left for the next getUser to read from the database. The result is always true.
     */
    public final boolean setUserType(long userId, int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[0], Integer.valueOf(type));
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setUserType(type);
        }
        return true;
    }

    public final boolean setGender(long userId, UserInfo.Gender gender) {
        // Stores the enum ordinal as a string, so the stored value depends on the declaration
        // order of UserInfo.Gender constants.
        String valueOf = String.valueOf(gender.ordinal());
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[13], valueOf);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setGender(gender);
        }
        return true;
    }

    public final boolean setNickname(long userId, String nickname) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[17], nickname);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setNickname(nickname);
        }
        return true;
    }

    /**
     * Stores blocked as 1 or 0 in STRINGS[9], the same column that setStarredUsers and
     * resetBlocked write.
     */
    public final boolean setBlocked(long userId, boolean blocked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[9], Integer.valueOf(blocked ? 1 : 0));
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setBlockedFlag(blocked ? 1 : 0);
        }
        return true;
    }

    /**
     * Saves the whole record through UserDao.saveUser, then merges it into a cached copy with all
     * three updateFrom flags false; an uncached user is not added. Returns false for null.
     */
    public final boolean updateUser(TargetInfo targetInfo) {
        if (targetInfo == null) {
            return false;
        }
        UserDao.saveUser(targetInfo);
        TargetInfo user = getFromCache(targetInfo.getUserID());
        if (user != null) {
            user.updateFrom(targetInfo, false, false, false);
        }
        return true;
    }

    /**
     * Batch form of the STRINGS[9] write. One updateByUserIds call sets the same 1 or 0 for every
     * id, then each cached record gets the matching blocked flag.
     */
    public final boolean setStarredUsers(Collection<Long> collection, boolean blocked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[9], Integer.valueOf(blocked ? 1 : 0));
        UserDao.updateByUserIds(collection, contentValues);
        for (Long id : collection) {
            TargetInfo user = getFromCache(id.longValue());
            if (user != null) {
                user.setBlockedFlag(blocked ? 1 : 0);
            }
        }
        return true;
    }

    /**
     * Passes all four flags to UserDao.saveUsers but only the last three to updateFrom, so z
     * affects the database write alone. Returns false for a null list.
     */
    public final boolean updateUsers(List<TargetInfo> list, boolean z, boolean z2, boolean z3, boolean z4) {
        if (list == null) {
            return false;
        }
        UserDao.saveUsers(list, z, z2, z3, z4);
        for (TargetInfo targetInfo : list) {
            TargetInfo user = getFromCache(
                    targetInfo.getUserID());
            if (user != null) {
                user.updateFrom(targetInfo, z2, z3, z4);
            }
        }
        return true;
    }

    /**
     * For each user in the map, sets STRINGS[3] to 1 and writes any memo fields, all inside one
     * DbExecutor.runInTransaction task. Cached records get setFriend(true) and the same memo
     * values. Returns false only for a null map.
     */
    public final boolean saveContactInfo(final Map<Long, JsonModels.ContactInfoEntity> map) {
        if (map == null) {
            return false;
        }
        // One ContentValues object is reused for every entry, which is why the task removes the
        // two memo keys before handling each user.
        final ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[3], Integer.valueOf(1));
        DbExecutor.runInTransaction(new DbExecutor.TransactionTask() {
            // Five decoded strings: index 0 is the Logger2 tag, 1 and 2 are memo column keys, and
            // 3 and 4 frame the log message.
            private static String[] TASK_STRINGS;

            // Decodes the obfuscated strings used for the memo columns and the log output.
            static {
                // Slots 0 to 4 are filled by the same XOR-and-switch scheme as STRINGS, with its
                // own five key constants.
                String[] table = new String[5];
                String encoded = "";
                int state = -1;
                int slot = 0;
                outer:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int decodeNow;
                    if (length <= 1) {
                        decodeNow = 1;
                    } else {
                        decodeNow = 0;
                    }
                    while (true) {
                        if (decodeNow != 0) {
                            int index = pos;
                            while (true) {
                                char ch = chars[pos];
                                int keyIndex = index % 5;
                                chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 45 : 121 : 39 : 65 : 122));
                                index++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = index;
                            decodeNow = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String decoded = new String(chars).intern();
                            // State -1 stores slot 0; states 0, 1 and 2 store slots 1 to 3; state
                            // 3 stores slot 4 and publishes TASK_STRINGS.
                            if (state != 0) {
                                if (state != 1) {
                                    if (state != 2) {
                                        if (state != 3) {
                                            table[slot] = decoded;
                                            encoded = "";
                                            state = 0;
                                            slot = 1;
                                            break;
                                        }
                                        table[slot] = decoded;
                                        TASK_STRINGS = table;
                                        break outer;
                                    }
                                    table[slot] = decoded;
                                    slot = 4;
                                    encoded = "";
                                    state = 3;
                                    break;
                                }
                                table[slot] = decoded;
                                encoded = "";
                                state = 2;
                                slot = 3;
                                break;
                            }
                            table[slot] = decoded;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        }
                        decodeNow = 1;
                    }
                }
            }

            @Override
            public final Object execInTransaction(Transaction transaction) throws JMessageException {
                for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : map.entrySet()) {
                    long userId = entry.getKey().longValue();
                    JsonModels.ContactInfoEntity contactInfoEntity = entry.getValue();
                    // Without these removals a memo from the previous entry would be written to
                    // this user. With them, a null entity or a null memo field leaves that column
                    // out of this user's update.
                    contentValues.remove(TASK_STRINGS[1]);
                    contentValues.remove(TASK_STRINGS[2]);
                    if (!(contactInfoEntity == null || contactInfoEntity.memo_name == null)) {
                        contentValues.put(TASK_STRINGS[1],
                                contactInfoEntity.memo_name);
                    }
                    if (!(contactInfoEntity == null || contactInfoEntity.memo_others == null)) {
                        contentValues
                                .put(TASK_STRINGS[2],
                                        contactInfoEntity.memo_others);
                    }
                    UserDao.updateByUserId(contentValues, userId);
                    // UserInfoCache.this reaches the outer instance's map from inside the
                    // anonymous task.
                    TargetInfo user = UserInfoCache.this.getFromCache(userId);
                    if (user != null) {
                        user.setFriend(true);
                        if (!(contactInfoEntity == null || contactInfoEntity.memo_name == null)) {
                            user.setNotename(contactInfoEntity.memo_name);
                        }
                        if (!(contactInfoEntity == null || contactInfoEntity.memo_others == null)) {
                            user.setNoteText(contactInfoEntity.memo_others);
                        }
                    }
                    // Logs the user id followed by the current ContentValues for each entry.
                    StringBuilder stringBuilder = new StringBuilder(TASK_STRINGS[3]);
                    stringBuilder.append(userId);
                    stringBuilder.append(TASK_STRINGS[4]);
                    stringBuilder.append(contentValues);
                    Logger2.log(TASK_STRINGS[0], stringBuilder.toString());
                }
                return null;
            }
        });
        return true;
    }

    /**
     * Writes STRINGS[6], one of the columns that clearNotes and clearAllNotes set to empty.
     */
    public final boolean setNoteName(long userId, String noteName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[6], noteName);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setNotename(noteName);
        }
        return true;
    }

    /**
     * Stores 1 or 0 in STRINGS[2], the column that setStarred and resetStarred also write.
     */
    public final boolean setNoted(long userId, boolean noted) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[2], Integer.valueOf(noted ? 1 : 0));
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setNotedFlag(noted ? 1 : 0);
        }
        return true;
    }

    /**
     * Calls UserDao.saveOrUpdateUser with the first flag true and the rest false, and patches the
     * cached record only when that call reports success. Returns that result, or false for null.
     */
    public final boolean removeUser(TargetInfo targetInfo) {
        boolean z = false;
        if (targetInfo != null) {
            z = UserDao.saveOrUpdateUser(targetInfo, true, false, false, false);
            if (z) {
                TargetInfo user = getFromCache(
                        targetInfo.getUserID());
                if (user != null) {
                    user.updateFrom(targetInfo, false, false, false);
                }
            }
        }
        return z;
    }

    /**
     * Per-id counterpart of clearAllNotes. It resets STRINGS[3] to 0 and empties STRINGS[6] and
     * STRINGS[1] for the listed ids, then clears friend, note name and note text on cached
     * records.
     */
    public final boolean clearNotes(Collection<Long> collection) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[3], Integer.valueOf(0));
        contentValues.put(STRINGS[6], "");
        contentValues.put(STRINGS[1], "");
        UserDao.updateByUserIds(collection, contentValues);
        for (Long id : collection) {
            TargetInfo user = getFromCache(id.longValue());
            if (user != null) {
                user.setFriend(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    /**
     * Batch form of setNoted, using one updateByUserIds call on STRINGS[2] followed by the cached
     * flags.
     */
    public final boolean setStarred(Collection<Long> collection, boolean noted) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[2], Integer.valueOf(noted ? 1 : 0));
        UserDao.updateByUserIds(collection, contentValues);
        for (Long id : collection) {
            TargetInfo user = getFromCache(id.longValue());
            if (user != null) {
                user.setNotedFlag(noted ? 1 : 0);
            }
        }
        return true;
    }

    /**
     * Writes 0 to STRINGS[9] through DbExecutor.update with STRINGS[5], STRINGS[15] and a null
     * fourth argument, then zeroes the blocked flag on every cached record.
     */
    public final boolean resetBlocked() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[9], Integer.valueOf(0));
        DbExecutor.update(STRINGS[5], contentValues, STRINGS[15], null);
        for (TargetInfo targetInfo : this.cache.values()) {
            if (targetInfo != null) {
                targetInfo.setBlockedFlag(0);
            }
        }
        return true;
    }

    /**
     * Writes STRINGS[1], another column that clearNotes and clearAllNotes set to empty.
     */
    public final boolean setNoteText(long userId, String noteText) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[1], noteText);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setNoteText(noteText);
        }
        return true;
    }

    /**
     * Writes 1 or 0 to STRINGS[3], the column that saveContactInfo sets to 1 and clearNotes resets
     * to 0.
     */
    public final boolean setFriend(long userId, boolean friend) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[3], Integer.valueOf(friend ? 1 : 0));
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setFriend(friend);
        }
        return true;
    }

    /**
     * Same shape as resetBlocked, but for STRINGS[2] with STRINGS[8] as the third argument, and it
     * clears the noted flag in the cache.
     */
    public final boolean resetStarred() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[2], Integer.valueOf(0));
        DbExecutor.update(STRINGS[5], contentValues, STRINGS[8], null);
        for (TargetInfo targetInfo : this.cache.values()) {
            if (targetInfo != null) {
                targetInfo.setNotedFlag(0);
            }
        }
        return true;
    }

    public final boolean setSignature(long userId, String signature) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[7], signature);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setSignature(signature);
        }
        return true;
    }

    /**
     * Same three column resets as clearNotes, but through DbExecutor.update with STRINGS[5] and
     * STRINGS[4] instead of a list of ids, then applied to every cached record.
     */
    public final boolean clearAllNotes() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[3], Integer.valueOf(0));
        contentValues.put(STRINGS[6], "");
        contentValues.put(STRINGS[1], "");
        DbExecutor.update(STRINGS[5], contentValues, STRINGS[4], null);
        for (TargetInfo targetInfo : this.cache.values()) {
            if (targetInfo != null) {
                targetInfo.setFriend(false);
                targetInfo.setNotename("");
                targetInfo.setNoteText("");
            }
        }
        return true;
    }

    public final boolean setBirthday(long userId, String birthday) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[10], birthday);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setBirthday(birthday);
        }
        return true;
    }

    /**
     * Empties only the map; database rows stay, and later getUser or getUsers calls reload them
     * through UserDao.
     */
    public final void clearCache() {
        this.cache.clear();
    }

    public final boolean setRegion(long userId, String region) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[11], region);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setRegion(region);
        }
        return true;
    }

    public final boolean setAddress(long userId, String address) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[14], address);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setAddress(address);
        }
        return true;
    }

    /**
     * Writes STRINGS[16] and patches the cached extra info. Unlike updateUserInfo's extras path,
     * the value is stored as given, with no JSON encoding.
     */
    public final boolean setExtraInfo(long userId, String extraInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[16], extraInfo);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setExtraInfo(extraInfo);
        }
        return true;
    }

    /**
     * Writes STRINGS[12]. Like the other single-field setters, it returns true without inspecting
     * the update result.
     */
    public final boolean setMemo(long userId, String memo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[12], memo);
        UserDao.updateByUserId(contentValues, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null) {
            user.setMemo(memo);
        }
        return true;
    }
}
