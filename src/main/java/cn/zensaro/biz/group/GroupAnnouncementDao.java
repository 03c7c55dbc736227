/*
 * Reads and writes group announcements in a local database through DbExecutor, turning each row
 * into a GroupAnnouncementInfo and each GroupAnnouncementInfo into a row. Table, column and query
 * text all come from the strings table that the static block fills at class load, so every method
 * relies on that block having run. Queries hand their cursor to readAnnouncements, which appends
 * rows to the caller's list and closes the cursor. Writes key their values or where clauses by the
 * same column entries. insertAnnouncements runs the single-row insert for each element inside one
 * transaction task.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;
import android.database.Cursor;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.storage.db.Transaction;
import cn.zensaro.biz.conversation.GroupAnnouncementInfo;
import cn.zensaro.biz.util.StringHelper;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.GroupAnnouncement;

import java.util.Collection;
import java.util.List;

public class GroupAnnouncementDao {
    /**
     * Lookup table read by index. For example, index 2 is the table passed to delete, update and
     * insert, and index 3 is the column paired with the group id everywhere.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        // Each entry is decoded once here, so later uses are plain array reads.
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static final String tag = GroupAnnouncementDao.class.getSimpleName();

    // Decodes an XOR-obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key repeats every five characters. For example, position 7 gives 7 % 5 = 2, so
            // key 105 is used. XOR with the same key undoes itself, so applying this again
            // restores the input.
            switch (pos % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Adds one entry per row, in cursor order, to resultList and returns that same list. A null
     * cursor returns the list untouched. An empty cursor is still closed, and an exception while
     * reading closes the cursor before it is rethrown.
     */
    private static <T extends GroupAnnouncement> List<T> readAnnouncements(Cursor cursor, List<T> resultList) {
        if (cursor != null && cursor.getCount() > 0) {

            try {
                while (cursor.moveToNext()) {
                    GroupAnnouncementInfo entry = null;

                    if (cursor != null) {
                        entry = new GroupAnnouncementInfo();
                        entry.setAnnounceId(cursor.getInt(cursor.getColumnIndex(strings[5])));
                        entry.setText(cursor.getString(cursor.getColumnIndex(strings[8])));
                        entry.setPublisher(cursor.getLong(cursor.getColumnIndex(strings[1])));
                        entry.setCtime(cursor.getLong(cursor.getColumnIndex(strings[6])));
                        // The flag is stored as an int. Only 1 reads as true; any other value
                        // reads as false.
                        entry.setTop(cursor.getInt(cursor.getColumnIndex(strings[4])) == 1);
                        entry.setTopTime(cursor.getLong(cursor.getColumnIndex(strings[7])));
                        entry.setGroupId(cursor.getLong(cursor.getColumnIndex(strings[3])));
                    }

                    // The cast is unchecked, so the list holds GroupAnnouncementInfo objects
                    // whatever T the caller names.
                    resultList.add((T) entry);
                }
            } catch (Throwable t) {
                cursor.close();
                throw t;
            }
        } else if (cursor == null) {
            return resultList;
        }
        cursor.close();
        return resultList;
    }

    /**
     * The query text is two entries joined together. The group id is its only bound argument.
     */
    public static <T extends GroupAnnouncement> List<T> loadAllByGroupId(List<T> resultList, long groupId) {
        String sql = strings[10] + strings[9];
        String[] selectionArgs = new String[]{String.valueOf(groupId)};

        Cursor cursor = DbExecutor.rawQuery(sql, selectionArgs);
        return readAnnouncements(cursor, resultList);
    }


    /**
     * Uses a single stored statement with one group-id argument and the same row reader as
     * loadAllByGroupId.
     */
    public static <T extends GroupAnnouncement> List<T> loadByGroupId(List<T> resultList, long groupId) {
        String sql = strings[13];
        String[] selectionArgs = new String[]{String.valueOf(groupId)};

        Cursor cursor = DbExecutor.rawQuery(sql, selectionArgs);
        return readAnnouncements(cursor, resultList);
    }

    public static boolean deleteByGroupId(long groupId) {
        // joinArgs builds the where clause from the listed columns, and whereArgs must give one
        // value per column in the same order.
        String whereClause = StringHelper.joinArgs(new String[]{strings[3]});
        String[] whereArgs = new String[]{String.valueOf(groupId)};
        return DbExecutor.delete(strings[2], whereClause, whereArgs);
    }

    public static boolean deleteByGroupAndAnnounceId(long groupId, int id) {
        // The where clause matches on both group and announcement id, so at most that
        // announcement's rows in that group are removed.
        String whereClause = StringHelper.joinArgs(new String[]{strings[3], strings[5]});
        String[] whereArgs = new String[]{String.valueOf(groupId), String.valueOf(id)};
        return DbExecutor.delete(strings[2], whereClause, whereArgs);
    }

    /**
     * Only the columns present in value are written, and only to rows matching both ids.
     */
    public static boolean updateAnnouncement(long groupId, long announceId, ContentValues value) {
        String whereClause = StringHelper.joinArgs(new String[]{strings[3], strings[5]});
        String[] whereArgs = new String[]{String.valueOf(groupId), String.valueOf(announceId)};
        return DbExecutor.update(strings[2], value, whereClause, whereArgs);
    }

    /**
     * A null argument is logged and reported as failure without touching the database.
     */
    public static boolean insertAnnouncement(GroupAnnouncementInfo announcementInfo) {
        if (announcementInfo == null) {
            Logger2.warn(tag, strings[0]);
            return false;
        }

        long id;
        ContentValues values = new ContentValues();
        values.put(strings[5], announcementInfo.getAnnounceID());
        values.put(strings[8], announcementInfo.getText());
        values.put(strings[1], announcementInfo.getPublisherId());
        values.put(strings[6], announcementInfo.getCtime());
        // The boolean goes in as a column value, and readAnnouncements reads it back by comparing
        // the stored int with 1.
        values.put(strings[4], announcementInfo.isTop());
        values.put(strings[7], announcementInfo.getTopTime());
        values.put(strings[3], announcementInfo.getGroupID());


        id = DbExecutor.insert(strings[2], values, 5);
        // Success means DbExecutor returned a positive row id.
        return id > 0;
    }

    /**
     * Each element is cast to GroupAnnouncementInfo before it is inserted. A null collection makes
     * the task return null, which this method reports as false. An empty collection returns true.
     */
    public static <T extends GroupAnnouncement> boolean insertAnnouncements(final Collection<T> announcements) {
        Boolean result = DbExecutor.runInTransaction(new DbExecutor.TransactionTask() {
            private final String errorMessage = decodeMessage("");

            // Decodes an XOR-obfuscated string literal.
            private String decodeMessage(String encoded) {
                char[] chars = encoded.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 35;
                            break;
                        case 2:
                            key = 124;
                            break;
                        case 3:
                            key = 83;
                            break;
                        default:
                            key = 19;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                }
                return new String(chars).intern();
            }

            @Override
            public final Object execInTransaction(Transaction transaction) throws JMessageException {
                if (announcements == null) {
                    return null;
                }
                for (GroupAnnouncement entry : announcements) {
                    if (!GroupAnnouncementDao.insertAnnouncement((GroupAnnouncementInfo) entry)) {
                        // The first failed insert throws out of the task, so the remaining
                        // elements are not attempted.
                        throw new JMessageException(errorMessage);
                    }
                }
                return true;
            }
        });
        // A null from the transaction, including the null-collection case, becomes false rather
        // than unboxing to an exception.
        if (result == null) {
            return false;
        }
        return result;
    }

    public static boolean hasAnnouncement(long groupId) {
        return getAnnounceCount(groupId) > 0;
    }

    /**
     * Reads one integer column from the first row of a count query. A null or empty cursor gives
     * 0, and the cursor is closed on every non-null path.
     */
    private static int getAnnounceCount(long groupId) {
        String sql = strings[11];
        String[] selectionArgs = new String[]{String.valueOf(groupId)};

        Cursor cursor = DbExecutor.rawQuery(sql, selectionArgs);
        int count = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return count;
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[12]));
                }
            } catch (Throwable t) {
                cursor.close();
                throw t;
            }
        }
        cursor.close();
        return count;
    }
}
