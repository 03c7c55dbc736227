/*
 * Reads and writes user profile rows in a local SQLite table and keeps in-memory caches and
 * conversations in step with those writes. Reads run through small helpers that walk a cursor,
 * take its first row, last row or every row, map rows to TargetInfo with cursorToUser, and close
 * the cursor when done. Writes build ContentValues with toContentValues, then insert, or update by
 * user name plus app key or by user ID. After a successful write, syncUserCache pushes the new
 * values to ConversationManager, the no-disturb hook and UserQuery. Most entry points first check
 * BizUtils.isDbReady and return false, 0 or null when it fails.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.storage.db.Transaction;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so the class only groups table access and cache-sync logic. Table name,
 * column names, SQL fragments and log text all come from STRINGS by index.
 */
public final class UserDao {
    /**
     * Holds 43 entries. The call sites fix each index's role: for example, index 12 is always
     * passed as the table name, 7 as the user ID column, 3 as the user name column, 15 as the app
     * key column and 13 as the log tag.
     */
    static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        // Fills the slots strictly in order. The first pass (state -1) falls to the default branch
        // and stores slot 0, each numbered case stores the next slot, and case 41 stores slot 42
        // and only then assigns STRINGS, so the field is set once every slot holds a value.
        String[] decoded = new String[43];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int decodePending;
            if (length <= 1) {
                decodePending = 1;
            } else {
                decodePending = 0;
            }
            while (true) {
                if (decodePending != 0) {
                    int counter = position;
                    while (true) {
                        char c = chars[position];
                        int keyIndex = counter % 5;
                        chars[position] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 102 : 29 : 7 : 30 : 51));
                        counter++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = counter;
                    decodePending = 0;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            break;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            state = 13;
                            encoded = "";
                            break;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            state = 14;
                            encoded = "";
                            break;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            state = 15;
                            encoded = "";
                            break;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            state = 16;
                            encoded = "";
                            break;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            state = 17;
                            encoded = "";
                            break;
                        case 17:
                            decoded[index] = value;
                            index = 19;
                            state = 18;
                            encoded = "";
                            break;
                        case 18:
                            decoded[index] = value;
                            index = 20;
                            state = 19;
                            encoded = "";
                            break;
                        case 19:
                            decoded[index] = value;
                            index = 21;
                            state = 20;
                            encoded = "";
                            break;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            state = 21;
                            encoded = "";
                            break;
                        case 21:
                            decoded[index] = value;
                            index = 23;
                            state = 22;
                            encoded = "";
                            break;
                        case 22:
                            decoded[index] = value;
                            index = 24;
                            state = 23;
                            encoded = "";
                            break;
                        case 23:
                            decoded[index] = value;
                            index = 25;
                            state = 24;
                            encoded = "";
                            break;
                        case 24:
                            decoded[index] = value;
                            index = 26;
                            state = 25;
                            encoded = "";
                            break;
                        case 25:
                            decoded[index] = value;
                            index = 27;
                            state = 26;
                            encoded = "";
                            break;
                        case 26:
                            decoded[index] = value;
                            index = 28;
                            state = 27;
                            encoded = "";
                            break;
                        case 27:
                            decoded[index] = value;
                            state = 28;
                            encoded = "";
                            index = 29;
                            break;
                        case 28:
                            decoded[index] = value;
                            encoded = "";
                            state = 29;
                            index = 30;
                            break;
                        case 29:
                            decoded[index] = value;
                            index = 31;
                            encoded = "";
                            state = 30;
                            break;
                        case 30:
                            decoded[index] = value;
                            index = 32;
                            state = 31;
                            encoded = "";
                            break;
                        case 31:
                            decoded[index] = value;
                            index = 33;
                            state = 32;
                            encoded = "";
                            break;
                        case 32:
                            decoded[index] = value;
                            index = 34;
                            state = 33;
                            encoded = "";
                            break;
                        case 33:
                            decoded[index] = value;
                            index = 35;
                            state = 34;
                            encoded = "";
                            break;
                        case 34:
                            decoded[index] = value;
                            index = 36;
                            state = 35;
                            encoded = "";
                            break;
                        case 35:
                            decoded[index] = value;
                            index = 37;
                            state = 36;
                            encoded = "";
                            break;
                        case 36:
                            decoded[index] = value;
                            index = 38;
                            state = 37;
                            encoded = "";
                            break;
                        case 37:
                            decoded[index] = value;
                            index = 39;
                            state = 38;
                            encoded = "";
                            break;
                        case 38:
                            decoded[index] = value;
                            index = 40;
                            state = 39;
                            encoded = "";
                            break;
                        case 39:
                            decoded[index] = value;
                            index = 41;
                            state = 40;
                            encoded = "";
                            break;
                        case 40:
                            decoded[index] = value;
                            index = 42;
                            state = 41;
                            encoded = "";
                            break;
                        case 41:
                            decoded[index] = value;
                            STRINGS = decoded;
                            break decode;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decodePending = 1;
            }
        }
    }

    /**
     * Walks every row and keeps only the last mapped user. It returns null for a null or empty
     * cursor and closes any non-null cursor, even if mapping throws.
     */
    private static TargetInfo getLastUser(Cursor cursor) {
        TargetInfo user = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        user = cursorToUser(cursor);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows. Each row becomes
     * one entry in cursor order.
     */
    private static List<UserInfo> cursorToUserList(Cursor cursor) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        users.add(cursorToUser(cursor));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Result slot 0 gets the user name and slot 1 gets the app key from the first row. Both stay
     * null when there is no row.
     */
    private static String[] cursorToUserKeys(Cursor cursor) {
        String[] keys = new String[2];
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        keys[0] = cursor.getString(cursor.getColumnIndex(STRINGS[3]));
                        keys[1] = cursor.getString(cursor.getColumnIndex(STRINGS[15]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return keys;
    }

    /**
     * 0 doubles as "not found", so callers cannot tell a missing row from a stored ID of 0.
     */
    private static long cursorToUserId(Cursor cursor) {
        long userId = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        userId = cursor.getLong(cursor.getColumnIndex(STRINGS[7]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Does not move or close the cursor. It maps the current row only, so callers own iteration
     * and closing.
     */
    private static TargetInfo cursorToUser(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            TargetInfo user = new TargetInfo();
            user.setUserID(cursor.getLong(cursor.getColumnIndex(STRINGS[7])));
            user.setUserName(cursor.getString(cursor.getColumnIndex(STRINGS[3])));
            user.setNickname(cursor.getString(cursor.getColumnIndex(STRINGS[17])));
            user.setNotename(cursor.getString(cursor.getColumnIndex(STRINGS[19])));
            user.setNoteText(cursor.getString(cursor.getColumnIndex(STRINGS[8])));

            user.setSignature(cursor.getString(cursor.getColumnIndex(STRINGS[9])));
            user.setProfileField(cursor.getString(cursor.getColumnIndex(STRINGS[1])));
            user.setRegion(cursor.getString(cursor.getColumnIndex(STRINGS[20])));
            user.setAddress(cursor.getString(cursor.getColumnIndex(STRINGS[2])));
            user.setStar(cursor.getInt(cursor.getColumnIndex(STRINGS[21])));

            user.setBlacklist(cursor.getInt(cursor.getColumnIndex(STRINGS[5])));
            user.setNoDisturb(cursor.getInt(cursor.getColumnIndex(STRINGS[0])));
            // The gender string is read first, and applyGender runs after setGenderString so the
            // enum matches the stored text.
            String strGender = cursor.getString(cursor.getColumnIndex(STRINGS[14]));
            user.setFriend(cursor.getInt(cursor.getColumnIndex(STRINGS[4])) == 1);
            user.setExtraField(cursor.getString(cursor.getColumnIndex(STRINGS[16])));

            user.setGenderString(strGender);
            applyGender(user);
            user.setAvatar(cursor.getString(cursor.getColumnIndex(STRINGS[10])));
            user.setmTime(cursor.getInt(cursor.getColumnIndex(STRINGS[11])));
            // Rows stored without an app key are given the current app key in memory, and the same
            // value is written back asynchronously to every row with this user name. The returned
            // user carries the key even if that write has not finished.
            String appKey = cursor.getString(cursor.getColumnIndex(STRINGS[15]));
            if (TextUtils.isEmpty(appKey)) {
                appKey = JCoreInterface.getAppKey();
                user.setAppKey(appKey);
                String userName = user.getUserName();
                // When the store is not ready, or the row has no user name to match on, the
                // write-back is skipped and the user is returned with the in-memory key only.
                if (!BizUtils.isDbReady(STRINGS[6])) {
                    Task.forResult(false);
                    return user;
                }
                if (null == userName) {
                    Logger2.warn(STRINGS[13], STRINGS[18]);
                    Task.forResult(false);
                    return user;
                } else {
                    ContentValues values = new ContentValues();
                    values.put(STRINGS[15], JCoreInterface.getAppKey());
                    DbExecutor.updateAsync(STRINGS[12], values, StringHelper.buildSelection(new String[]{STRINGS[3]}), new String[] {userName});
                    return user;
                }
            } else {
                user.setAppKey(appKey);
                return user;
            }
        }
    }

    /**
     * Runs on the caller's database handle rather than DbExecutor, so it can be used inside a
     * caller's own transaction. It returns 0 when no row matches.
     */
    public static long queryUserIdByName(SQLiteDatabase db, String userName) {
        long userId = 0L;
        if (!BizUtils.isDbReady(STRINGS[38])) {
            return 0L;
        }
        // Projects only the user ID column and matches on user name alone, not app key. If several
        // rows share the name, the first row returned wins.
        Cursor cursor = db.query(STRINGS[12], new String[]{STRINGS[7]}, StringHelper.buildSelection(new String[]{STRINGS[3]}),
                new String[]{userName}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(STRINGS[7]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return userId;
    }

    /**
     * Matches on both user name and app key, so the same name under two app keys resolves to
     * different IDs.
     */
    public static long getUserIdByName(String userName, String appKey) {
        if (!BizUtils.isDbReady(STRINGS[37])) {
            return 0L;
        }
        Cursor c = DbExecutor.query(STRINGS[12], new String[]{}, StringHelper.buildSelection(new String[]{STRINGS[3], STRINGS[15]}), new String[]{userName, appKey}, null, null);
        return cursorToUserId(c);
    }

    /**
     * The save is two chained async steps: an existence query keyed by user name and app key, then
     * SaveUserContinuation, which receives that result.
     */
    public static Task<Boolean> saveUser(TargetInfo user) {
        if (user == null) {
            Logger2.error(STRINGS[13], STRINGS[29]);
            return Task.forResult(false);
        }
        applyGender(user);
        final String username = user.getUserName();
        final String appKey = user.getAppKey();
        Task<Boolean> existsTask;
        // If the store is not ready, the existence step resolves to false without querying. The
        // save continuation still runs after it.
        if (!BizUtils.isDbReady(STRINGS[28])) {
            existsTask = Task.forResult(false);
        } else {
            // The raw SQL is a fixed prefix followed by the name-and-app-key selection, and
            // existsRow reads a count column from its result.
            StringBuilder sql = new StringBuilder(STRINGS[30]);
            sql.append(StringHelper.buildSelection(new String[]{STRINGS[3], STRINGS[15]}));
            existsTask = DbExecutor.rawQueryAsync(sql.toString(), new String[]{username, appKey})
                    .continueWith(new ExistsContinuation());
        }
        return existsTask.continueWithTask(new SaveUserContinuation(user));
    }

    /**
     * Core profile columns are always written. The three flags decide whether blacklist,
     * no-disturb and friend data are included, so an update built with a flag false leaves that
     * stored column unchanged.
     */
    static ContentValues toContentValues(TargetInfo user, boolean updateBlacklist, boolean updateNoDisturb, boolean updateIsFriend) {
        ContentValues values = new ContentValues();

        values.put(STRINGS[7], user.getUserID());
        values.put(STRINGS[3], user.getUserName());
        values.put(STRINGS[17], user.getNickname());
        values.put(STRINGS[9], user.getSignature());
        values.put(STRINGS[14], user.getGenderString());

        values.put(STRINGS[1], user.getProfileField());
        values.put(STRINGS[20], user.getRegion());
        values.put(STRINGS[10], user.getAvatar());
        values.put(STRINGS[15], user.getAppKey());
        values.put(STRINGS[21], user.getStar());

        values.put(STRINGS[2], user.getAddress());
        values.put(STRINGS[11], user.getmTime());
        values.put(STRINGS[16], user.getExtraField());

        if (updateBlacklist) {
            values.put(STRINGS[5], user.getBlacklist());
        }

        if (updateNoDisturb) {
            values.put(STRINGS[0], user.getNoDisturb());
        }

        // The friend flag also gates the note name and note text. For example, updateIsFriend
        // false on an update keeps the stored friend state, note name and note text untouched.
        // Inserts pass all three flags true so every column is set.
        if (updateIsFriend) {
            values.put(STRINGS[4], user.isFriend() ? 1 : 0);
            values.put(STRINGS[19], user.getNotename());
            values.put(STRINGS[8], user.getNoteText());
        }

        return values;
    }

    /**
     * Updates the row by user ID. The cache sync uses the cached user for that ID, and
     * syncUserCache does nothing when the user is not cached.
     */
    public static Task<Boolean> updateUser(final ContentValues values, final long userId) {
        if (!BizUtils.isDbReady(STRINGS[22])) {
            return Task.forResult(false);
        }
        return DbExecutor.updateAsync(STRINGS[12], values, StringHelper.buildSelection(new String[]{STRINGS[7]}),
                new String[]{String.valueOf(userId)}).continueWith(
            new Continuation<Boolean, Boolean>() {
                @Override
                public Boolean then(Task<Boolean> task) throws Exception {
                    // Unboxes the update result directly, so a failed or null task result surfaces
                    // here as an exception rather than false.
                    boolean isSuccess = task.getResult();
                    if (isSuccess) {
                        UserDao.syncUserCache(UserInfoCache.getInstance().getUser(userId), values);
                    }
                    return isSuccess;
                }
            }
        );
    }

    /**
     * Derives the Gender enum from the stored gender string. Both saving and reading a row call it
     * so the two fields stay consistent.
     */
    private static void applyGender(TargetInfo user) {
        if (user.getGenderString().equals("")) {
            user.setGender(UserInfo.Gender.unknown);
        } else if (user.getGenderString().equals("")) {
            user.setGender(UserInfo.Gender.male);
        } else if (user.getGenderString().equals("")) {
            user.setGender(UserInfo.Gender.female);
        }
    }

    /**
     * Returns false without touching the table when the store is not ready or the ID set is null
     * or empty.
     */
    public static Task<Boolean> updateByUserIds(final Collection<Long> userIds, final ContentValues values) {
        if (!BizUtils.isDbReady(STRINGS[22]) || userIds == null || userIds.isEmpty()) {
            return Task.forResult(false);
        }

        // The IDs are embedded in the IN clause itself, which is why the update passes null
        // selection arguments.
        String whereClause = StringHelper.buildInSelection(STRINGS[7], userIds);
        return DbExecutor.updateAsync(STRINGS[12], values, whereClause, null).continueWith(
            new Continuation<Boolean, Boolean>() {
                @Override
                public Boolean then(Task<Boolean> task) throws Exception {
                    Boolean isSuccess = task.getResult();
                    if (isSuccess.booleanValue()) {
                        // Each ID is looked up in UserInfoCache separately, and IDs not cached are
                        // skipped by syncUserCache.
                        for (Long userId : userIds) {
                            TargetInfo user = UserInfoCache.getInstance().getUser(userId);
                            UserDao.syncUserCache(user, values);
                        }
                    }
                    return task.getResult();
                }
            }
        );
    }

    /**
     * Synchronous counterpart of saveUser. It inserts when no row matches the user name and app
     * key, and otherwise updates only the columns the flags allow.
     */
    public static boolean saveOrUpdateUser(TargetInfo user, boolean isFromCache, boolean updateBlacklist, boolean updateNoDisturb, boolean updateIsFriend) {
        if (user == null) {
            Logger2.error(STRINGS[13], STRINGS[40]);
            return false;
        }
        applyGender(user);

        final String username = user.getUserName();
        final String appKey = user.getAppKey();

        boolean exists = false;
        // When the store is not ready, exists stays false and the method takes the insert branch.
        if (BizUtils.isDbReady(STRINGS[28])) {
            StringBuilder sql = new StringBuilder(STRINGS[30]);
            sql.append(StringHelper.buildSelection(new String[] {STRINGS[3], STRINGS[15]}));
            exists = existsRow(DbExecutor.rawQuery(sql.toString(), new String[] {username, appKey}));
        }

        boolean result = false;
        ContentValues values;

        // A new row gets every column, and the cache is synced whenever the insert returns a
        // positive row ID, regardless of isFromCache.
        if (!exists) {
            values = toContentValues(user, true, true, true);
            long id = DbExecutor.insert(STRINGS[12], values, 4);
            if (id > 0) {
                syncUserCache(user, values);
            }
            result = id > 0;
        } else if (BizUtils.isDbReady(STRINGS[22])) {
            if (user == null) {
                return false;
            }
            // The update matches on the same name-and-app-key pair as the existence check, so it
            // hits the row that check found.
            values = toContentValues(user, updateBlacklist, updateNoDisturb, updateIsFriend);
            String whereClause = StringHelper.buildSelection(new String[]{STRINGS[3], STRINGS[15]});
            String[] whereArgs = new String[] {user.getUserName(), user.getAppKey()};
            result = DbExecutor.update(STRINGS[12], values, whereClause, whereArgs);
            // After an update, the cache and conversation sync runs only when isFromCache is true,
            // so callers passing false change just the table.
            if (result && isFromCache) {
                syncUserCache(user, values);
            }
        }
        return result;
    }

    /**
     * Writes every column, then hands the user and the same values to InsertUserContinuation.
     */
    static Task insertUserAsync(TargetInfo user) {
        ContentValues values = toContentValues(user, true, true, true);
        return DbExecutor.insertAsync(STRINGS[12], values).continueWithTask(new InsertUserContinuation(user, values));
    }

    /**
     * Resolves to false without querying when the store is not ready or the user is null.
     * Otherwise it updates by name and app key and lets UpdateUserContinuation decide on cache
     * sync.
     */
    static Task updateUserAsync(TargetInfo user, boolean isFromCache, boolean updateBlacklist, boolean updateNoDisturb, boolean updateIsFriend) {
        if (BizUtils.isDbReady(STRINGS[22]) && user != null) {
            ContentValues values = toContentValues(user, updateBlacklist, updateNoDisturb, updateIsFriend);
            return DbExecutor.updateAsync(STRINGS[12], values, StringHelper.buildSelection(new String[]{STRINGS[3], STRINGS[15]}),
                    new String[]{user.getUserName(), user.getAppKey()}).continueWith(new UpdateUserContinuation(isFromCache, user, values));
        }
        return Task.forResult(false);
    }

    /**
     * All users are saved inside one DbExecutor transaction, each through the synchronous
     * saveOrUpdateUser. The Transaction handle itself is not used, and the task resolves with
     * null.
     */
    public static Task<Void> saveUsers(final List<TargetInfo> users, final boolean isFromCache, final boolean updateBlacklist, final boolean updateNoDisturb, final boolean isFriend) {
        return DbExecutor.runInTransaction(new DbExecutor.TransactionTask() {
            // Index 2 is used as the log tag, and indexes 0 and 1 as the messages logged before
            // and after the loop.
            private static final String[] LOG_STRINGS;

            // Decodes the obfuscated string table of this task.
            static {
                // Same ordering as the class table: state -1 stores slot 0, state 0 stores slot 1,
                // and state 1 stores slot 2 before publishing LOG_STRINGS.
                String[] decoded = new String[3];
                String encoded = "";
                int state = -1;
                int index = 0;
                decode: while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int position = 0;
                    int decodePending;
                    if (length <= 1) {
                        decodePending = 1;
                    } else {
                        decodePending = 0;
                    }
                    while (true) {
                        if (decodePending != 0) {
                            int counter = position;
                            while (true) {
                                char c = chars[position];
                                int keyIndex = counter % 5;
                                chars[position] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 121 : 30 : 24 : 38 : 35));
                                counter++;
                                if (length != 0) {
                                    break;
                                }
                                position = length;
                            }
                            position = counter;
                            decodePending = 0;
                            continue;
                        }
                        if (length <= position) {
                            String value = new String(chars).intern();
                            if (state != 0) {
                                if (state != 1) {
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                                }
                                decoded[index] = value;
                                LOG_STRINGS = decoded;
                                break decode;
                            }
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        }
                        decodePending = 1;
                    }
                }
            }

            @Override
            public Object execInTransaction(Transaction db) throws JMessageException{
                Logger2.debug(LOG_STRINGS[2], LOG_STRINGS[0]);
                // Users are processed in list order, and each one's insert-or-update choice is
                // made independently.
                for (TargetInfo user : users) {
                    UserDao.saveOrUpdateUser(user, isFromCache ?true : false, updateBlacklist, updateNoDisturb, isFriend);
                }
                Logger2.debug(LOG_STRINGS[2], LOG_STRINGS[1]);
                return null;
            }
        });
    }

    /**
     * A null user is ignored. Otherwise the new values drive the conversation display name, the
     * avatar path, the other target fields, the no-disturb hook and UserQuery, in that order.
     */
    private static void syncUserCache(TargetInfo user, ContentValues values) {
        if (null == user) {
            return;
        }
        String username = user.getUserName();
        String appKey = user.getAppKey();
        long userId = user.getUserID();

        String newNickname = values.getAsString(STRINGS[17]);
        String newNotename = values.getAsString(STRINGS[19]);
        boolean needUpdate = false;
        // Picks a display name. A non-empty note name wins outright. A non-empty nickname is used
        // only when the stored note name is empty. A note name present but empty falls back to the
        // stored nickname.
        if (TextUtils.isEmpty(newNotename)) {
            if (!TextUtils.isEmpty(newNickname)) {
                // For example, values with nickname set and no note name, for a row whose stored
                // note name is empty, make the nickname the display name.
                String existsName = queryStringWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[19]);
                if (TextUtils.isEmpty(existsName)) {
                    newNotename = newNickname;
                    needUpdate = true;
                    Logger2.debug(STRINGS[13], STRINGS[27]);
                }
            } else if (null != newNotename) {
                newNotename = queryStringWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[17]);
                if (!TextUtils.isEmpty(newNotename)) {
                    needUpdate = true;
                    Logger2.debug(STRINGS[13], STRINGS[24]);
                }
            }
        } else {
            needUpdate = true;
            Logger2.debug(STRINGS[13], STRINGS[26]);
        }

        if (needUpdate) {
            Logger2.debug(STRINGS[13], STRINGS[25] + newNotename);
            ConversationManager.getInstance().updateDisplayName(ConversationType.single, username, appKey, newNotename);
        }

        // The avatar path is pushed only when the user object holds an avatar file, independent of
        // the values being written.
        if (null != user.getAvatarFile()) {
            Logger2.debug(STRINGS[13], STRINGS[23] + user.getAvatarFile());
            ConversationManager.getInstance().updateAvatarPath(ConversationType.single, username, appKey, user.getAvatarFile().getAbsolutePath());
        }
        ConversationManager.getInstance().updateTargetInfo(username, appKey, values);
        // The no-disturb hook fires whenever the values contain that column, which for
        // toContentValues means updateNoDisturb was true, even if the value did not change.
        if (values.containsKey(STRINGS[0])) {
            ApplicationHolder.onNoDisturbChanged();
        }

        UserQuery.onUserUpdated(username, appKey, userId);
    }

    /**
     * Returns null when the store is not ready. Otherwise it returns a two-slot array of user name
     * and app key, with both slots null when the ID has no row.
     */
    public static String[] getUserKeys(long userId) {
        if (!BizUtils.isDbReady(STRINGS[39])) {
            return null;
        }
        Cursor c = DbExecutor.query(STRINGS[12], new String[] {}, StringHelper.buildSelection(new String[] {STRINGS[7]}), new String[] {String.valueOf(userId)}, null, null);
        return cursorToUserKeys(c);
    }

    /**
     * Each single-column getter below queries by user ID. Int getters return 0 and string getters
     * return an empty string when no row matches.
     */
    public static int getFriendFlag(long userId) {
        return queryIntWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[4]);
    }

    public static String getNotename(long userId) {
        return queryStringWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[19]);
    }

    public static String getNoteText(long userId) {
        return queryStringWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[8]);
    }

    public static int getBlacklist(long userId) {
        return queryIntWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[5]);
    }

    public static int getNoDisturb(long userId) {
        return queryIntWhere(STRINGS[7], new String[] {String.valueOf(userId)}, STRINGS[0]);
    }

    /**
     * The first argument is a column name; a fixed suffix from STRINGS is appended to it to form
     * the selection, and whereArgs supply its values.
     */
    private static String queryStringWhere(String whereClause, String[] whereArgs, String column) {
        Cursor cursor = DbExecutor.query(STRINGS[12], new String[] {}, whereClause + STRINGS[36], whereArgs, null, null);
        return getStringByColumn(cursor, column);
    }

    private static int queryIntWhere(String whereClause, String[] whereArgs, String column) {
        Cursor cursor = DbExecutor.query(STRINGS[12], new String[] {}, whereClause + STRINGS[36], whereArgs, null, null);
        return queryInt(cursor, column);
    }

    /**
     * Reads the column from the first row only and closes the cursor on every path where it is
     * non-null.
     */
    private static int queryInt(Cursor c, String column) {
        int result = 0;
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToNext()) {
                    result = c.getInt(c.getColumnIndex(column));
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * Defaults to an empty string rather than null when there is no row, but returns whatever
     * getString yields for a null column.
     */
    private static String getStringByColumn(Cursor c, String column) {
        String result = "";
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToNext()) {
                    result = c.getString(c.getColumnIndex(column));
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * The selection is built before the readiness check, but nothing is queried unless the store
     * is ready. When several rows share an ID, the last one is returned.
     */
    public static TargetInfo getUser(long userId) {
        String selection = StringHelper.buildSelection(new String[]{STRINGS[7]});
        String[] args = {String.valueOf(userId)};

        if (!BizUtils.isDbReady(STRINGS[28])) {
            return null;
        }

        Cursor cursor = DbExecutor.query(STRINGS[12], null
                , selection, args, null, null);
        return getLastUser(cursor);
    }

    /**
     * Returns null when the store is not ready, and an empty list when the table holds no matching
     * rows. The selection is a fixed entry from STRINGS.
     */
    public static List<UserInfo> getAllUsers() {
        if (!BizUtils.isDbReady(STRINGS[41])) {
            return null;
        }
        Cursor cursor = DbExecutor.query(STRINGS[12], null, STRINGS[42], null, null, null);
        return cursorToUserList(cursor);
    }

    /**
     * Reads the count column row by row and keeps the last value. The row exists when that count
     * is above zero, and a null or empty cursor counts as absent.
     */
    private static boolean existsRow(Cursor c) {
        int count = 0;
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    count = c.getInt(c.getColumnIndex(STRINGS[31]));
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }
        return count > 0;
    }

    /**
     * Rows replace cache entries keyed by user ID. Cached IDs with no row keep their existing
     * values.
     */
    private static void putUsersFromCursor(Cursor c, Map<Long, TargetInfo> cache) {
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    TargetInfo user = UserDao.cursorToUser(c);
                    cache.put(user.getUserID(), user);
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }
        cache.values();
    }

    /**
     * Refreshes the given map in place from the table, using the map's own keys as the ID filter.
     */
    public static void loadUsers(Map<Long, TargetInfo> cache) {
        if (!BizUtils.isDbReady(STRINGS[33])) {
            return;
        }
        Set<Long> keySet = cache.keySet();
        String keys = StringHelper.buildInSelection(STRINGS[7], keySet);
        String SQL;
        // An empty key set yields no IN clause, so the method logs and returns without querying,
        // leaving the map as it was.
        if (TextUtils.isEmpty(keys)) {
            Logger2.debug(STRINGS[13], STRINGS[34]);
            SQL = null;
        } else {
            // The SQL is a fixed query prefix from STRINGS followed by the generated IN clause. No
            // bound arguments are needed, because the IDs are inlined.
            StringBuilder buffer = new StringBuilder(STRINGS[35]);
            buffer.append(keys);
            SQL = buffer.toString();
        }
        if (null == SQL) {
            Logger2.info(STRINGS[13], STRINGS[32]);
            return;
        }
        Cursor c = DbExecutor.rawQuery(SQL, null);
        putUsersFromCursor(c, cache);
    }
}
