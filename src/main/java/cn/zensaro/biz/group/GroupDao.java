/*
 * Reads and writes group rows through DbExecutor, and passes each successful write on to
 * ConversationManager and ApplicationHolder. Most public methods first run the BizUtils readiness
 * check and return null, 0, false or an already-completed false task when it fails. Reads go
 * through private cursor helpers that take the first row (or every row, for IDs) and close the
 * cursor on every path. Writes build ContentValues in buildValues and, on success, hand them to
 * notifyGroupChanged, which reacts only to the name, avatar and no-disturb keys. Table name,
 * column names and SQL text all come from the strings table, which the static initializer fills
 * before any method can run.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.util.FileUtils2;
import cn.jpush.im.android.api.enums.ConversationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GroupDao {

	/**
	 * Returns the group built from the first matching row, or null when the readiness check fails,
	 * the cursor is null or no row matches.
	 */
	public static GroupInfo2 getGroup(long groupId) {
		if (!BizUtils.isDatabaseReady(strings[18]))
			return null;
		Cursor cursor = DbExecutor.query(strings[19],
				new String[] { String.valueOf(groupId) });
		return readGroup(cursor);
	}

	/**
	 * Returns null rather than an empty list both when the database is not ready and when the
	 * query yields no rows, so callers must handle null.
	 */
	public static List<Long> getAllGroupIds() {
		if (!BizUtils.isDatabaseReady(strings[20]))
			return null;
		Cursor cursor = DbExecutor.query(strings[21], null);
		return readGroupIds(cursor);
	}

	/**
	 * Clears the strings[12] column (the one buildValues fills from getNoDisturb) on every row
	 * matched by strings[16], with no selection arguments. The continuation runs after the
	 * asynchronous update and calls resetGroupNotice only when the update reported true. The
	 * task's result is passed through unchanged.
	 */
	public static Task<Boolean> resetNoDisturb() {
		if (!BizUtils.isDatabaseReady(strings[17]))
			return Task.forResult(Boolean.valueOf(false));
		ContentValues cv = new ContentValues();
		cv.put(strings[12], Integer.valueOf(0));
		return DbExecutor.updateAsync(strings[3], cv, strings[16], null)
				.continueWith(new Continuation() {

					@Override
					public final Object then(Task task) throws Exception {
						boolean result = ((Boolean) task.getResult()).booleanValue();
						if (result) {
							ConversationManager.getInstance().resetGroupNotice();
						}
						return Boolean.valueOf(result);
					}
				});
	}

	/**
	 * Same flow as resetNoDisturb, but it zeroes the strings[8] column (written from
	 * isGroupBlocked) and calls resetGroupTop on success.
	 */
	public static Task<Boolean> resetBlocked() {
		if (!BizUtils.isDatabaseReady(strings[29]))
			return Task.forResult(Boolean.valueOf(false));
		ContentValues cv = new ContentValues();
		cv.put(strings[8], Integer.valueOf(0));
		return DbExecutor.updateAsync(strings[3], cv, strings[30], null)
				.continueWith(new Continuation() {

					@Override
					public final Object then(Task task) throws Exception {
						boolean result = ((Boolean) task.getResult()).booleanValue();
						if (result) {
							ConversationManager.getInstance().resetGroupTop();
						}
						return Boolean.valueOf(result);
					}
				});
	}

	/**
	 * Yields 0 both for a missing row and for an unready database, so 0 cannot tell those cases
	 * apart from a stored value of 0.
	 */
	public static int getMaxMemberCount(long groupId) {
		if (!BizUtils.isDatabaseReady(strings[22]))
			return 0;
		Cursor cursor = DbExecutor.query(strings[23],
				new String[] { String.valueOf(groupId) });
		return readMaxMemberCount(cursor);
	}

	/**
	 * The caller's column name is spliced between strings[33] and strings[32] to form the query,
	 * and readIntColumn then looks up that same name in the result. The argument must therefore be
	 * a column name the query actually returns.
	 */
	public static int getIntByGroup(long groupId, String string) {
		if (!BizUtils.isDatabaseReady(strings[31]))
			return 0;
		Cursor cursor = DbExecutor.query(
				new StringBuilder(strings[33]).append(string)
				.append(strings[32]).toString(),
				new String[] { String.valueOf(groupId) });
		return readIntColumn(cursor, string);
	}

	/**
	 * Reads the named int column from the first row only. It returns 0 for a null or empty cursor
	 * and closes the cursor on both paths.
	 */
	private static int readIntColumn(Cursor cursor, String string) {
		int i = 0;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			try {
				if (cursor.moveToNext()) {
					i = cursor.getInt(cursor.getColumnIndex(string));
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return i;
	}

	/**
	 * Upserts one group. A null groupInfo logs a warning and returns false.
	 */
	public static boolean saveGroup(GroupInfo2 groupInfo,
			boolean withNoDisturb, boolean withBlocked) {
		if (groupInfo != null) {
			long groupID = groupInfo.getGroupID();
			boolean empty = true;
			// If the readiness check fails, empty stays true, so the method falls through to the
			// insert path instead of checking for an existing row.
			if (BizUtils.isDatabaseReady(strings[26])) {
				Cursor cursor = DbExecutor.query(strings[27],
						new String[] { String.valueOf(groupID) });
				empty = !hasRows(cursor);
			}
			if (empty) {
				// No row for this group yet: insert it with all flags.
				ContentValues cv = buildValues(groupInfo, true, true);
				// The inserted values always include both flag columns, whatever the caller
				// passed. A positive result counts as success and triggers the change
				// notification.
				long result = DbExecutor.insert(strings[3], cv, 4);
				if (result > 0L) {
					notifyGroupChanged(groupInfo.getGroupID(), cv);
				}
				return (result > 0L);
			}
			if (groupInfo != null) {
				// An existing row is updated with only the flags the caller asked for. For
				// example, saveGroup(g, false, false) writes seven columns and leaves the stored
				// no-disturb and blocked values untouched.
				ContentValues cv = buildValues(groupInfo, withNoDisturb, withBlocked);
				return updateGroup(groupInfo.getGroupID(), cv);
			}
			Logger2.warn(strings[2], strings[24]);
			return false;
		}
		Logger2.warn(strings[2], strings[25]);
		return false;
	}

	/**
	 * Updates one row selected by strings[0] with the group ID as the sole argument. Listeners are
	 * notified only when DbExecutor reports success.
	 */
	public static boolean updateGroup(long groupId, ContentValues cv) {
		if (!BizUtils.isDatabaseReady(strings[4])) {
			return false;
		}
		if (cv == null) {
			Logger2.warn(strings[2], strings[1]);
			return false;
		}
		boolean result = DbExecutor.update(strings[3], cv, strings[0],
				new String[] { String.valueOf(groupId) });
		if (result) {
			notifyGroupChanged(groupId, cv);
		}
		return result;
	}

	/**
	 * A null or empty ID collection is rejected before the readiness check, with a debug log
	 * instead of a warning.
	 */
	public static boolean updateGroups(Collection<Long> groupIds, ContentValues cv) {
		if ((groupIds == null) || (groupIds.isEmpty())) {
			Logger2.debug(strings[2], strings[37]);
			return false;
		}
		if (!BizUtils.isDatabaseReady(strings[36]))
			return false;
		// StringHelper.joinLongs builds the whole selection from the ID column and the IDs, so no
		// selection arguments are passed.
		boolean result = DbExecutor.update(strings[3], cv,
				StringHelper.joinLongs(strings[9], groupIds), null);
		if (result) {
			// Every ID gets the same ContentValues. A cv holding only the no-disturb key therefore
			// calls refreshNoDisturb once per ID.
			for (Long id : groupIds) {
				notifyGroupChanged(id.longValue(), cv);
			}
		}
		return result;
	}

	/**
	 * Maps the first row onto a new GroupInfo2, returning null for a null or empty cursor. It
	 * reads the row ID (strings[35]) and the search key (strings[34]) in addition to the columns
	 * buildValues writes; buildValues never sets those two.
	 */
	private static GroupInfo2 readGroup(Cursor cursor) {
		GroupInfo2 groupInfo = null;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			try {
				if (cursor.moveToNext() && cursor != null) {
					groupInfo = new GroupInfo2();
					groupInfo.setRowId(cursor.getInt(cursor.getColumnIndex(strings[35])));
					groupInfo.setGroupID(cursor.getLong(cursor.getColumnIndex(strings[9])));
					groupInfo.setSearchKey(cursor.getString(cursor.getColumnIndex(strings[34])));
					groupInfo.setGroupName(cursor.getString(cursor.getColumnIndex(strings[11])));
					groupInfo.setGroupDescription(cursor.getString(cursor.getColumnIndex(strings[13])));
					groupInfo.setGroupLevel(cursor.getInt(cursor.getColumnIndex(strings[6])));
					groupInfo.setGroupFlag(cursor.getInt(cursor.getColumnIndex(strings[5])));
					groupInfo.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[12])));
					groupInfo.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex(strings[7])));
					groupInfo.setGroupBlocked(cursor.getInt(cursor.getColumnIndex(strings[8])));
					groupInfo.setAvatar(cursor.getString(cursor.getColumnIndex(strings[10])));
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupInfo;
	}

	/**
	 * Collects the ID column from every row in cursor order. The list is only created when the
	 * cursor has rows.
	 */
	private static List<Long> readGroupIds(Cursor cursor) {
		List<Long> ids = null;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			try {
				ids = new ArrayList<>();
				while (cursor.moveToNext()) {
					ids.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(strings[9]))));
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	/**
	 * Reads strings[7] from the first row, giving 0 when the cursor is null or empty. The cursor
	 * is closed either way.
	 */
	private static int readMaxMemberCount(Cursor cursor) {
		int i = 0;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			try {
				if (cursor.moveToNext()) {
					i = cursor.getInt(cursor.getColumnIndex(strings[7]));
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return i;
	}

	/**
	 * Always writes the ID, name, description, level, flag, max member count and avatar. The two
	 * flag columns are added only on request, so leaving a flag out preserves the stored value on
	 * update.
	 */
	private static ContentValues buildValues(GroupInfo2 groupInfo,
			boolean withNoDisturb, boolean withBlocked) {
		ContentValues v = new ContentValues();
		v.put(strings[9], Long.valueOf(groupInfo.getGroupID()));
		v.put(strings[11], groupInfo.getGroupName());
		v.put(strings[13], groupInfo.getGroupDescription());
		v.put(strings[6], Integer.valueOf(groupInfo.getGroupLevel()));
		v.put(strings[5], Integer.valueOf(groupInfo.getGroupFlag()));
		v.put(strings[7], Integer.valueOf(groupInfo.getMaxMemberCount()));
		v.put(strings[10], groupInfo.getAvatar());
		if (withNoDisturb) {
			v.put(strings[12], Integer.valueOf(groupInfo.getNoDisturb()));
		}
		if (withBlocked) {
			v.put(strings[8], Integer.valueOf(groupInfo.isGroupBlocked()));
		}
		return v;
	}

	private static void notifyGroupChanged(long groupId, ContentValues cv) {
		// The conversation's display text is refreshed only when the name key is present and
		// non-empty, so an empty name never overwrites it.
		if ((cv.containsKey(strings[11]))
				&& (!TextUtils.isEmpty(cv.getAsString(strings[11])))) {
			Logger2.info(strings[2], strings[28]);
			ConversationManager.getInstance().updateLastMsgText(
					ConversationType.group, String.valueOf(groupId),
					"", cv.getAsString(strings[11]));
		}
		// Any avatar key, even a null value, sends a local temp path to the conversation extra.
		// The path is built from the last path segment of the avatar value.
		if (cv.containsKey(strings[10]))
			ConversationManager.getInstance().updateExtra(
					ConversationType.group, String.valueOf(groupId), "",
					FileUtils2.buildTempPath(
							ApplicationHolder.appContext,
							StringHelper.getLastPathSegment(cv.getAsString(strings[10]))));
		// A change to no-disturb makes ApplicationHolder reload its no-disturb state.
		if (cv.containsKey(strings[12])) {
			ApplicationHolder.refreshNoDisturb();
		}
	}

	/**
	 * Loops over all rows but keeps only the strings[15] value from the last one. The method
	 * returns true only when that value is positive; a null or empty cursor gives 0, which is
	 * logged and yields false.
	 */
	private static boolean hasRows(Cursor cursor) {
		int i = 0;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			try {
				while (cursor.moveToNext()) {
					i = cursor.getInt(cursor.getColumnIndex(strings[15]));
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		Logger2.debug(strings[2], new StringBuilder(strings[14]).append(i).toString());
		return i > 0;
	}

	/**
	 * Holds all 38 table, column, SQL and log strings by index. It is assigned exactly once, when
	 * the initializer reaches its final state.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[38];
		String encoded = "";
		int state = -1;
		int slot = 0;
		// Each pass turns the current encoded text into one interned string and stores it in the
		// next slot. The state counter starts at -1, so the default branch fills slot 0, and state
		// k then fills slot k+1.
		decodeLoop: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int pending;
			if (length <= 1) {
				pending = 1;
			} else {
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int next = pos;
					while (true) {
						char ch = chars[pos];
						int keyIndex = next % 5;
						// Each character is XORed with one of five key values, chosen by its
						// position modulo 5, so the key pattern repeats every five characters.
						chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 117 : 121 : 120 : 104 : 44));
						next++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = next;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
					case 0:
						decoded[slot] = value;
						encoded = "";
						state = 1;
						slot = 2;
						break;
					case 1:
						decoded[slot] = value;
						encoded = "";
						state = 2;
						slot = 3;
						break;
					case 2:
						decoded[slot] = value;
						encoded = "";
						state = 3;
						slot = 4;
						break;
					case 3:
						decoded[slot] = value;
						encoded = "";
						state = 4;
						slot = 5;
						break;
					case 4:
						decoded[slot] = value;
						encoded = "";
						state = 5;
						slot = 6;
						break;
					case 5:
						decoded[slot] = value;
						encoded = "";
						state = 6;
						slot = 7;
						break;
					case 6:
						decoded[slot] = value;
						encoded = "";
						state = 7;
						slot = 8;
						break;
					case 7:
						decoded[slot] = value;
						encoded = "";
						state = 8;
						slot = 9;
						break;
					case 8:
						decoded[slot] = value;
						encoded = "";
						state = 9;
						slot = 10;
						break;
					case 9:
						decoded[slot] = value;
						encoded = "";
						state = 10;
						slot = 11;
						break;
					case 10:
						decoded[slot] = value;
						encoded = "";
						state = 11;
						slot = 12;
						break;
					case 11:
						decoded[slot] = value;
						encoded = "";
						state = 12;
						slot = 13;
						break;
					case 12:
						decoded[slot] = value;
						encoded = "";
						state = 13;
						slot = 14;
						break;
					case 13:
						decoded[slot] = value;
						slot = 15;
						encoded = "";
						state = 14;
						break;
					case 14:
						decoded[slot] = value;
						slot = 16;
						state = 15;
						encoded = "";
						break;
					case 15:
						decoded[slot] = value;
						slot = 17;
						state = 16;
						encoded = "";
						break;
					case 16:
						decoded[slot] = value;
						slot = 18;
						state = 17;
						encoded = "";
						break;
					case 17:
						decoded[slot] = value;
						slot = 19;
						state = 18;
						encoded = "";
						break;
					case 18:
						decoded[slot] = value;
						slot = 20;
						state = 19;
						encoded = "";
						break;
					case 19:
						decoded[slot] = value;
						slot = 21;
						state = 20;
						encoded = "";
						break;
					case 20:
						decoded[slot] = value;
						slot = 22;
						state = 21;
						encoded = "";
						break;
					case 21:
						decoded[slot] = value;
						slot = 23;
						state = 22;
						encoded = "";
						break;
					case 22:
						decoded[slot] = value;
						slot = 24;
						state = 23;
						encoded = "";
						break;
					case 23:
						decoded[slot] = value;
						slot = 25;
						state = 24;
						encoded = "";
						break;
					case 24:
						decoded[slot] = value;
						slot = 26;
						state = 25;
						encoded = "";
						break;
					case 25:
						decoded[slot] = value;
						slot = 27;
						state = 26;
						encoded = "";
						break;
					case 26:
						decoded[slot] = value;
						slot = 28;
						state = 27;
						encoded = "";
						break;
					case 27:
						decoded[slot] = value;
						slot = 29;
						state = 28;
						encoded = "";
						break;
					case 28:
						decoded[slot] = value;
						slot = 30;
						state = 29;
						encoded = "";
						break;
					case 29:
						decoded[slot] = value;
						slot = 31;
						state = 30;
						encoded = "";
						break;
					case 30:
						decoded[slot] = value;
						slot = 32;
						state = 31;
						encoded = "";
						break;
					case 31:
						decoded[slot] = value;
						slot = 33;
						state = 32;
						encoded = "";
						break;
					case 32:
						decoded[slot] = value;
						slot = 34;
						state = 33;
						encoded = "";
						break;
					case 33:
						decoded[slot] = value;
						slot = 35;
						state = 34;
						encoded = "";
						break;
					case 34:
						decoded[slot] = value;
						slot = 36;
						state = 35;
						encoded = "";
						break;
					case 35:
						decoded[slot] = value;
						slot = 37;
						state = 36;
						encoded = "";
						break;
					// State 36 fills the last slot, 37, then publishes the array and leaves the
					// outer loop. This is the only exit, so the field is never seen partly filled.
					case 36:
						decoded[slot] = value;
						strings = decoded;
						break decodeLoop;
					default:
						decoded[slot] = value;
						encoded = "";
						state = 0;
						slot = 1;
						break;
					}
					break;
				}
				pending = 1;
			}
		}
	}
}
