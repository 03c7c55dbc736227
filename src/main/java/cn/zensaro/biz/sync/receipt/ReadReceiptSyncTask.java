/*
 * Syncs read receipts from a batch of group events into local conversations. parseEvents must run
 * before dispatch: it skips events the current user sent, parses each body into a
 * ReadReceiptEntity carrying the event's message ids, and merges ids per target. dispatch then
 * finds or creates the single or group conversation for each target, marks those messages read,
 * and reports through the callback.
 */
package cn.zensaro.biz.sync.receipt;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.request.model.MessageProto.GroupEventData;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadReceiptSyncTask extends BaseReadSyncTask {
	/**
	 * Four messages filled in slot order by the static initializer; index 0 is the text reported
	 * with code 0.
	 */
	private static final String[] MESSAGES;
	private static final String TAG;
	/**
	 * Maps each target id to one merged receipt. The first entity seen per target is kept, and
	 * later receipts for that target pass their ids to addToMsgIdList on it.
	 */
	private Map<Long, JsonModels.ReadReceiptEntity> readReceipts = new HashMap<>();

	public ReadReceiptSyncTask(List<GroupEventData> eventData) {
		super(eventData);
	}

	@Override
	public final void parseEvents() {
		for (GroupEventData data : this.events) {
			if (JCoreInterface.getUid() == data.getFromUid()) {
				Logger2.warn(TAG, MESSAGES[3]);
			} else {
				JsonModels.ReadReceiptEntity e = JsonUtils.fromJsonString(data.getContent().toStringUtf8(), JsonModels.ReadReceiptEntity.class);
				// Message ids come from the event envelope, not from the JSON body.
				e.setMsgIds(data.getMsgIdList());
				JsonModels.ReadReceiptEntity old = this.readReceipts.get(e.target);
				Logger2.debug(TAG, (new StringBuilder(MESSAGES[2])).append(e).toString());
				// Merge message ids of receipts for the same target.
				if (old == null) {
					this.readReceipts.put(e.target, e);
				} else {
					old.addToMsgIdList(e.getMsgIds());
				}
			}
		}

		Logger2.debug(TAG, (new StringBuilder(MESSAGES[1])).append(this.readReceipts).toString());
	}

	@Override
	public final void dispatch(final BasicCallback callback) {
		if (this.readReceipts.isEmpty()) {
			this.notifyResult(callback, 0, MESSAGES[0]);
		} else {
			// Entries of types other than 3 and 4 are skipped without notifying the callback, so
			// the callback fires once per type 3 or type 4 entry.
			for (final JsonModels.ReadReceiptEntity entity : this.readReceipts.values()) {
				final Long target = entity.target;
				// Type 3 targets a user. Names are resolved asynchronously, and messages are
				// marked read only when the query returns code 0 with at least one name; the
				// callback gets the query's response code either way.
				if (3 == entity.type) {
					UserQuery.queryUsernames(entity.target, new UserQuery.ResultCallback() {
						@Override
						public final void gotResult(int responseCode, String responseMessage, List<String> usernames) {
							if (responseCode == 0 && !usernames.isEmpty()) {
								String username = usernames.get(0);
								String appKey = UserQuery.getAppKey(target);
								ConversationImpl conv = ConversationManager.getInstance().getOrCreateSingleConversation(username, appKey);
								if (conv != null) {
									conv.markMessagesRead(entity.getMsgIds());
								}
							}

							ReadReceiptSyncTask.this.notifyResult(callback, responseCode, responseMessage);
						}
					});
				} else if (4 == entity.type) {
					ConversationImpl conv = ConversationManager.getInstance().getOrCreateGroupConversation(entity.target);
					if (conv != null) {
						conv.markMessagesRead(entity.getMsgIds());
					}

					this.notifyResult(callback, 0, MESSAGES[0]);
				}
			}
		}
	}

	// Decodes the obfuscated string constants.
	static {
		// Fills the four MESSAGES entries in order: stage goes from -1 to 2 while slot goes from 0
		// to 3. Each string is XORed with a key chosen by position modulo 5 and interned, and
		// after slot 3 the array and TAG are published.
		String[] decodedStrings = new String[4];
		String encoded = "";
		int stage = -1;
		int slot = 0;
		outer:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int decodePending;
			if (length <= 1) {
				decodePending = 1;
			} else {
				decodePending = 0;
			}
			while (true) {
				if (decodePending != 0) {
					int position = index;
					while (true) {
						char ch = chars[index];
						int keyIndex = position % 5;
						chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 24 : 124 : 113 : 38 : 35));
						position++;
						if (length != 0) {
							break;
						}
						index = length;
					}
					index = position;
					decodePending = 0;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					if (stage != 0) {
						if (stage != 1) {
							if (stage != 2) {
								decodedStrings[slot] = decoded;
								encoded = "";
								stage = 0;
								slot = 1;
								break;
							}
							decodedStrings[slot] = decoded;
							MESSAGES = decodedStrings;
							TAG = ReadReceiptSyncTask.class.getSimpleName();
							break outer;
						}
						decodedStrings[slot] = decoded;
						encoded = "";
						stage = 2;
						slot = 3;
						break;
					}
					decodedStrings[slot] = decoded;
					encoded = "";
					stage = 1;
					slot = 2;
					break;
				}
				decodePending = 1;
			}
		}
	}
}
