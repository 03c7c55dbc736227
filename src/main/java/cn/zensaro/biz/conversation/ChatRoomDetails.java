package cn.zensaro.biz.conversation;

import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.UserQuery;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Collections;
import java.util.List;

public class ChatRoomDetails extends ChatRoomInfo {

	private static final String checkName;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		// each character is XOR-ed with a five-value rotating key
		do {
			int keyIndex = pos % 5;
			chars[pos] = (char) (chars[pos] ^ (keyIndex == 0 ? 102 : keyIndex == 1 ? 46 : keyIndex == 2 ? 88 : keyIndex == 3 ? 93 : 112));
			pos++;
		} while (length > pos);
		checkName = new String(chars).intern();
	}

	public ChatRoomDetails(long roomID) {
		this.roomID = roomID;
	}

	final void copyFrom(ChatRoomDetails detail) {
		this.name = detail.name;
		this.appkey = detail.appkey;
		this.ownerUID = detail.ownerUID;
		this.maxMemberCount = detail.maxMemberCount;
		this.desc = detail.desc;
		this.totalMemberCount = detail.totalMemberCount;
		this.createTime = detail.createTime;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public void getOwnerInfo(GetUserInfoCallback callback) {

		if (!BizUtils.checkRequestUser(checkName, callback)) {
			return ;
		}

		if (0L == ownerUID) {
			// 通过服务器 API 获取 ownerUID
			new GetChatRoomInfoTask(Collections.singleton(roomID), new RequestCallback() {
				@Override
				public final void gotResult(int code, String msg, Object obj) {
					List<ChatRoomDetails> chatRoomInfoList = (List<ChatRoomDetails>) obj;
					if (chatRoomInfoList != null && chatRoomInfoList.size() > 0) {
						ChatRoomDetails chatRoomDetails = chatRoomInfoList.get(0);
						ownerUID = chatRoomDetails.ownerUID;
						// 通过服务器 API 获取 UserInfo
						new GetUserInfoTask(chatRoomDetails.ownerUID, callback, true, false, false).execute();
					} else {
						BizUtils.postResult(callback, code, msg, (UserInfo) null);
					}
				}
			}, false).execute();
		} else {
			UserQuery.queryUserInfo(ownerUID, new GetUserInfoListCallback() {

				@Override
				public final void gotResult(int status, String desc, List<UserInfo> result) {
					UserInfo userInfo = (result == null || result.isEmpty()) ? null : result.get(0);
					BizUtils.postResult(callback, status, desc, userInfo);
				}
			});
		}
	}

}
