/*
 * Applies a group-announcement publish event. The event body is parsed into an announcement model
 * stamped with the sender and group, and a nonzero change count from the same body is stored as
 * the group's status. The announcement is written to GroupCache before a
 * GroupAnnouncementChangedEvent with one publish entry is posted on EventBus2, so listeners that
 * read the cache already see it.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.GroupAnnouncementInfo;
import cn.zensaro.biz.request.model.MessageProto.GroupEventData;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonObject;
import cn.jpush.im.android.api.event.GroupAnnouncementChangedEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncementPublishTask extends GroupEventHandler {
	private static final String CHANGE_COUNT_KEY;
	private static final String TAG4;

	public GroupAnnouncementPublishTask(GroupEventData eventData) {
		super(eventData);
	}

	/**
	 * Returns the int stored under CHANGE_COUNT_KEY, or 0 when the field is absent. For example, a
	 * body whose field holds 3 yields 3, and handleResult then calls setGroupStatus(groupId, 3).
	 */
	public static int parseChangeCount(String jsonString) {
		JsonObject jsonObject = JsonUtils.fromJsonString(jsonString, JsonObject.class);
		return jsonObject.has(CHANGE_COUNT_KEY) ? jsonObject.getAsJsonPrimitive(CHANGE_COUNT_KEY).getAsInt() : 0;
	}

	@Override
	protected final void handleResult(List<String> groupInfoData) {
		String content = this.data.getContent().toStringUtf8();
		GroupAnnouncementInfo groupAnnouncementInfo = JsonUtils.fromExposedJson(content, GroupAnnouncementInfo.class);
		long groupId = this.data.getGroupId();
		// Publisher and group id come from the event envelope and are set after parsing, so they
		// replace any values the JSON body carried.
		groupAnnouncementInfo.setPublisher(this.data.getFromUid());
		groupAnnouncementInfo.setGroupId(groupId);
		int count = parseChangeCount(content);
		// Zero also means the field was missing, so the group status is left unchanged in that
		// case.
		if (count != 0) {
			GroupCache.getInstance();
			GroupCache.setGroupStatus(groupId, count);
		}

		GroupCache.getInstance();
		GroupCache.updateGroup(groupAnnouncementInfo);
		List<GroupAnnouncementChangedEvent.ChangeEntity> changeEntities = new ArrayList<>();
		GroupAnnouncementChangedEvent.ChangeEntity changeEntity = new GroupAnnouncementChangedEvent.ChangeEntity(this.data.getFromUid(),
				GroupAnnouncementChangedEvent.ChangeEntity.Type.publish_group_annoucement, groupAnnouncementInfo, this.data.getCreateTime());
		changeEntities.add(changeEntity);
		GroupAnnouncementChangedEvent groupAnnouncementChangedEvent = new GroupAnnouncementChangedEvent(this.data.getGroupId(), changeEntities);
		EventBus2.getDefault().post(groupAnnouncementChangedEvent);
	}

	// Decodes the obfuscated string constant.
	static {
		// Each char is XORed with one of five key values picked by its position modulo 5, and the
		// result is interned as CHANGE_COUNT_KEY.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (length <= 1 || length > index) {
			do {
				int position = index;
				while (true) {
					char ch = chars[index];
					int keyIndex = position % 5;
					chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 69 : 127 : 55 : 119 : 34));
					position++;
					if (length != 0) {
						break;
					}
					index = length;
				}
				index = position;
			} while (length > index);
		}
		CHANGE_COUNT_KEY = new String(chars).intern();
		TAG4 = GroupAnnouncementPublishTask.class.getSimpleName();
	}
}
