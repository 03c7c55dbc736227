/*
 * Static helpers that store chat conversations in one SQLite table through DbExecutor and rebuild
 * ConversationImpl objects from its rows. A row is matched by conversation type and target id, and
 * for types other than group and chatroom also by target app key; buildWhereClause and
 * buildWhereArgs produce that match and must stay aligned. createOrUpdateConversation is the
 * central path. It checks its input, asks ConversationManager for an in-memory conversation and,
 * when none comes back, builds one, resolves its title and avatar from the user or group caches,
 * and writes it either synchronously or through the CountCallback and SaveCallback chain. Table
 * name, column keys, clauses and log text are all read from STRINGS by index, so every index must
 * keep pointing at the same entry.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.util.FileUtils2;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.conversation.ChatRoomConversation;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.storage.sql.MessageBuilder;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.StringHelper;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDb {
    /**
     * Filled once by the static initializer. Each column, table and log lookup below indexes into
     * it, so a shifted index silently changes which column a query reads or writes.
     */
    private static final String[] STRINGS;
    /**
     * Serializes createOrUpdateConversation, so two callers cannot both miss the in-memory lookup
     * and then both build and store the same conversation.
     */
    private static final Object lock = new Object();

    // decodes the string table
    static {
        String[] strings = new String[61];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int xorPass;
            if (length <= 1) {
                xorPass = 1;
            } else {
                xorPass = 0;
            }
            while (true) {
                if (xorPass != 0) {
                    int charIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (charIndex % 5) {
                            case 0:
                                key = 117;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 6;
                                break;
                            case 3:
                                key = 70;
                                break;
                            default:
                                key = 27;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        charIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = charIndex;
                    xorPass = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 15;
                            slot = 16;
                            break;
                        case 15:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 16;
                            slot = 17;
                            break;
                        case 16:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 17;
                            slot = 18;
                            break;
                        case 17:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 18;
                            slot = 19;
                            break;
                        case 18:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 19;
                            slot = 20;
                            break;
                        case 19:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 20;
                            slot = 21;
                            break;
                        case 20:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 21;
                            slot = 22;
                            break;
                        case 21:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 22;
                            slot = 23;
                            break;
                        case 22:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 23;
                            slot = 24;
                            break;
                        case 23:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 24;
                            slot = 25;
                            break;
                        case 24:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 25;
                            slot = 26;
                            break;
                        case 25:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 26;
                            slot = 27;
                            break;
                        case 26:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 27;
                            slot = 28;
                            break;
                        case 27:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 28;
                            slot = 29;
                            break;
                        case 28:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 29;
                            slot = 30;
                            break;
                        case 29:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 30;
                            slot = 31;
                            break;
                        case 30:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 31;
                            slot = 32;
                            break;
                        case 31:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 32;
                            slot = 33;
                            break;
                        case 32:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 33;
                            slot = 34;
                            break;
                        case 33:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 34;
                            slot = 35;
                            break;
                        case 34:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 35;
                            slot = 36;
                            break;
                        case 35:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 36;
                            slot = 37;
                            break;
                        case 36:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 37;
                            slot = 38;
                            break;
                        case 37:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 38;
                            slot = 39;
                            break;
                        case 38:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 39;
                            slot = 40;
                            break;
                        case 39:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 40;
                            slot = 41;
                            break;
                        case 40:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 41;
                            slot = 42;
                            break;
                        case 41:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 42;
                            slot = 43;
                            break;
                        case 42:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 43;
                            slot = 44;
                            break;
                        case 43:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 44;
                            slot = 45;
                            break;
                        case 44:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 45;
                            slot = 46;
                            break;
                        case 45:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 46;
                            slot = 47;
                            break;
                        case 46:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 47;
                            slot = 48;
                            break;
                        case 47:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 48;
                            slot = 49;
                            break;
                        case 48:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 49;
                            slot = 50;
                            break;
                        case 49:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 50;
                            slot = 51;
                            break;
                        case 50:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 51;
                            slot = 52;
                            break;
                        case 51:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 52;
                            slot = 53;
                            break;
                        case 52:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 53;
                            slot = 54;
                            break;
                        case 53:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 54;
                            slot = 55;
                            break;
                        case 54:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 55;
                            slot = 56;
                            break;
                        case 55:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 56;
                            slot = 57;
                            break;
                        case 56:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 57;
                            slot = 58;
                            break;
                        case 57:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 58;
                            slot = 59;
                            break;
                        case 58:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 59;
                            slot = 60;
                            break;
                        case 59:
                            strings[slot] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            strings[slot] = decoded;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                xorPass = 1;
            }
        }
    }

    /**
     * Group and chatroom conversations are matched on the type and target id columns only. Every
     * other type also matches on the target app key column, the same key toContentValues fills
     * from getTargetAppKey. The column order here must equal the value order from buildWhereArgs,
     * because the arguments are bound by position.
     */
    private static String buildWhereClause(ConversationType type) {
        String sb;

        if (ConversationType.group == type || ConversationType.chatroom == type) {
            sb = StringHelper.joinArgs(new String[]{STRINGS[47], STRINGS[34]});
        } else {
            sb = StringHelper.joinArgs(new String[]{STRINGS[47], STRINGS[34], STRINGS[48]});
        }
        return sb;
    }

    /**
     * Returns the type's name, the target id and, for types other than group and chatroom, the
     * target app key, in the same order as the columns from buildWhereClause. A null targetAppKey
     * is placed in the array as it is.
     */
    private static String[] buildWhereArgs(ConversationType type, String targetId, String targetAppKey) {
        return ConversationType.group == type
                || ConversationType.chatroom == type ?
                new String[]{type.toString(), targetId}
                : new String[]{type.toString(), targetId, targetAppKey};

    }

    /**
     * Flattens a conversation into one row's values. The avatar path is put only when the file
     * exists, so an update with these values leaves a stored avatar path untouched otherwise. With
     * a latest message, the row gets its content type, its text only for text content (empty for
     * any other type) and its creation time. Without one, the type falls back to text, the text to
     * empty and the date to the conversation's last message date.
     */
    private static ContentValues toContentValues(ConversationImpl conversation) {
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[41], conversation.getId());
        cv.put(STRINGS[47], conversation.getType().toString());
        cv.put(STRINGS[34], conversation.getTargetId());
        cv.put(STRINGS[36], conversation.getUnReadMsgCnt());
        cv.put(STRINGS[39], conversation.getAppKey());
        cv.put(STRINGS[43], conversation.getTitle());
        cv.put(STRINGS[48], conversation.getTargetAppKey());
        cv.put(STRINGS[44], conversation.getReadBoundaryMsgId());
        cv.put(STRINGS[37], conversation.getExtra());

        //to save avatar file
        File avatarFile = conversation.getAvatarFile();
        if (avatarFile != null && avatarFile.exists()) {
            cv.put(STRINGS[53], avatarFile.getAbsolutePath());
        }

        // The cast requires getLatestMessage to return a MessageImpl. Any other Message
        // implementation throws ClassCastException here.
        MessageImpl latestMessage = (MessageImpl) conversation.getLatestMessage();
        if (latestMessage != null) {
            cv.put(STRINGS[33], latestMessage.getContentType().toString());
            String s;
            if (latestMessage.getContentType().compareTo(ContentType.text) == 0) {
                TextContent cnt = (TextContent) latestMessage.getContent();
                s = cnt.getText();
                cv.put(STRINGS[45], s);
            } else {
                cv.put(STRINGS[45], "");
            }
            cv.put(STRINGS[46], latestMessage.getCreateTime());
        } else {
            cv.put(STRINGS[33], ContentType.text.toString());
            cv.put(STRINGS[45], "");
            cv.put(STRINGS[46], conversation.getLastMsgDate());
        }

        return cv;
    }

    /**
     * Starts from the STRINGS[23] query and appends STRINGS[29] plus the clause only when a clause
     * is given, so a null or empty clause counts every row. Runs synchronously and returns what
     * readCountResult reads, which is 0 when no row comes back.
     */
    public static int countQuery(String whereClause, String[] whereArgs) {

        String sql = STRINGS[23];
        if (!TextUtils.isEmpty(whereClause)) {
            sql = sql + STRINGS[29] + whereClause;
        }
        return readCountResult(DbExecutor.rawQuery(sql, whereArgs));
    }

    /**
     * Derives the id from the hashCode of target id and app key joined as text, made non-negative
     * with Math.abs. For example, target id a and app key b join to ab, whose hashCode is 97*31+98
     * = 3105, so the id is 3105. Target id ab with an empty app key joins to the same text and
     * gets the same id. A null app key is joined as the text null.
     */
    public static String buildConversationId(String targetId, String targetAppKey) {
        Logger2.debug(STRINGS[8], STRINGS[60] + targetId + STRINGS[59] + targetAppKey);
        Logger2.debug(STRINGS[8], STRINGS[58] + String.valueOf(Math.abs((targetId + targetAppKey).hashCode())));
        return String.valueOf(Math.abs((targetId + targetAppKey).hashCode()));
    }

    /**
     * Asynchronously applies the given values to the matching row. When the initialization check
     * fails or targetId is null, it returns a task already completed with false and does not touch
     * the database. Otherwise the result comes from DbExecutor.updateRows.
     */
    public static Task<Boolean> updateConversation(ConversationType type, String targetId, String targetAppKey, ContentValues cv) {
        if (!BizUtils.checkInitialized(STRINGS[54])) {
            return Task.forResult(false);
        }

        if (targetId == null) {
            Logger2.warn(STRINGS[8], STRINGS[55] + type + STRINGS[51] + targetId);
            return Task.forResult(false);
        }
        return DbExecutor.updateRows(STRINGS[15], cv, buildWhereClause(type), buildWhereArgs(type, targetId, targetAppKey));
    }

    /**
     * Writes only the extra column. Unlike the Task-returning updates, it goes through
     * updateConversationValues, so the caller waits for the update and gets its boolean directly.
     */
    public static boolean updateExtra(ConversationType type, String targetId, String targetAppKey, String extra) {
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[37], extra);
        return updateConversationValues(type, targetId, targetAppKey, cv);
    }

    /**
     * Stores a summary of the latest message: its content type, a preview text and its creation
     * time. The preview is the text for text messages, the prompt text for prompt messages, and
     * empty for any other type. With a null message the type resets to text and the preview to
     * empty, but the date column keeps its stored value because no date is put.
     */
    public static Task<Boolean> updateLatestMessage(ConversationType type, String targetId, String targetAppKey, Message latestMsg) {
        ContentValues cv = new ContentValues();
        String s;

        if (latestMsg != null) {
            cv.put(STRINGS[33], latestMsg.getContentType().toString());

            if (ContentType.text == latestMsg.getContentType()) {
                // The content type check before each cast picks the content class that is cast to.
                TextContent cnt = (TextContent) latestMsg.getContent();
                s = cnt.getText();
            } else if (ContentType.prompt == latestMsg.getContentType()) {
                PromptContent promptContent = (PromptContent) latestMsg.getContent();
                s = promptContent.getPromptText();
            } else {
                s = "";
            }
            cv.put(STRINGS[45], s);
            cv.put(STRINGS[46], latestMsg.getCreateTime());
        } else {
            cv.put(STRINGS[33], ContentType.text.toString());
            cv.put(STRINGS[45], "");
        }

        return updateConversation(type, targetId, targetAppKey, cv);
    }

    /**
     * Passes no title, the current server time as last message date and notify true. A newly built
     * conversation is therefore saved through the asynchronous existence check.
     */
    public static ConversationImpl getOrCreateConversation(ConversationType type, String targetId, String targetAppKey) {
        return createOrUpdateConversation(type, targetId, targetAppKey, null, BizUtils.getServerTime(), true);
    }

    /**
     * Returns the in-memory conversation for the type, target id and app key, and builds and
     * stores one when ConversationManager returns none. It returns null when the request user
     * check fails, the type is null, the target id is empty, or a group or chatroom target id does
     * not parse as a long. For a conversation already returned by ConversationManager, newTitle
     * and lastMsgDate are not applied and nothing is written. With notify true a new conversation
     * is saved through a task chain; with notify false it is checked and written before this
     * method returns.
     */
    public static ConversationImpl createOrUpdateConversation(ConversationType type, String targetId, String targetAppKey, String newTitle,
                                                              long lastMsgDate, boolean notify) {
        if (!BizUtils.checkRequestUser(STRINGS[28], null)) {
            return null;
        }

        if (type == null || TextUtils.isEmpty(targetId)) {
            Logger2.info(STRINGS[8], STRINGS[26] + type + STRINGS[11] + targetId);
            return null;
        }

        // resolveDisplayName later calls Long.parseLong on group target ids, so rejecting
        // non-numeric ids here keeps that call from throwing for conversations built by this
        // method.
        if (type == ConversationType.group || type == ConversationType.chatroom) {
            try {
                //to check targetId

                Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                Logger2.error(STRINGS[8], STRINGS[27], e);
                return null;
            }
        }

        // single conversations default to the current app key
        if (ConversationType.single == type && TextUtils.isEmpty(targetAppKey)) {
            targetAppKey = JCoreInterface.getAppKey();
        }

        // The lookup, creation and, when notify is false, the existence check and write all finish
        // while the lock is held. When notify is true, only the save task is started under the
        // lock.
        synchronized (lock) {

            // A non-null result skips all creation and saving below, and that conversation is
            // returned as it is.
            ConversationImpl conversation = ConversationManager.getInstance().getOrCreateConversation(type, targetId, targetAppKey);
            // to create conversation in memory
            if (conversation == null) {
                // Group and single conversations get an app key and an owner username built from
                // buildConversationId. The two statements below are run for them before their row
                // is saved.
                if (type == ConversationType.group || type == ConversationType.single) {
                    conversation = new ConversationImpl();
                    conversation.setType(type);
                    conversation.setTargetId(targetId);
                    conversation.setLastMsgDate(lastMsgDate);
                    conversation.setTargetAppKey(targetAppKey);
                    String conId = buildConversationId(conversation.getTargetId(), conversation.getTargetAppKey());
                    String userConId = buildConversationId(conversation.getTargetId(), conversation.getTargetAppKey());
                    // The app key is STRINGS[16] followed by the derived id, and the owner
                    // username is STRINGS[21] followed by the same id. Both therefore depend only
                    // on target id and target app key; with the derived id 3105, the app key would
                    // be STRINGS[16] followed by 3105.
                    conversation.setAppKey(STRINGS[16] + conId);
                    String username = STRINGS[21] + userConId;
                    conversation.setOwnerUsername(username);
                    Logger2.debug(STRINGS[8], STRINGS[17] + conversation.getOwnerUsername());
                    String appKey = conversation.getAppKey();
                    // The statement embeds this conversation's app key between STRINGS[25] and
                    // STRINGS[20]. It runs before the MessageBuilder statement built for the owner
                    // username.
                    String tableSql = STRINGS[25] + appKey + STRINGS[20];
                    DbExecutor.execSql(tableSql);

                    DbExecutor.execute(MessageBuilder.buildFor(conversation.getOwnerUsername()));
                } else if (type == ConversationType.chatroom) {
                    // Chatroom conversations get no app key, no owner username and no extra
                    // statements here.
                    conversation = new ChatRoomConversation();
                    conversation.setType(type);
                    conversation.setTargetId(targetId);
                    conversation.setLastMsgDate(lastMsgDate);
                }

                // Runs before toContentValues, so the stored row carries the resolved title and,
                // when the file exists, the avatar path.
                resolveDisplayName(conversation, newTitle);

                if (notify) {
                    ContentValues contentValues = toContentValues(conversation);

                    ConversationType type1 = conversation.getType();
                    String targetId1 = conversation.getTargetId();
                    String targetAppKey1 = conversation.getTargetAppKey();

                    // checks asynchronously whether the row exists, then updates or inserts it
                    Task existsTask;
                    // Each case that cannot run the check yields false. SaveCallback treats false
                    // as no existing row and inserts.
                    if (!BizUtils.checkInitialized(STRINGS[18])) {
                        existsTask = Task.forResult(false);
                    } else if (type1 != null && targetId1 != null) {
                        String whereClause = buildWhereClause(type1);
                        String[] whereArgs = buildWhereArgs(type1, targetId1, targetAppKey1);
                        String sql = STRINGS[23];
                        // The count query runs through rawQueryAsync. ReadCountCallback turns its
                        // cursor into a count, and CountCallback turns a count above zero into
                        // true.
                        existsTask = DbExecutor.rawQueryAsync(!TextUtils.isEmpty(whereClause) ? sql + STRINGS[29] + whereClause : sql, whereArgs)
                                .continueWith(new ReadCountCallback())
                                .continueWith(new CountCallback());
                    } else {
                        Logger2.warn(STRINGS[8], STRINGS[30] + type1 + STRINGS[11] + targetId1 + STRINGS[13] + targetAppKey1);
                        existsTask = Task.forResult(false);
                    }
                    // SaveCallback receives the existence result and chooses between update and
                    // insert, using the values captured at this point.
                    existsTask.onComplete(new SaveCallback(contentValues, conversation));

                } else {
                    // Synchronous path: the same existence check runs through countQuery, and the
                    // write happens while the lock is still held.
                    ContentValues contentValues = toContentValues(conversation);

                    ConversationType type1 = conversation.getType();
                    String targetId1 = conversation.getTargetId();
                    String targetAppKey1 = conversation.getTargetAppKey();

                    boolean exists;
                    if (BizUtils.checkInitialized(STRINGS[19])) {
                        if (type1 != null && targetId1 != null) {
                            exists = countQuery(buildWhereClause(type1), buildWhereArgs(type1, targetId1, targetAppKey1)) > 0;
                        } else {
                            Logger2.warn(STRINGS[8], STRINGS[24] + type1 + STRINGS[11] + targetId1 + STRINGS[13] + targetAppKey1);
                            exists = false;
                        }
                    } else {
                        exists = false;
                    }

                    if (exists) {
                        // The update selects its row with the STRINGS[22] clause and the
                        // conversation's id, while the existence check above matched on type and
                        // target.
                        DbExecutor.updateRowsSync(STRINGS[15], contentValues, STRINGS[22], new String[]{conversation.getId()});
                    } else {
                        // CONFLICT_IGNORE makes SQLite skip the insert, instead of failing, when
                        // it would break a constraint on the table.
                        DbExecutor.insertRows(STRINGS[15], contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
            return conversation;
        }
    }

    /**
     * Reads the stored row for the type and target directly from the database, without consulting
     * ConversationManager. Returns null for a null type or target id, a failed initialization
     * check, or no matching row. When several rows match, the first in STRINGS[10] order is used.
     */
    public static ConversationImpl getConversation(ConversationType type, String targetId, String targetAppKey) {
        if (type == null || targetId == null) {
            Logger2.warn(STRINGS[8], STRINGS[12] + type + STRINGS[11] + targetId + STRINGS[13] + targetAppKey);
            return null;
        }

        String whereClause = buildWhereClause(type);
        String[] whereArgs = buildWhereArgs(type, targetId, targetAppKey);
        if (!BizUtils.checkInitialized(STRINGS[14])) {
            return null;
        }
        return cursorToFirstConversation(DbExecutor.queryRows(STRINGS[15], null, whereClause, whereArgs, STRINGS[10], null));
    }

    /**
     * Converts only the first row. The cursor is closed on every path, including a non-null cursor
     * with no rows.
     */
    private static ConversationImpl cursorToFirstConversation(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        ConversationImpl conversation = null;
        try {
            if (cursor.moveToFirst()) {
                conversation = cursorToConversation(cursor);
            }
        } finally {
            cursor.close();
        }
        return conversation;
    }

    /**
     * Reads the unread count column row by row and keeps the value of the last row. The result is
     * 0 for a null or empty cursor, and the cursor is closed in every case.
     */
    private static int cursorUnreadCount(Cursor cursor) {
        int result = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(STRINGS[36]));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Collects, from every row, the column that toContentValues fills from getAppKey. No rows
     * gives an empty list, not null, and the cursor is always closed.
     */
    private static List<String> cursorToTitles(Cursor cursor) {
        List<String> appKeys = new ArrayList<String>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return appKeys;
        }
        try {
            while (cursor.moveToNext()) {
                appKeys.add(cursor.getString(cursor.getColumnIndex(STRINGS[39])));
            }
        } finally {
            cursor.close();
        }
        return appKeys;
    }

    /**
     * Rebuilds a conversation from the cursor's current row without moving the cursor, so callers
     * position it first. The type column must hold a ConversationType name, because valueOf throws
     * IllegalArgumentException for any other text and NullPointerException for null. The same rule
     * applies to the latest type column and ContentType. For chatroom rows the stored title column
     * is read and passed on to resolveDisplayName as the new title.
     */
    private static ConversationImpl cursorToConversation(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ConversationImpl conversation = null;

        String targetId = cursor.getString(cursor.getColumnIndex(STRINGS[34]));
        ConversationType messageType = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(STRINGS[47])));

        String groupId = null;
        if (messageType == ConversationType.single || messageType == ConversationType.group) {
            conversation = new ConversationImpl();
        } else if (messageType == ConversationType.chatroom) {
            conversation = new ChatRoomConversation();
            groupId = cursor.getString(cursor.getColumnIndex(STRINGS[43]));
        }

        conversation.setConversationId(cursor.getString(cursor.getColumnIndex(STRINGS[41])));
        conversation.setTargetId(targetId);
        conversation.setType(messageType);
        conversation.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(STRINGS[33]))));
        String text = cursor.getString(cursor.getColumnIndex(STRINGS[45]));
        conversation.setLatestText(text);
        conversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(STRINGS[46])));
        conversation.setUnreadMsgCount(cursor.getInt(cursor.getColumnIndex(STRINGS[36])));
        conversation.setAppKey(cursor.getString(cursor.getColumnIndex(STRINGS[39])));
        conversation.setExtra(cursor.getString(cursor.getColumnIndex(STRINGS[37])));
        String targetAppKey = cursor.getString(cursor.getColumnIndex(STRINGS[48]));

        //target app key must be not nil,may appkey is nil
        if (TextUtils.isEmpty(targetAppKey) && messageType == ConversationType.single) {
            JCoreInterface.getAppKey();
            conversation.setTargetAppKey(JCoreInterface.getAppKey());
            if (BizUtils.checkInitialized(STRINGS[40])) {
                if (targetId != null) {
                    ContentValues cv = new ContentValues();
                    cv.put(STRINGS[48], JCoreInterface.getAppKey());
                    String whereClause = StringHelper.joinArgs(new String[]{STRINGS[47], STRINGS[34]});
                    String[] whereArgs = new String[]{};
                    DbExecutor.updateRows(STRINGS[15], cv, whereClause, whereArgs);
                } else {
                    Logger2.warn(STRINGS[8], STRINGS[42]);
                    Task.forResult(false);
                }
            } else {
                Task.forResult(false);
            }
        } else {
            conversation.setTargetAppKey(targetAppKey);
        }

        // Title and avatar are recomputed from the current caches on every read. Only chatroom
        // rows pass their stored title through, as the new title.
        resolveDisplayName(conversation, groupId);
        // Uses the same prefix and derived id as createOrUpdateConversation, so a reloaded
        // conversation gets the same owner username it was created with.
        String conId = buildConversationId(conversation.getTargetId(), conversation.getTargetAppKey());
        String username = STRINGS[21] + conId;
        conversation.setOwnerUsername(username);
        conversation.setReadBoundaryMsgId(cursor.getLong(cursor.getColumnIndex(STRINGS[44])));
        Logger2.debug(STRINGS[8], STRINGS[38] + conversation.getOwnerUsername());
        Logger2.debug(STRINGS[8], STRINGS[35] + conversation);
        return conversation;
    }

    /**
     * Sets the title and avatar path from newTitle and the caches. For single conversations with a
     * cached user, the order is newTitle, then the note name, then the nickname, then the target
     * id. An uncached user falls back to newTitle, then the target id. For groups the order is
     * newTitle, then the cached group name, then the target id when the group is not cached; a
     * cached group with an empty name uses getDisplayName. Chatrooms use newTitle or the target id
     * and never get an avatar, because avatarFile stays null for them.
     */
    private static void resolveDisplayName(ConversationImpl conversation, String newTitle) {
        String groupName;
        File avatarFile = null;
        GroupInfo2 group;
        ConversationType type = conversation.getType();
        String targetId = conversation.getTargetId();
        String targetAppKey = conversation.getTargetAppKey();
        if (ConversationType.single == type) {
            UserInfo user = UserInfoCache.getInstance().getUserByName(targetId, targetAppKey);
            if (user != null) {
                avatarFile = user.getAvatarFile();
                if (!TextUtils.isEmpty(newTitle)) {
                    Logger2.debug(STRINGS[8], STRINGS[6] + newTitle);
                    conversation.setTitle(newTitle);
                } else if (!TextUtils.isEmpty(user.getNotename())) {
                    Logger2.debug(STRINGS[8], STRINGS[9] + user.getNotename());
                    conversation.setTitle(user.getNotename());
                } else if (!TextUtils.isEmpty(user.getNickname())) {
                    Logger2.debug(STRINGS[8], STRINGS[5] + user.getNickname());
                    conversation.setTitle(user.getNickname());
                } else {
                    Logger2.debug(STRINGS[8], STRINGS[2]);
                    conversation.setTitle(targetId);
                }
            } else {
                // targetId's user is not exists
                if (!TextUtils.isEmpty(newTitle)) {
                    Logger2.debug(STRINGS[8], STRINGS[6] + newTitle);
                    conversation.setTitle(newTitle);
                } else {
                    Logger2.debug(STRINGS[8], STRINGS[0]);
                    conversation.setTitle(targetId);
                }
            }
        } else if (ConversationType.group == type) {
            // Requires a numeric target id; a non-numeric one throws NumberFormatException here.
            long groupId = Long.parseLong(conversation.getTargetId());
            group = GroupCache.getInstance().getGroup(groupId);

            if (group != null) {
                avatarFile = group.getAvatarFile();
            }

            if (!TextUtils.isEmpty(newTitle)) {
                Logger2.debug(STRINGS[8], STRINGS[6] + newTitle);
                conversation.setTitle(newTitle);
            } else if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                Logger2.debug(STRINGS[8], STRINGS[3] + group.getGroupName());
                groupName = String.valueOf(group.getGroupName());
                conversation.setTitle(groupName);
            } else if (group == null) {
                Logger2.debug(STRINGS[8], STRINGS[7]);
                conversation.setTitle(targetId);
            } else {
                // Reached only when the group is cached but its name is empty; newTitle is also
                // empty at this point.
                Logger2.debug(STRINGS[8], STRINGS[1]);
                groupName = group.getDisplayName(newTitle);
                conversation.setTitle(groupName);
            }
        } else if (ConversationType.chatroom == type) {
            if (TextUtils.isEmpty(newTitle)) {
                conversation.setTitle(targetId);
            } else {
                Logger2.debug(STRINGS[8], STRINGS[6] + newTitle);
                conversation.setTitle(newTitle);
            }
        }

        // The path is copied only when the avatar file exists on disk, so a cached path with no
        // file behind it is not set on the conversation.
        if (avatarFile != null && avatarFile.exists()) {
            Logger2.debug(STRINGS[8], STRINGS[4] + avatarFile.getAbsolutePath());
            conversation.setAvatarFile(avatarFile.getAbsolutePath());
        }
    }

    /**
     * Asynchronously writes only the avatar path column. Unlike toContentValues, the path is
     * stored without checking that the file exists.
     */
    public static Task<Boolean> updateAvatarPath(ConversationType type, String targetId, String targetAppKey, String filePath) {
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[53], filePath);
        return updateConversation(type, targetId, targetAppKey, cv);
    }

    /**
     * Synchronous counterpart of updateConversation with the same two checks. It returns false
     * instead of a completed false task, and otherwise returns the boolean from
     * DbExecutor.updateRowsSync.
     */
    public static boolean updateConversationValues(ConversationType type, String targetId, String targetAppKey, ContentValues cv) {
        if (!BizUtils.checkInitialized(STRINGS[52])) {
            return false;
        }
        if (targetId == null) {
            Logger2.warn(STRINGS[8], STRINGS[50] + type + STRINGS[51] + targetId);
            return false;
        }

        Logger2.debug(STRINGS[8], STRINGS[49] + cv);
        return DbExecutor.updateRowsSync(STRINGS[15], cv, buildWhereClause(type), buildWhereArgs(type, targetId, targetAppKey));
    }

    /**
     * Appends every stored conversation, in STRINGS[10] order, to the caller's list and returns
     * that same list. No initialization check is made here, unlike in getConversation.
     */
    public static <T extends Conversation> List<T> getAllConversations(List<T> list) {
        Cursor cursor = DbExecutor.queryRows(STRINGS[15], null, null, null, STRINGS[10], null);
        return fillConversations(cursor, list);
    }

    /**
     * The cast to T is unchecked. A mismatch between ConversationImpl and the caller's element
     * type only shows as ClassCastException where an element is later read as T. An empty or null
     * cursor returns the list unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Conversation> List<T> fillConversations(Cursor cursor, List<T> conversations) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return conversations;
        }

        try {
            List<T> list = (List<T>) conversations;
            while (cursor.moveToNext()) {
                ConversationImpl temp = cursorToConversation(cursor);
                list.add((T) temp);
            }
        } finally {
            cursor.close();
        }
        return conversations;
    }

    /**
     * Deletes the matching row, then a continuation removes the conversation's messages through
     * MessageStore and its cached files for the current user's uid, type, target and app key. That
     * cleanup runs only when the delete reports true and a conversationId was given. The
     * continuation always returns true, so the returned task gives true even when no row was
     * deleted.
     */
    public static Task<Boolean> deleteConversation(final ConversationType type, final String targetId, final String targetAppKey, final String conversationId) {
        if (type == null || targetId == null) {
            Logger2.warn(STRINGS[8], STRINGS[57] + type + STRINGS[51] + targetId + STRINGS[56] + targetAppKey);
            return Task.forResult(false);
        }
        return DbExecutor.deleteRows(STRINGS[15], buildWhereClause(type), buildWhereArgs(type, targetId, targetAppKey)).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                if (task.getResult() && conversationId != null) {
                    MessageStore.deleteConversation(conversationId);
                    FileUtils2.deleteCachedFile(ApplicationHolder.appContext, String.valueOf(CurrentUser.getUid()), type.toString(), targetId, targetAppKey);
                }
                return true;
            }
        });
    }

    /**
     * Asynchronously sets the matching row's unread count column to 0.
     */
    public static Task<Boolean> clearUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[36], 0);
        return updateConversation(type, targetId, targetAppKey, cv);
    }

    /**
     * Package-private so other classes in this package can read a count cursor. Reads the
     * STRINGS[32] column and keeps the last row's value. A null or empty cursor yields 0, and
     * every non-null cursor is closed.
     */
    static int readCountResult(Cursor cursor) {
        int result = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex(STRINGS[32]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        Logger2.debug(STRINGS[8], STRINGS[31] + result);
        return result;
    }

    /**
     * Stores the title column. cursorToConversation reads it back only for chatrooms; other types
     * recompute their title from the caches.
     */
    public static Task<Boolean> updateTitle(ConversationType type, String targetId, String targetAppKey, String title) {
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[43], title);
        return updateConversation(type, targetId, targetAppKey, cv);
    }

    /**
     * Reads the app key column from every row, with no filter and no ordering, through
     * cursorToTitles.
     */
    public static List<String> getAllAppKeys() {
        Cursor cursor = DbExecutor.queryRows(STRINGS[15], new String[]{}, null, null, null, null);
        return cursorToTitles(cursor);
    }

    /**
     * Synchronously queries the rows matching type and target and returns the unread count of the
     * last one, or 0 when nothing matches.
     */
    public static int getUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        Cursor cursor = DbExecutor.queryRows(STRINGS[15], new String[]{}, buildWhereClause(type), buildWhereArgs(type, targetId, targetAppKey), null, null);
        return cursorUnreadCount(cursor);
    }
}
