package cn.zensaro.biz.conversation;

import cn.zensaro.support.task.Task;
import cn.zensaro.support.event.EventBus2;
import cn.zensaro.support.log.Logger2;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.request.protocol.receipt.ReceiptEntry;
import cn.zensaro.biz.util.BizUtils;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatRoomConversation extends ConversationImpl {

	private static final String[] texts;

	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[30];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			int pos = 0;
			// each character is XOR-ed with a five-value rotating key
			do {
				int keyIndex = pos % 5;
				chars[pos] = (char) (chars[pos] ^ (keyIndex == 0 ? 69 : keyIndex == 1 ? 63 : keyIndex == 2 ? 99 : keyIndex == 3 ? 40 : 57));
				pos++;
			} while (length > pos);
			decoded[index] = new String(chars).intern();
		}
		texts = decoded;
	}

	static final String logTag = ChatRoomConversation.class.getSimpleName();

	@Override
	public final void setOwnerUsername(String username) {
		//ignore
		Logger2.info(logTag, texts[29]);
	}

	@Override
	protected final String resolveDisplayName() {
		return title;
	}

	@Override
	protected final boolean addUnreadCount(int count) {
		// ignore
		Logger2.info(logTag, texts[21]);
		return false;
	}

	@Override
	public synchronized boolean setUnReadMessageCnt(int count) {
		// ignore
		Logger2.info(logTag, texts[24]);
		return false;
	}

	@Override
	public final synchronized int refreshUnreadCount() {
		// ignore
		Logger2.info(logTag, texts[0]);
		return 0;
	}

	@Override
	public synchronized boolean resetUnreadCount() {
		// ignore
		Logger2.info(logTag, texts[26]);
		return false;
	}

	@Override
	public int getUnReadMsgCnt() {
		// ignore
		Logger2.info(logTag, texts[23]);
		return 0;
	}

	@Override
	public void retractMessage(Message msg, BasicCallback callback) {
		Logger2.info(logTag, texts[27]);
		BizUtils.postResult(callback, 871326, texts[28]);
	}

	@Override
	public final void setAppKey(String appKey) {
		//ignore
		Logger2.info(logTag, texts[18]);
	}

	@Override
	public final boolean updateMessageStatus(Message msg, MessageStatus status) {
		if (!BizUtils.checkRequestUser(texts[17], null))
			return false;
		if (msg == null || status == null) {
			Logger2.error(logTag, texts[15] + msg
					+ texts[16] + status);
			return false;
		}
		((MessageImpl) msg).setStatus(status);
		return true;
	}

	@Override
	public final boolean markMessagesRead(Collection<Long> serverMsgIds) {
		if (!BizUtils.checkRequestUser(texts[25], null))
			return false;
		for (Long srvMsgId: serverMsgIds) {
			MessageImpl msg = (MessageImpl) getLatestMessage();
			if (msg == null)
				continue;
			if (srvMsgId.equals(msg.getServerMessageId()))
				msg.setReadState(1);
		}
		return true;
	}

	@Override
	public final boolean updateMessageServerId(Message msg, Long messageId){
		if (!BizUtils.checkRequestUser(texts[20], null))
			return false;
		if (msg == null || messageId <= 0L ) {
			Logger2.error(logTag, texts[15] + msg
					+ texts[19] + messageId);
			return false;
		}
		((MessageImpl) msg).setServerMessageId(messageId);
		return true;
	}


	@Override
	public final boolean updateReceiptCount(Message msg, int cnt, long time) {
		if (!BizUtils.checkRequestUser(texts[11], null))
			return false;
		MessageImpl msgImpl = (MessageImpl) msg;
		// 判断上一次回执数据的 Mtime 是否小于当前回执 Mtime
		if (time > msgImpl.getUnreceiptMtime()) {
			msgImpl.setUnreceiptCnt(cnt);
			msgImpl.setUnreceiptMtime(time);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final Task<Void> updateMessageReceipts(Collection<ReceiptEntry> receipts) {
		if (!BizUtils.checkRequestUser(texts[10], null))
			return null;
		for (ReceiptEntry receipt : receipts) {
			MessageImpl msg = (MessageImpl) getLatestMessage();
			if (msg != null && receipt.getServerMsgId() == msg.getServerMessageId()) {
				msg.setUnreceiptCnt(receipt.getUnreceiptCount());
				msg.setUnreceiptMtime(receipt.getMtime());
			}
		}
		return Task.forResult(null);
	}

	@Override
	protected final Message saveMessage(MessageImpl msg) {
		if (msg.getCreateTime() >= getLastMsgDate())
			ConversationManager.getInstance().updateLastMessage(type, targetId, targetAppKey, msg);
		return msg;
	}

	@Override
	public final Task<Long> addRoamingId(long roamingId, long expireTime) {
		Logger2.info(logTag, texts[1]);
		return Task.forResult(0L);
	}

	@Override
	public Object getTargetInfo() {
		if (!BizUtils.checkRequestUser(texts[22], null))
			return null;
		if (targetInfo == null) {
			ChatRoomDetails detail = new ChatRoomDetails(Long.parseLong(targetId));
			if (!targetId.equals(title))
				detail.setName(title);
			targetInfo = detail;
			new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(targetId)), new RequestCallback() {
				private final String errorText;

				{
					char[] chars = "".toCharArray();
					int length = chars.length;
					int pos = 0;
					do {
						int keyIndex = pos % 5;
						chars[pos] = (char) (chars[pos] ^ (keyIndex == 0 ? 102 : keyIndex == 1 ? 116 : keyIndex == 2 ? 99 : keyIndex == 3 ? 53 : 20));
						pos++;
					} while (length > pos);
					errorText = new String(chars).intern();
				}

				@Override
				public final void gotResult(final int status, final String desc, Object result) {
					List<ChatRoomInfo> resultList = (List<ChatRoomInfo>) result;
					if (status == 0 && resultList.size() > 0) {
						ChatRoomDetails detail = (ChatRoomDetails) targetInfo;
						detail.copyFrom((ChatRoomDetails) resultList.get(0));
						title = (detail.getName() == null) ? targetId : detail.getName();
						ConversationRefreshEvent event = new ConversationRefreshEvent(ChatRoomConversation.this,
								ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
						EventBus2.getDefault().post(event);
					} else {
						targetInfo = null;
						Logger2.warn(logTag, errorText);
					}
				}
			}, false).execute();
		}
		return targetInfo;
	}

	@Override
	public boolean updateMessageExtra(Message msg, String key, String value) {
		if (!BizUtils.checkRequestUser(texts[5], null))
			return false;
		if (msg != null && msg.getContent() != null && key != null && value != null) {
			((MessageImpl) msg).getContent().setStringExtra(key, value);
			return true;
		} else {
			Logger2.error(logTag, texts[3] + msg + texts[4] + key
					+ texts[6] + value);
			return false;
		}
	}

	@Override
	public boolean updateMessageExtra(Message msg, String key, Boolean value) {
		if (!BizUtils.checkRequestUser(texts[5], null))
			return false;
		if (msg != null && msg.getContent() != null && key != null && value != null) {
			((MessageImpl) msg).getContent().setBooleanExtra(key, value);
			return true;
		} else {
			Logger2.error(logTag, texts[3] + msg + texts[4] + key
					+ texts[6] + value);
			return false;
		}
	}

	@Override
	public boolean updateMessageExtra(Message msg, String key, Number value) {
		if (!BizUtils.checkRequestUser(texts[5], null))
			return false;
		if (msg != null && msg.getContent() != null && key != null && value != null) {
			((MessageImpl) msg).getContent().setNumberExtra(key, value);
			return true;
		} else {
			Logger2.error(logTag, texts[3] + msg + texts[4] + key
					+ texts[6] + value);
			return false;
		}
	}

	@Override
	public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
		if (!BizUtils.checkRequestUser(texts[8], null))
			return false;
		if (msg != null && msg.getContent() != null && extras != null) {
			((MessageImpl) msg).getContent().setExtras(extras);
			return true;
		} else {
			Logger2.error(logTag, texts[9] + msg + texts[7] + extras);
			return false;
		}
	}

	@Override
	public final boolean updateMessageContent(Message msg, MessageContent content) {
		if (!BizUtils.checkRequestUser(texts[14], null))
			return false;
		if (msg == null || content == null) {
			Logger2.error(logTag, texts[12] + msg + texts[13] + content);
			return false;
		}
		MessageImpl messageImpl = (MessageImpl) msg;
		messageImpl.setContentType(content.getContentType());
		messageImpl.setContentTypeString(content.getContentType().toString());
		messageImpl.setContent(content);
		return true;
	}

	@Override
	public final boolean updateMessageTimestamp(Message msg, long timestamp) {
		if (!BizUtils.checkRequestUser(texts[2], null))
			return false;
		((MessageImpl) msg).setTimestamp(timestamp);
		return true;
	}
} // End of class ChatRoomConversation
