/*
 * Syncs read-count updates from a batch of group events into local conversations. parseEvents must
 * run before dispatch: it drops events the current user sent, parses each remaining body into a
 * ReadCntUpdateEntity stamped with the event time, and keeps the newest entity per target.
 * dispatch then creates the single or group conversation for each kept entry, moves its
 * last-message date to that time, and reports through the callback.
 */
package cn.zensaro.biz.sync.receipt;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.request.model.MessageProto.GroupEventData;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadCountSyncTask extends BaseReadSyncTask {
	/**
	 * Five messages filled in slot order by the static initializer: the own-event warning, the
	 * parsed-map summary, the per-event entity, the per-dispatch entry, and the text reported with
	 * code 0.
	 */
	private static final String[] MESSAGES;
	private static final String TAG;
	/**
	 * Maps each target id to its latest update. An empty map makes dispatch report code 0 at once.
	 */
	private Map<Long, JsonModels.ReadCntUpdateEntity> readCounts = new HashMap<>();

	public ReadCountSyncTask(List<GroupEventData> eventData) {
		super(eventData);
	}

	@Override
	public final void parseEvents() {
		for (GroupEventData data : this.events) {
			if (JCoreInterface.getUid() == data.getFromUid()) {
				Logger2.warn(TAG, MESSAGES[0]);
			} else {
				JsonModels.ReadCntUpdateEntity e = JsonUtils.fromJsonString(data.getContent().toStringUtf8(), JsonModels.ReadCntUpdateEntity.class);
				// The event's create time becomes mTime so updates can be compared. For example,
				// times 100 then 90 for target 42 keep the 100 entry, and equal times keep the
				// first entry seen.
				e.mTime = data.getCreateTime();
				JsonModels.ReadCntUpdateEntity old = this.readCounts.get(e.target);
				Logger2.debug(TAG, (new StringBuilder(MESSAGES[2])).append(e).toString());
				// Keep only the newest update per target.
				if (old == null || old.mTime < e.mTime) {
					this.readCounts.put(e.target, e);
				}
			}
		}

		Logger2.debug(TAG, (new StringBuilder(MESSAGES[1])).append(this.readCounts).toString());
	}

	@Override
	public final void dispatch(final BasicCallback callback) {
		if (this.readCounts.isEmpty()) {
			this.notifyResult(callback, 0, MESSAGES[4]);
		} else {
			int type = 0;
			// The callback is notified once per entry of type 3 or 4 and not at all for other
			// types, so it may fire several times in one dispatch.
			for (final JsonModels.ReadCntUpdateEntity count : this.readCounts.values()) {
				Logger2.debug(TAG, (new StringBuilder(MESSAGES[3])).append(count).toString());
				type = count.type;
				switch (type) {
				case 3:
					final Long target = count.target;
					// Type 3 targets a user. The id is resolved to usernames asynchronously, the
					// first name plus the id's app key select the single conversation, and the
					// callback gets the query's own response code even when no name came back.
					UserQuery.queryUsernames(target, new UserQuery.ResultCallback(false) {
						@Override
						public final void gotResult(int responseCode, String responseMessage, List<String> usernames) {
							if (null != usernames && !usernames.isEmpty()) {
								String username = usernames.get(0);
								String appKey = UserQuery.getAppKey(target);
								if (null != ConversationManager.getInstance().createConversation(ConversationType.single, username, appKey)) {
									ConversationManager.getInstance().updateLastMsgDate(ConversationType.single, username, appKey, count.mTime);
								}
							}

							ReadCountSyncTask.this.notifyResult(callback, responseCode, responseMessage);
						}
					});
					continue;
				case 4:
					// Type 4 targets a group. The id as a string, with an empty app key, is the
					// conversation key, and the entry is handled synchronously with code 0.
					String key = String.valueOf(count.target);
					if (null != ConversationManager.getInstance().createConversation(ConversationType.group, key, "")) {
						ConversationManager.getInstance().updateLastMsgDate(ConversationType.group, key, "", count.mTime);
					}

					this.notifyResult(callback, 0, MESSAGES[4]);
					continue;
				default:
					continue;
				}
			}
		}
	}

	// Decodes the obfuscated string constants.
	static {
		// Fills the five MESSAGES entries in order: stage steps from -1 to 3 while slot steps from
		// 0 to 4. Each string is XORed with a key chosen by position modulo 5 and interned, and
		// after slot 4 the array and TAG are published.
		String[] decodedStrings = new String[5];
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
						chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 62 : 49 : 86 : 80 : 110));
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
								if (stage != 3) {
									decodedStrings[slot] = decoded;
									encoded = "";
									stage = 0;
									slot = 1;
									break;
								}
								decodedStrings[slot] = decoded;
								MESSAGES = decodedStrings;
								TAG = ReadCountSyncTask.class.getSimpleName();
								break outer;
							}
							decodedStrings[slot] = decoded;
							slot = 4;
							encoded = "";
							stage = 3;
							break;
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
