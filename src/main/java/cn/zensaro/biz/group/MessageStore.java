/*
 * Stores chat messages in one SQLite table per conversation, with the table name passed in by the
 * caller, and turns rows back into MessageImpl objects. Public entry points first confirm the
 * table exists, through isTableExists for synchronous calls or checkConversationExists for Task
 * chains. If the table is missing they log a warning and return a neutral value: null, false, 0 or
 * the caller's own list. Writes build ContentValues through toContentValues or small one-column
 * maps and go to DbExecutor. Reads pass cursors to readSingleMessage, readLatestMessage or
 * readMessages, which call fromCursor for each row and close the cursor. Batch saves and receipt
 * updates run inside DbExecutor.runInTransaction, and fromCursor can start background repair
 * writes while it reads.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.protocol.command.receipt.ReceiptEntry;
import cn.zensaro.biz.message.MessageConverter;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.SqlUtils;
import cn.zensaro.common.log.Logger;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.db.sqlite.Transaction;
import cn.zensaro.support.google.gson.reflect.TypeToken;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageStore {
    /**
     * Forty-eight entries, filled once at class load and used by index throughout the class as
     * column names, SQL text pieces and log arguments. The same index always means the same
     * column: for example, 0 is the local id, 20 the server message id and 21 the create time.
     */
    private static final String[] strings;

    /**
     * Saves a whole batch in one transaction. It runs only if the table exists and myUid still
     * equals CurrentUser.getUid(). A message whose server id already has a row gets that row's
     * local id and no insert. Any other message is inserted with 4 as the last argument and gets
     * the new row id. Unlike saveMessage, the lookup here runs even when the server id is 0.
     */
    public static Task<Boolean> saveMessages(final long myUid, final Collection<MessageImpl> messages, final String conversationKey) {
        return DbExecutor.runInTransaction(new DbExecutor.TransactionTask() {
            private static final String[] strings;

            // Decodes the obfuscated string table.
            static {
                // Fills this task's four strings in the order 0, 1, 2, 3. State 2 stores the last
                // one and publishes the array.
                String[] result = new String[4];
                String encoded = "";
                int state = -1;
                int index = 0;
                outer:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int decode;
                    if (length <= 1) {
                        decode = 1;
                    } else {
                        decode = 0;
                    }
                    while (true) {
                        if (decode != 0) {
                            int keyPos = pos;
                            while (true) {
                                char ch = chars[pos];
                                int keySlot = keyPos % 5;
                                // The five-slot key here is 23, 88, 127, 64 and 17 for positions
                                // modulo 5 of 0 to 4; position 12 is slot 2 and so uses 127.
                                chars[pos] = (char) (ch ^ (keySlot != 0 ? keySlot != 1 ? keySlot != 2 ? keySlot != 3 ? 17 : 64 : 127 : 88 : 23));
                                keyPos++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = keyPos;
                            decode = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String decoded = new String(chars).intern();
                            switch (state) {
                                case 0:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 1;
                                    index = 2;
                                    break;
                                case 1:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 2;
                                    index = 3;
                                    break;
                                case 2:
                                    result[index] = decoded;
                                    strings = result;
                                    break outer;
                                default:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                            }
                            break;
                        }
                        decode = 1;
                    }
                }
            }

            @Override
            public final Object execInTransaction(Transaction transaction) throws JMessageException {
                // saved stays false both when the table is missing and when the user ids differ,
                // so only the log text tells these two cases apart.
                Boolean saved = false;
                if (isTableExists(conversationKey)) {
                    if (myUid != CurrentUser.getUid()) {
                        Logger.error(strings[3], strings[2]);
                    } else {
                        for (MessageImpl messageImpl : messages) {
                            ContentValues contentValues = toContentValues(messageImpl);
                            // If a row with this server id exists, for example with local id 57,
                            // rowId becomes 57 and the insert is skipped, so running the same
                            // batch again does not create duplicate rows.
                            int localIdByServerId = getLocalIdByServerId(messageImpl.getServerMessageId().longValue(), conversationKey);
                            long rowId = localIdByServerId;
                            if (localIdByServerId == 0) {
                                rowId = DbExecutor.insert(conversationKey, contentValues, 4);
                                // A non-positive row id throws, which leaves the transaction body
                                // early; messages handled earlier in the loop have already had
                                // setId called on them.
                                if (rowId <= 0L) {
                                    throw new JMessageException(strings[1]);
                                }
                            }
                            // setId takes an int, so the long row id is narrowed here.
                            messageImpl.setId((int) rowId);
                        }
                        saved = true;
                    }
                } else {
                    Logger.warn(strings[3], strings[0]);
                }
                return saved;
            }
        });
    }

    /**
     * Updates one row by local id after the asynchronous table check. It chains the same steps as
     * ConditionalInsert, with its own copy of the string table.
     */
    private static Task<Boolean> updateByIdAsync(final String table, final int id, final ContentValues values) {
        return checkConversationExists(table).continueWithTask(new Continuation() {
            private static final String[] strings;

            // Decodes the obfuscated string table.
            static {
                // Fills three strings in the order 0, 1, 2; state 1 publishes them.
                String[] result = new String[3];
                String encoded = "";
                int state = -1;
                int index = 0;
                outer:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int decode;
                    if (length <= 1) {
                        decode = 1;
                    } else {
                        decode = 0;
                    }
                    while (true) {
                        if (decode != 0) {
                            int keyPos = pos;
                            while (true) {
                                char ch = chars[pos];
                                int keySlot = keyPos % 5;
                                // Key cycle by position modulo 5: 61, 3, 73, 113, 37.
                                chars[pos] = (char) (ch ^ (keySlot != 0 ? keySlot != 1 ? keySlot != 2 ? keySlot != 3 ? 37 : 113 : 73 : 3 : 61));
                                keyPos++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = keyPos;
                            decode = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String decoded = new String(chars).intern();
                            switch (state) {
                                case 0:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 1;
                                    index = 2;
                                    break;
                                case 1:
                                    result[index] = decoded;
                                    strings = result;
                                    break outer;
                                default:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                            }
                            break;
                        }
                        decode = 1;
                    }
                }
            }

            @Override
            public final Object then(Task task) throws Exception {
                // Only a true check result starts updateAsync. Otherwise the chain ends with a
                // task that has already completed with false.
                if ((Boolean) task.getResult()) {
                    return DbExecutor.updateAsync(table, values, SqlUtils.joinArgs(new String[]{strings[1]}), new String[]{String.valueOf(id)});
                }
                Logger.warn(strings[0], strings[2]);
                return Task.forResult(Boolean.valueOf(false));
            }
        });
    }

    /**
     * Writes only the content JSON column and leaves the content type column unchanged;
     * updateContentSync writes both.
     */
    public static Task<Boolean> updateContent(String table, int id, MessageContent messageContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[6], messageContent.toJson());
        return updateByIdAsync(table, id, contentValues);
    }

    public static Task<Boolean> updateStatus(String table, int id, MessageStatus messageStatus) {
        ContentValues contentValues = new ContentValues();
        // fromCursor reads this column back with MessageStatus.valueOf, so the stored text has to
        // be a constant name of that enum.
        contentValues.put(strings[14], messageStatus.toString());
        return updateByIdAsync(table, id, contentValues);
    }

    /**
     * Applies server read-receipt counts inside one transaction. It returns metadata only for
     * messages whose unreceipt count actually went down.
     */
    public static Task<List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>> updateReceiptStatus(final String table, final Collection<ReceiptEntry> entries) {
        return DbExecutor.runInTransaction(new DbExecutor.TransactionTask() {
            private static final String[] strings;

            // Decodes the obfuscated string table.
            static {
                // Fills seven strings in the order 0 to 6; state 5 stores index 6 and publishes
                // them.
                String[] result = new String[7];
                String encoded = "";
                int state = -1;
                int index = 0;
                outer:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int decode;
                    if (length <= 1) {
                        decode = 1;
                    } else {
                        decode = 0;
                    }
                    while (true) {
                        if (decode != 0) {
                            int keyPos = pos;
                            while (true) {
                                char ch = chars[pos];
                                int keySlot = keyPos % 5;
                                // Key cycle by position modulo 5: 61, 27, 76, 62, 100.
                                chars[pos] = (char) (ch ^ (keySlot != 0 ? keySlot != 1 ? keySlot != 2 ? keySlot != 3 ? 100 : 62 : 76 : 27 : 61));
                                keyPos++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = keyPos;
                            decode = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String decoded = new String(chars).intern();
                            switch (state) {
                                case 0:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 1;
                                    index = 2;
                                    break;
                                case 1:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 2;
                                    index = 3;
                                    break;
                                case 2:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 3;
                                    index = 4;
                                    break;
                                case 3:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 4;
                                    index = 5;
                                    break;
                                case 4:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 5;
                                    index = 6;
                                    break;
                                case 5:
                                    result[index] = decoded;
                                    strings = result;
                                    break outer;
                                default:
                                    result[index] = decoded;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                            }
                            break;
                        }
                        decode = 1;
                    }
                }
            }

            @Override
            public final Object execInTransaction(Transaction transaction) throws JMessageException {
                // Every server id in entries is seeded with 0, so a later countMap.get never
                // returns null. Ids that have no row keep 0, and a count of 0 or more is never
                // below 0, so those entries are skipped.
                Map<Long, Integer> countMap = new HashMap<>();
                for (ReceiptEntry receiptEntry : entries) {
                    countMap.put(receiptEntry.getServerMsgId(), 0);
                }
                // Replaces the seeded zeros with the stored unreceipt counts of the rows that
                // exist.
                loadUnreceiptCounts(countMap, table);
                List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
                // One ContentValues object is reused for every entry. Both of its keys are
                // overwritten on each update, so no value carries over from an earlier entry.
                ContentValues contentValues = new ContentValues();
                for (ReceiptEntry receiptEntry : entries) {
                    Logger.debug(strings[1], new StringBuilder(strings[4]).append(receiptEntry.getServerMsgId()).append(strings[2])
                            .append(receiptEntry.getUnreceiptMtime()).append(strings[3]).append(receiptEntry.getUnreceiptCnt())
                            .append(strings[0]).append(countMap.get(Long.valueOf(receiptEntry.getServerMsgId()))).toString());
                    // Only a lower count is written. For example, with 5 stored, an entry of 3
                    // updates the row and adds a meta, while an entry of 5 or 6 is ignored.
                    // countMap is not refreshed after a write, so a repeated server id is still
                    // compared with the count loaded before the loop.
                    if (receiptEntry.getUnreceiptCnt() < countMap.get(receiptEntry.getServerMsgId()).intValue()) {
                        contentValues.put(strings[5], Integer.valueOf(receiptEntry.getUnreceiptCnt()));
                        contentValues.put(strings[6], Long.valueOf(receiptEntry.getUnreceiptMtime()));
                        updateMessageByServerId(table, receiptEntry.getServerMsgId(), contentValues);
                        metas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(receiptEntry.getServerMsgId(), receiptEntry.getUnreceiptCnt(), receiptEntry.getUnreceiptMtime()));
                    }
                }
                return metas;
            }
        });
    }

    /**
     * Looks up a message by local id, ordered by strings[3], and reads only the first row; it
     * returns null if there is no such row or no table.
     */
    public static MessageImpl getMessageById(int id, Object targetInfo, ConversationType conversationType, String table) {
        if (isTableExists(table)) {
            return readSingleMessage(DbExecutor.query(table, null, SqlUtils.joinArgs(new String[]{strings[0]}), new String[]{String.valueOf(id)}, strings[3], null), table, targetInfo, conversationType);
        }
        Logger.warn(strings[2], strings[1]);
        return null;
    }

    /**
     * Same as getMessageById, except that it matches the server message id column.
     */
    public static MessageImpl getMessageByServerId(long serverMessageId, Object targetInfo, ConversationType conversationType, String table) {
        if (isTableExists(table)) {
            return readSingleMessage(DbExecutor.query(table, null, SqlUtils.joinArgs(new String[]{strings[20]}), new String[]{String.valueOf(serverMessageId)}, strings[3], null), table, targetInfo, conversationType);
        }
        Logger.warn(strings[2], strings[1]);
        return null;
    }

    /**
     * Returns the first row as a message or null. The cursor is closed on every path, including
     * when fromCursor throws, and a null cursor returns null at once.
     */
    private static MessageImpl readSingleMessage(Cursor cursor, String table, Object targetInfo, ConversationType conversationType) {
        MessageImpl messageImpl = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    messageImpl = fromCursorWithTarget(table, cursor, targetInfo, conversationType);
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } else if (cursor == null) {
            return messageImpl;
        }
        cursor.close();
        return messageImpl;
    }

    /**
     * Orders the whole table by strings[41] and turns only the first row into a message, so which
     * message counts as latest depends on that ordering.
     */
    public static MessageImpl getLatestMessage(Object targetInfo, ConversationType conversationType, String table) {
        if (isTableExists(table)) {
            return readLatestMessage(DbExecutor.query(table, null, null, null, strings[41], ""), table, targetInfo, conversationType);
        }
        Logger.warn(strings[2], strings[40]);
        return null;
    }

    /**
     * Rebuilds a message from the current cursor row. If the stored content type name is known,
     * the message is built from the content JSON column. Otherwise the raw JSON column is parsed
     * again through MessageConverter. After that, shared fields are copied from the row. Writes
     * that fill in a missing app key or store a type recovered by the new parse are started
     * without being waited on.
     */
    private static MessageImpl fromCursor(String table, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String contentTypeName = cursor.getString(cursor.getColumnIndex(strings[5]));
        long createTime = cursor.getLong(cursor.getColumnIndex(strings[21]));
        long serverMessageId = cursor.getLong(cursor.getColumnIndex(strings[20]));
        int localId = cursor.getInt(cursor.getColumnIndex(strings[0]));
        ContentType storedType;
        // ContentType.valueOf throws IllegalArgumentException for a name that is not a constant;
        // that case is treated the same as a stored unknown type.
        try {
            storedType = ContentType.valueOf(contentTypeName);
        } catch (IllegalArgumentException e) {
            storedType = ContentType.unknown;
        }
        MessageImpl message;
        if (storedType == ContentType.unknown) {
            Logger.info(strings[2], strings[43]);
            // Direction is read here so the parser can use it, and it is set again below on every
            // non-null result.
            message = MessageConverter.parseMessage(cursor.getString(cursor.getColumnIndex(strings[15])), MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[17]))), createTime, serverMessageId, 0, 0L, null, false);
        } else {
            message = new MessageImpl();
            message.setContent(MessageContent.fromJson(cursor.getString(cursor.getColumnIndex(strings[6])), storedType));
            message.setContentType(storedType);
            message.setContentTypeName(contentTypeName);
            message.setCreateTime(createTime);
            message.setServerMessageId(Long.valueOf(serverMessageId));
        }
        // parseMessage may return null; such a row is returned as null and its other columns are
        // not read.
        if (message != null) {
            message.init();
            message.setId(localId);
            message.setFromName(cursor.getString(cursor.getColumnIndex(strings[16])));
            message.setFromID(cursor.getString(cursor.getColumnIndex(strings[11])));
            message.setDirect(MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[17]))));
            message.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex(strings[14]))));
            // The stored flag and read columns are ints: toContentValues writes haveRead as 1 or
            // 0.
            message.setMessageFlag(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(strings[12]))));
            message.setHaveRead(cursor.getInt(cursor.getColumnIndex(strings[18])));
            message.setUnreceiptCnt(cursor.getInt(cursor.getColumnIndex(strings[9])));
            message.setUnreceiptMtime(cursor.getLong(cursor.getColumnIndex(strings[10])));
            // The id list column holds a JSON array that is parsed into List<Long>; the TypeToken
            // keeps the element type for the parser.
            message.setIdList(JsonUtils.fromJsonStringType(cursor.getString(cursor.getColumnIndex(strings[19])), new TypeToken<List<Long>>() {
            }));
            String fromAppKey = cursor.getString(cursor.getColumnIndex(strings[13]));
            // An empty app key column is filled in memory with the current app key. It is written
            // back to the row only if BizUtils.checkState(strings[42]) is true, through the table
            // check followed by ConditionalInsert.
            if (TextUtils.isEmpty(fromAppKey)) {
                message.setFromAppKey(JCoreInterface.getAppKey());
                int id = message.getId();
                if (BizUtils.checkState(strings[42])) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(strings[13], JCoreInterface.getAppKey());
                    checkConversationExists(table).continueWithTask(new ConditionalInsert(table, contentValues, id));
                } else {
                    Task.forResult(Boolean.valueOf(false));
                }
            } else {
                message.setFromAppKey(fromAppKey);
            }
            // If a raw-JSON parse turned a stored unknown type into a known one, both the type
            // name and the new content JSON are written back. Later reads can then use the direct
            // path instead of parsing again.
            if (storedType == ContentType.unknown && message.getContentType() != ContentType.unknown) {
                int id2 = message.getId();
                ContentType contentType = message.getContentType();
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put(strings[5], contentType.toString());
                updateByIdAsync(table, id2, contentValues2);
                updateContent(table, message.getId(), message.getContent());
            }
        }
        return message;
    }

    /**
     * Wraps fromCursor and adds the caller's target info and conversation type, which are not
     * stored in the row.
     */
    private static MessageImpl fromCursorWithTarget(String table, Cursor cursor, Object targetInfo, ConversationType conversationType) {
        MessageImpl message = fromCursor(table, cursor);
        if (message == null) {
            return null;
        }
        message.setTargetInfo(targetInfo);
        message.setTargetType(conversationType);
        return message;
    }

    /**
     * Calls delete with no where clause and no arguments, and returns its result; a missing table
     * gives false.
     */
    public static Boolean deleteAllMessages(String table) {
        boolean deleted;
        if (isTableExists(table)) {
            deleted = DbExecutor.delete(table, null, null);
        } else {
            Logger.warn(strings[2], strings[47]);
            deleted = false;
        }
        return deleted;
    }

    /**
     * Inserts a message unless it has a non-zero server id that already has a row; in that case
     * the existing local id is reused. Server id 0 always leads to an insert. The result is 0 when
     * the table is missing, and in that case setId is not called.
     */
    public static Long saveMessage(MessageImpl messageImpl, String table) {
        ContentValues contentValues = toContentValues(messageImpl);
        boolean exists = isTableExists(table);
        long rowId = 0L;
        if (exists) {
            int localIdByServerId;
            if (0L != messageImpl.getServerMessageId().longValue()
                    && (localIdByServerId = getLocalIdByServerId(messageImpl.getServerMessageId().longValue(), table)) != 0) {
                rowId = localIdByServerId;
            } else {
                rowId = DbExecutor.insert(table, contentValues, 4);
            }
            messageImpl.setId((int) rowId);
        } else {
            Logger.warn(strings[2], strings[4]);
        }
        return rowId;
    }

    /**
     * Runs a raw query made of strings[33], the table, strings[32] and count. It collects the
     * strings[21] column of each row, which is the same column fromCursor reads as the create
     * time. A missing table or an empty result gives an empty list.
     */
    public static List<Long> getMessageIds(int count, String table) {
        List<Long> idList = new ArrayList<>();
        if (isTableExists(table)) {
            Cursor cursor = DbExecutor.rawQuery(new StringBuilder().append(strings[33]).append(table).append(strings[32]).append(count).toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        idList.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(strings[21]))));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(strings[2], new StringBuilder().append(strings[29]).append(count).append(strings[31]).append(table).append(strings[30]).append(idList).toString());
        return idList;
    }

    /**
     * Appends one message per row to the caller's list and returns that same list. A row that
     * fromCursor turns into null is still added as null. The cursor is closed on every path.
     */
    private static <T extends Message> List<T> readMessages(Cursor cursor, List<T> list, String table, Object targetInfo, ConversationType conversationType) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    ((List) list).add(fromCursorWithTarget(table, cursor, targetInfo, conversationType));
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } else if (cursor == null) {
            return list;
        }
        cursor.close();
        return list;
    }

    /**
     * Same as getMessageRange except for the order text, strings[46]; both are passed through
     * queryMessages.
     */
    public static <T extends Message> List<T> getMessagePage(ArrayList<T> arrayList, int offset, int limit, Object targetInfo, ConversationType conversationType, String table) throws SQLiteException {
        return queryMessages(arrayList, strings[46], offset, limit, targetInfo, conversationType, table);
    }

    /**
     * Reads every row ordered by strings[3] into the given list; a missing table returns the list
     * unchanged.
     */
    public static <T extends Message> List<T> getAllMessages(ArrayList<T> arrayList, Object targetInfo, ConversationType conversationType, String table) {
        if (isTableExists(table)) {
            return readMessages(DbExecutor.query(table, null, null, null, strings[3], null), arrayList, table, targetInfo, conversationType);
        }
        Logger.warn(strings[2], strings[24]);
        return arrayList;
    }

    /**
     * Builds the raw SQL from strings[34], the table, strings[38], the order text, strings[35],
     * limit, strings[37] and offset. The table name and the order text become part of the SQL
     * itself rather than bind arguments.
     */
    private static <T extends Message> List<T> queryMessages(ArrayList<T> arrayList, String order, int offset, int limit, Object targetInfo, ConversationType conversationType, String table) {
        if (isTableExists(table)) {
            return readMessages(DbExecutor.rawQuery(new StringBuilder().append(strings[34]).append(table).append(strings[38]).append(order).append(strings[35]).append(limit).append(strings[37]).append(offset).toString(), null), arrayList, table, targetInfo, conversationType);
        }
        Logger.warn(strings[2], strings[36]);
        return arrayList;
    }

    /**
     * Fills countMap with the stored unreceipt count of each server id it already holds. Keys that
     * have no row keep their value, and the map is changed in place.
     */
    private static void loadUnreceiptCounts(Map<Long, Integer> countMap, String table) {
        Logger.debug(strings[2], new StringBuilder().append(strings[26]).append(table).append(strings[28]).append(countMap).toString());
        // With no ids there is nothing to match, so the query is skipped.
        if (countMap.isEmpty()) {
            return;
        }
        if (isTableExists(table)) {
            String[] columns = new String[2];
            columns[0] = strings[20];
            columns[1] = strings[9];
            // The where clause is built by SqlUtils.joinLongs from the server id column and the
            // map's keys, and no bind arguments are passed.
            Cursor cursor = DbExecutor.query(table, columns, SqlUtils.joinLongs(strings[20], countMap.keySet()), null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        countMap.put(cursor.getLong(cursor.getColumnIndex(strings[20])),
                                cursor.getInt(cursor.getColumnIndex(strings[9])));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(strings[2], new StringBuilder().append(strings[27]).append(countMap).toString());
    }

    /**
     * Synchronous update of only the create time column, keyed by local id.
     */
    public static boolean updateCreateTime(String table, int id, long createTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[21], Long.valueOf(createTime));
        return updateById(table, id, contentValues);
    }

    /**
     * Synchronous update of only the server id column, keyed by local id.
     */
    public static boolean updateServerMessageId(String table, int id, Long serverMessageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[20], serverMessageId);
        return updateById(table, id, contentValues);
    }

    /**
     * Writes the count only when the incoming time is strictly later than the stored one. For
     * example, with 1000 stored, 1000 returns false and 1001 updates the row. A missing row or
     * table reads as 0, so any positive time goes on to the update.
     */
    public static boolean updateUnreceiptCount(String table, long serverMessageId, int unreceiptCount, long unreceiptMtime) {
        if (unreceiptMtime <= getUnreceiptMtime(serverMessageId, table)) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[9], Integer.valueOf(unreceiptCount));
        contentValues.put(strings[10], Long.valueOf(unreceiptMtime));
        return updateMessageByServerId(table, serverMessageId, contentValues);
    }

    /**
     * Returns the local id of the first row with this server id, or 0 if there is none. It does
     * not check that the table exists, so its callers do that first.
     */
    private static int getLocalIdByServerId(long serverMessageId, String table) {
        int localId = 0;
        String[] columns = new String[1];
        columns[0] = strings[0];
        Cursor cursor = DbExecutor.query(table, columns, SqlUtils.joinArgs(new String[]{strings[20]}), new String[]{String.valueOf(serverMessageId)}, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            localId = cursor.getInt(cursor.getColumnIndex(strings[0]));
        } else if (cursor == null) {
            return localId;
        }
        cursor.close();
        return localId;
    }

    /**
     * Maps every stored field of a message to its column. Enums are stored as toString text, the
     * id list as JSON and haveRead as 1 or 0. Custom content is cast to CustomContent before its
     * toJson is called.
     */
    private static ContentValues toContentValues(MessageImpl messageImpl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[16], messageImpl.getFromName());
        contentValues.put(strings[11], messageImpl.getFromID());
        contentValues.put(strings[17], messageImpl.getDirect().toString());
        contentValues.put(strings[19], JsonUtils.toJson(messageImpl.getIdList()));
        contentValues.put(strings[6], ContentType.custom == messageImpl.getContentType() ? ((CustomContent) messageImpl.getContent()).toJson() : messageImpl.getContent().toJson());
        contentValues.put(strings[5], messageImpl.getContentType().toString());
        contentValues.put(strings[14], messageImpl.getStatus().toString());
        contentValues.put(strings[21], Long.valueOf(messageImpl.getCreateTime()));
        contentValues.put(strings[13], messageImpl.getFromAppKey());
        contentValues.put(strings[20], messageImpl.getServerMessageId());
        contentValues.put(strings[15], messageImpl.rawJson);
        contentValues.put(strings[12], Integer.valueOf(messageImpl.getMessageFlag().intValue()));
        contentValues.put(strings[18], Integer.valueOf(messageImpl.haveRead() ? 1 : 0));
        contentValues.put(strings[9], Integer.valueOf(messageImpl.getUnreceiptCnt()));
        contentValues.put(strings[10], Long.valueOf(messageImpl.getUnreceiptMtime()));
        return contentValues;
    }

    /**
     * Returns the first row as a message or null, and closes the cursor on every path; it is used
     * only by getLatestMessage.
     */
    private static MessageImpl readLatestMessage(Cursor cursor, String table, Object targetInfo, ConversationType conversationType) {
        MessageImpl messageImpl = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    messageImpl = fromCursorWithTarget(table, cursor, targetInfo, conversationType);
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } else if (cursor == null) {
            return messageImpl;
        }
        cursor.close();
        return messageImpl;
    }

    /**
     * Deletes the row with this local id and returns the result of delete, or false when the table
     * is missing.
     */
    public static Boolean deleteMessage(int id, String table) {
        if (isTableExists(table)) {
            return DbExecutor.delete(table, SqlUtils.joinArgs(new String[]{strings[0]}), new String[]{String.valueOf(id)});
        }
        Logger.warn(strings[2], strings[7]);
        return false;
    }

    /**
     * Synchronous update keyed by local id. It returns the result of DbExecutor.update, or false
     * when the table is missing.
     */
    private static Boolean updateById(String table, int id, ContentValues contentValues) {
        if (isTableExists(table)) {
            return DbExecutor.update(table, contentValues, SqlUtils.joinArgs(new String[]{strings[0]}), new String[]{String.valueOf(id)});
        }
        Logger.warn(strings[2], strings[39]);
        return false;
    }

    /**
     * Synchronous update keyed by server message id. It is shared by the receipt updates and logs
     * the same warning text as updateById.
     */
    private static Boolean updateMessageByServerId(String table, long serverMessageId, ContentValues contentValues) {
        if (isTableExists(table)) {
            return DbExecutor.update(table, contentValues, SqlUtils.joinArgs(new String[]{strings[20]}), new String[]{String.valueOf(serverMessageId)});
        }
        Logger.warn(strings[2], strings[39]);
        return false;
    }

    /**
     * Paged read ordered by strings[25]; offset and limit go straight into the SQL text.
     */
    public static <T extends Message> List<T> getMessageRange(ArrayList<T> arrayList, int offset, int limit, Object targetInfo, ConversationType conversationType, String table) throws SQLiteException {
        return queryMessages(arrayList, strings[25], offset, limit, targetInfo, conversationType, table);
    }

    public static void deleteConversation(String table) {
        if (isTableExists(table)) {
            // Runs strings[23] followed by the table name as one SQL statement, and only after the
            // table check has passed.
            DbExecutor.execSQL(new StringBuilder().append(strings[23]).append(table).toString());
            return;
        }
        Logger.warn(strings[2], strings[22]);
    }

    // Reports whether the cursor has any row and closes it.
    private static boolean hasRows(Cursor cursor) {
        // A null cursor gives false without a close call; a non-null cursor is always closed,
        // whether or not it has rows.
        Boolean found = false;
        if (cursor != null && cursor.getCount() > 0) {
            found = true;
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Writes the content JSON and its type name together. String.valueOf keeps a null type from
     * throwing here.
     */
    public static boolean updateContentSync(String table, int id, MessageContent messageContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[6], messageContent.toJson());
        contentValues.put(strings[5], String.valueOf(messageContent.getContentType()));
        return updateById(table, id, contentValues);
    }

    /**
     * Synchronous counterpart of updateStatus, with the same stored format.
     */
    public static boolean updateStatusSync(String table, int id, MessageStatus messageStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[14], messageStatus.toString());
        return updateById(table, id, contentValues);
    }

    /**
     * Returns the stored unreceipt time for a server id, or 0 when the table or the row is
     * missing. updateUnreceiptCount compares against this value.
     */
    private static long getUnreceiptMtime(long serverMessageId, String table) {
        boolean exists = isTableExists(table);
        long mtime = 0L;
        if (exists) {
            String[] columns = new String[1];
            columns[0] = strings[10];
            Cursor cursor = DbExecutor.query(table, columns, SqlUtils.joinArgs(new String[]{strings[20]}), new String[]{String.valueOf(serverMessageId)}, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        mtime = cursor.getLong(cursor.getColumnIndex(strings[10]));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(strings[2], new StringBuilder().append(strings[45]).append(serverMessageId).append(strings[44]).append(mtime).toString());
        return mtime;
    }

    /**
     * An empty table name gives a task that has already completed with false, without running a
     * query. Otherwise the async raw query of strings[8] and the table is mapped through hasRows,
     * which closes the cursor.
     */
    private static Task<Boolean> checkConversationExists(String table) {
        if (TextUtils.isEmpty(table)) {
            return Task.forResult(Boolean.valueOf(false));
        }
        return DbExecutor.rawQueryAsync(new StringBuilder().append(strings[8]).append(table).append("").toString(), (String[]) null).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                return hasRows((Cursor) task.getResult());
            }
        });
    }

    private static Boolean isTableExists(String table) {
        // Synchronous version of checkConversationExists, using the same query text.
        return TextUtils.isEmpty(table) ? false : hasRows(DbExecutor.rawQuery(new StringBuilder().append(strings[8]).append(table).append("").toString(), null));
    }

    // Decodes the obfuscated string table.
    static {
        // Fills all 48 entries at class load in the order 0 to 47. The first decoded text goes
        // through default to index 0, each numbered state stores the next index, and state 46
        // stores index 47 and publishes the array.
        String[] result = new String[48];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decode;
            if (length <= 1) {
                decode = 1;
            } else {
                decode = 0;
            }
            while (true) {
                if (decode != 0) {
                    int keyPos = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keySlot = keyPos % 5;
                        int key;
                        // Key by position modulo 5: slot 0 is 4, 1 is 28, 2 is 35, 3 is 67 and 4
                        // is 4; for example, position 8 is slot 3 and so uses 67.
                        if (keySlot != 0) {
                            if (keySlot == 1) {
                                key = 28;
                            } else if (keySlot == 2) {
                                key = 35;
                            } else if (keySlot == 3) {
                                key = 67;
                            } else {
                                key = 4;
                            }
                        } else {
                            key = 4;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decode = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // Each case stores the text decoded in this pass and moves the state and the
                    // index forward by one, so result[n] always holds the n-th encoded text.
                    switch (state) {
                        case 0:
                            result[index] = decoded;
                            encoded = "";
                            index = 2;
                            state = 1;
                            break;
                        case 1:
                            result[index] = decoded;
                            encoded = "";
                            index = 3;
                            state = 2;
                            break;
                        case 2:
                            result[index] = decoded;
                            encoded = "";
                            index = 4;
                            state = 3;
                            break;
                        case 3:
                            result[index] = decoded;
                            encoded = "";
                            index = 5;
                            state = 4;
                            break;
                        case 4:
                            result[index] = decoded;
                            encoded = "";
                            index = 6;
                            state = 5;
                            break;
                        case 5:
                            result[index] = decoded;
                            encoded = "";
                            index = 7;
                            state = 6;
                            break;
                        case 6:
                            result[index] = decoded;
                            encoded = "";
                            index = 8;
                            state = 7;
                            break;
                        case 7:
                            result[index] = decoded;
                            encoded = "";
                            index = 9;
                            state = 8;
                            break;
                        case 8:
                            result[index] = decoded;
                            encoded = "";
                            index = 10;
                            state = 9;
                            break;
                        case 9:
                            result[index] = decoded;
                            encoded = "";
                            index = 11;
                            state = 10;
                            break;
                        case 10:
                            result[index] = decoded;
                            encoded = "";
                            index = 12;
                            state = 11;
                            break;
                        case 11:
                            result[index] = decoded;
                            encoded = "";
                            index = 13;
                            state = 12;
                            break;
                        case 12:
                            result[index] = decoded;
                            encoded = "";
                            index = 14;
                            state = 13;
                            break;
                        case 13:
                            result[index] = decoded;
                            encoded = "";
                            index = 15;
                            state = 14;
                            break;
                        case 14:
                            result[index] = decoded;
                            encoded = "";
                            index = 16;
                            state = 15;
                            break;
                        case 15:
                            result[index] = decoded;
                            encoded = "";
                            index = 17;
                            state = 16;
                            break;
                        case 16:
                            result[index] = decoded;
                            encoded = "";
                            index = 18;
                            state = 17;
                            break;
                        case 17:
                            result[index] = decoded;
                            encoded = "";
                            index = 19;
                            state = 18;
                            break;
                        case 18:
                            result[index] = decoded;
                            encoded = "";
                            index = 20;
                            state = 19;
                            break;
                        case 19:
                            result[index] = decoded;
                            encoded = "";
                            index = 21;
                            state = 20;
                            break;
                        case 20:
                            result[index] = decoded;
                            encoded = "";
                            index = 22;
                            state = 21;
                            break;
                        case 21:
                            result[index] = decoded;
                            encoded = "";
                            index = 23;
                            state = 22;
                            break;
                        case 22:
                            result[index] = decoded;
                            encoded = "";
                            index = 24;
                            state = 23;
                            break;
                        case 23:
                            result[index] = decoded;
                            encoded = "";
                            index = 25;
                            state = 24;
                            break;
                        case 24:
                            result[index] = decoded;
                            encoded = "";
                            index = 26;
                            state = 25;
                            break;
                        case 25:
                            result[index] = decoded;
                            encoded = "";
                            index = 27;
                            state = 26;
                            break;
                        case 26:
                            result[index] = decoded;
                            encoded = "";
                            index = 28;
                            state = 27;
                            break;
                        case 27:
                            result[index] = decoded;
                            encoded = "";
                            index = 29;
                            state = 28;
                            break;
                        case 28:
                            result[index] = decoded;
                            encoded = "";
                            index = 30;
                            state = 29;
                            break;
                        case 29:
                            result[index] = decoded;
                            encoded = "";
                            index = 31;
                            state = 30;
                            break;
                        case 30:
                            result[index] = decoded;
                            encoded = "";
                            index = 32;
                            state = 31;
                            break;
                        case 31:
                            result[index] = decoded;
                            encoded = "";
                            index = 33;
                            state = 32;
                            break;
                        case 32:
                            result[index] = decoded;
                            encoded = "";
                            index = 34;
                            state = 33;
                            break;
                        case 33:
                            result[index] = decoded;
                            encoded = "";
                            index = 35;
                            state = 34;
                            break;
                        case 34:
                            result[index] = decoded;
                            encoded = "";
                            index = 36;
                            state = 35;
                            break;
                        case 35:
                            result[index] = decoded;
                            encoded = "";
                            index = 37;
                            state = 36;
                            break;
                        case 36:
                            result[index] = decoded;
                            encoded = "";
                            index = 38;
                            state = 37;
                            break;
                        case 37:
                            result[index] = decoded;
                            encoded = "";
                            index = 39;
                            state = 38;
                            break;
                        case 38:
                            result[index] = decoded;
                            encoded = "";
                            index = 40;
                            state = 39;
                            break;
                        case 39:
                            result[index] = decoded;
                            encoded = "";
                            index = 41;
                            state = 40;
                            break;
                        case 40:
                            result[index] = decoded;
                            encoded = "";
                            index = 42;
                            state = 41;
                            break;
                        case 41:
                            result[index] = decoded;
                            encoded = "";
                            index = 43;
                            state = 42;
                            break;
                        case 42:
                            result[index] = decoded;
                            encoded = "";
                            index = 44;
                            state = 43;
                            break;
                        case 43:
                            result[index] = decoded;
                            encoded = "";
                            index = 45;
                            state = 44;
                            break;
                        case 44:
                            result[index] = decoded;
                            encoded = "";
                            index = 46;
                            state = 45;
                            break;
                        case 45:
                            result[index] = decoded;
                            encoded = "";
                            index = 47;
                            state = 46;
                            break;
                        case 46:
                            result[index] = decoded;
                            strings = result;
                            break outer;
                        default:
                            result[index] = decoded;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    // Returns to the outer loop, which turns the next encoded text into chars.
                    break;
                }
                decode = 1;
            }
        }
    }
}
