/*
 * Turns each client operation (messages, groups, friends, chat rooms, user settings, login and
 * logout) into a command object and hands it to MessageDispatcher.sendRequest. Most entry points
 * first read CurrentUser.getUserId(); a value of 0 means nobody is logged in, and the callback
 * then gets AUTH_ERROR_STATUS without anything being sent. Commands that carry a callback are put
 * into the shared pendingRequests map under their sync id before sendRequest is called, so the map
 * already holds the entry when the send starts. Login and logout tear down caches, executor queues
 * and the current user through clearRequestQueues and clearSession. A handler on the main looper
 * runs a repeating report: startHeartbeat begins it, stopHeartbeat delays it, and shutdownManagers
 * removes it.
 */
package cn.zensaro.biz.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.api.MultiSpHelper;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.MemberCache;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.download.MediaCache;
import cn.zensaro.biz.download.MediaDownloader;
import cn.zensaro.biz.handler.MessageDispatcherHolder;
import cn.zensaro.biz.httptask.task.AbstractTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetTokenTask;
import cn.zensaro.biz.queue.command.AcceptFriendInvitationAction;
import cn.zensaro.biz.request.command.AddChatRoomBlacklistAction;
import cn.zensaro.biz.request.command.AddChatRoomMembersAction;
import cn.zensaro.biz.queue.command.AddFriendsAction;
import cn.zensaro.biz.queue.command.AddGroupAdminAction;
import cn.zensaro.biz.queue.command.AddGroupMembersAction;
import cn.zensaro.biz.request.command.AddGroupShieldAction;
import cn.zensaro.biz.request.command.AddGroupSilenceAction;
import cn.zensaro.biz.queue.command.ApproveGroupJoinAction;
import cn.zensaro.biz.queue.command.BaseCommand;
import cn.zensaro.biz.queue.command.ClearConversationAction;
import cn.zensaro.biz.request.command.ConfirmEventAction;
import cn.zensaro.biz.queue.command.CreateChatRoomAction;
import cn.zensaro.biz.queue.command.CreateGroupActionWithOptions;
import cn.zensaro.biz.queue.command.CreateGroupMembersAction;
import cn.zensaro.biz.queue.command.CreateGroupWithMembersAction;
import cn.zensaro.biz.request.command.DeclineFriendInvitationAction;
import cn.zensaro.biz.queue.command.DeleteFriendAction;
import cn.zensaro.biz.request.command.DeleteGroupMembersAction;
import cn.zensaro.biz.queue.command.DeleteMessageAction;
import cn.zensaro.biz.request.command.DissolveGroupAction;
import cn.zensaro.biz.queue.command.ExitChatRoomAction;
import cn.zensaro.biz.queue.command.ExitGroupAction;
import cn.zensaro.biz.request.command.FriendInvitationAction;
import cn.zensaro.biz.queue.command.GetFriendInfoAction;
import cn.zensaro.biz.queue.command.GetGroupInfoAction;
import cn.zensaro.biz.queue.command.GetGroupMembersAction;
import cn.zensaro.biz.queue.command.GetUserInfoAction;
import cn.zensaro.biz.queue.command.GetUserInfoListAction;
import cn.zensaro.biz.queue.command.LoginAction;
import cn.zensaro.biz.queue.command.LogoutAction;
import cn.zensaro.biz.queue.command.RawPayloadCommand;
import cn.zensaro.biz.request.command.RemoveChatRoomBlacklistAction;
import cn.zensaro.biz.request.command.RemoveChatRoomMembersAction;
import cn.zensaro.biz.queue.command.RemoveGroupAdminAction;
import cn.zensaro.biz.queue.command.RemoveGroupMembersAction;
import cn.zensaro.biz.request.command.RemoveGroupMembersListAction;
import cn.zensaro.biz.request.command.RemoveGroupShieldAction;
import cn.zensaro.biz.request.command.RemoveGroupSilenceAction;
import cn.zensaro.biz.request.command.ReportEventAction;
import cn.zensaro.biz.request.command.SendAttachmentMessageAction;
import cn.zensaro.biz.queue.command.SendChatRoomMessageAction;
import cn.zensaro.biz.queue.command.SendGroupMessageAction;
import cn.zensaro.biz.queue.command.SendMessageCommand;
import cn.zensaro.biz.queue.command.SendReadReceiptAction;
import cn.zensaro.biz.queue.command.SendTextMessageAction;
import cn.zensaro.biz.queue.command.SetGroupAdminAction;
import cn.zensaro.biz.queue.command.SetUserAvatarAction;
import cn.zensaro.biz.queue.command.SyncMessageAction;
import cn.zensaro.biz.queue.command.UpdateChatRoomInfoAction;
import cn.zensaro.biz.queue.command.UpdateFriendNoteAction;
import cn.zensaro.biz.request.command.UpdateGroupFieldAction;
import cn.zensaro.biz.request.command.UpdateGroupFlagAction;
import cn.zensaro.biz.queue.command.UpdateGroupInfoAction;
import cn.zensaro.biz.queue.command.UpdateGroupMembersAction;
import cn.zensaro.biz.request.command.UpdateGroupSettingAction;
import cn.zensaro.biz.queue.command.UpdateNoDisturbAction;
import cn.zensaro.biz.queue.command.UpdateUserExtrasAction;
import cn.zensaro.biz.request.command.UpdateUserSettingAction;
import cn.zensaro.biz.request.command.UploadFileAction;
import cn.zensaro.biz.dispatch.ConnectionHelper;
import cn.zensaro.biz.request.dispatch.MessageIdCache;
import cn.zensaro.biz.dispatch.SendExecutor;
import cn.zensaro.biz.state.LoginState;
import cn.zensaro.biz.storage.ConversationStore;
import cn.zensaro.biz.storage.upload.FileUploadResult;
import cn.zensaro.biz.sync.ConversationSync;
import cn.zensaro.biz.sync.RoamingSync;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.SendQueue;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.common.task.Task;
import cn.zensaro.util.CancelChecker;
import cn.zensaro.core.session.Transaction;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Builds requests, keeps the pending ones by sync id and drives the heartbeat.
 */
public final class RequestDispatcher {

	/**
	 * Lookup table for log texts, tags and error descriptions, decoded once at class
	 * initialisation by decodeAll with one fixed key set; the rest of the class reads it only by
	 * index, so inserting or reordering entries shifts every message that uses it.
	 */
	private static final String[] STRINGS = decodeAll(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
	});

	/**
	 * Log tag for almost every Logger2 call here; the verbose payload logs in buildSendResult and
	 * the heartbeat handler use their own tags.
	 */
	private static final String TAG = STRINGS[2];
	/**
	 * Status posted to callbacks, or set on a ResultBuilder, whenever CurrentUser.getUserId()
	 * returns 0.
	 */
	private static final int AUTH_ERROR_STATUS = 871300;
	private static final String AUTH_ERROR_DESC = STRINGS[0];
	/**
	 * Status for requests aimed at the current user itself: inviting, deleting, accepting or
	 * declining oneself, or an admin list that contains one's own id.
	 */
	private static final int INVALID_PARAM_STATUS = 871317;
	private static final String PARAM_ERROR_DESC = STRINGS[14];
	/**
	 * Decoded with its own key set, not the table's; login posts it with code 0 when the requested
	 * username is already the current one.
	 */
	private static final String SAME_USER_DESC = decode("", 108, 61, 7, 50, 41);

	/**
	 * Shared by every caller across threads; the synchronized wrapper guards each single put or
	 * get, but iterating it still needs a lock on the map. A second put with an equal key replaces
	 * the earlier command, and clearSession empties it. Most methods key by sync id, but some use
	 * a timestamp or an id parameter as the key.
	 */
	public static Map<Long, BaseCommand> pendingRequests = Collections.synchronizedMap(new HashMap<Long, BaseCommand>());
	/**
	 * Bound to the main looper, so heartbeat messages are delivered on the main thread; the report
	 * itself runs on Task so the main thread does not block.
	 */
	private static Handler mHeartbeatHandler = new HeartbeatHandler(Looper.getMainLooper());
	/**
	 * The only message code the heartbeat handler acts on; every schedule and removal in this
	 * class uses it.
	 */
	private static final int MSG_HEARTBEAT = 0x01;


	/**
	 * Code and description pair returned by the send-message methods; each setter returns the same
	 * instance for chaining, and an unset code reads as 0.
	 */
	public static final class ResultBuilder {
		private int mCode;
		private String mDesc;

		public final ResultBuilder setCode(int code) {
			mCode = code;
			return (this);
		}

		public final ResultBuilder setDescription(String desc) {
			mDesc = desc;
			return (this);
		}

		public final String getDescription() {
			return mDesc;
		}

		public final int getCode() {
			return (mCode);
		}
	}

	/**
	 * Decodes every element in place with the table's key set and returns the same array instance.
	 */
	private static String[] decodeAll(String[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			encoded[i] = decode(encoded[i], 87, 72, 50, 125, 51);
		}
		return encoded;
	}

	/**
	 * Reverses the string obfuscation: each char is XORed with one of five values chosen by its index mod 5.
	 */
	private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
		// Works on a char array built from the input; the key used for each char cycles with i %
		// 5, so index 7 uses k2 and index 10 uses k0 again.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = k0;
				break;
			case 1:
				mask = k1;
				break;
			case 2:
				mask = k2;
				break;
			case 3:
				mask = k3;
				break;
			default:
				mask = k4;
				break;
			}
			// XOR with the same mask undoes itself, so applying the same five keys a second time
			// gives back the input.
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern() returns the pooled instance, so equal decoded strings share one String object.
		return new String(chars).intern();
	}

	/**
	 * Sends the logout command without a callback and without a pendingRequests entry, then clears
	 * local state at once; the teardown does not wait for any server reply.
	 */
	public static void logout(String version, long generateSyncId) {
		BaseCommand request;
		long selfId = CurrentUser.getUserId();
		request = new LogoutAction(version, generateSyncId, selfId);
		MessageDispatcher.sendRequest(request, null);

		// Stored conversations and queued work go first, then clearSession resets caches and the
		// user id, and ApplicationHolder is cleared last.
		ConversationStore.clear();
		clearRequestQueues();
		clearSession();
		ApplicationHolder.clear();
	}



	/**
	 * Passes null options; the three public send methods differ only in parameter order and all
	 * end in buildSendResult.
	 */
	public static ResultBuilder sendMessage(long syncId, Message message, long generateSyncId,
			CancelChecker checker) {
		return buildSendResult(syncId, null, message, generateSyncId, checker);
	}

	public static ResultBuilder sendMessageWithOptions(long syncId, Message message,
			MessageSendingOptions options, long generateSyncId, CancelChecker checker) {
		return buildSendResult(syncId, options, message, generateSyncId, checker);
	}

	/**
	 * Same as sendMessageWithOptions, with options placed before the message.
	 */
	public static ResultBuilder sendMessageWithOptionsFirst(long syncId, MessageSendingOptions options, Message message,
			long generateSyncId, CancelChecker checker) {
		return buildSendResult(syncId, options, message, generateSyncId, checker);
	}

	/**
	 * Returns a ResultBuilder rather than using a callback. It serialises a stripped clone of the
	 * message, checks the JSON, picks a command class by the original message's target type,
	 * registers it under generateSyncId and sends it. The caller's message object is never
	 * modified.
	 */
	private static ResultBuilder buildSendResult(long syncId, MessageSendingOptions options,
			Message result, long generateSyncId, CancelChecker cancelChecker) {
		ResultBuilder builder = new ResultBuilder();
		long selfId = CurrentUser.getUserId();
		ResultBuilder response;
		String desc;
		// Not logged in: nothing is cloned, registered or sent, and the result carries
		// AUTH_ERROR_STATUS with AUTH_ERROR_DESC.
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[72] + selfId);
			response = builder.setCode(AUTH_ERROR_STATUS);
			desc = AUTH_ERROR_DESC;
		} else {
			// The copy that is sent carries no local file paths
			MessageImpl copy = (MessageImpl) ((MessageImpl) result).clone();
			// Image content loses both its thumbnail and its full local path; voice and file
			// content lose their local path; other single types are left as they are.
			switch (copy.getContentType()) {
			case image:
			{
				ImageContent content = (ImageContent) copy.getContent();
				content.setLocalThumbnailPath(null);
				content.setLocalPath(null);
				break;
			}
			case voice:
				((VoiceContent) copy.getContent()).setLocalPath(null);
				break;
			case file:
				((FileContent) copy.getContent()).setLocalPath(null);
				break;
			default:
				break;
			}
			// Compound content clears its own local data through clearLocalInfosWhenSend, whatever
			// content type the switch matched.
			if (copy.getContent() instanceof CompoundContent) {
				((CompoundContent) copy.getContent()).clearLocalInfosWhenSend();
			}
			String payload;
			if (copy != null) {
				Logger2.verbose(STRINGS[70], STRINGS[68] + copy.toString());
				// The JSON of the stripped copy becomes the payload handed to the command.
				payload = copy.toJson();
				Logger2.verbose(STRINGS[70], STRINGS[71] + payload);
			} else {
				payload = null;
			}
			Logger2.warn(TAG, STRINGS[69] + payload.length());
			// A payload without the STRINGS[67] substring is rejected with status 871318; no
			// command is created or registered in that case.
			if (!payload.contains(STRINGS[67])) {
				response = builder.setCode(871318);
				desc = STRINGS[73];
			} else {
				// Uses the target type of the caller's message, not the copy; single, group and
				// chatroom each map to their own command class.
				ConversationType targetType = result.getTargetType();
				SendMessageCommand action;
				switch (targetType) {
				case single:
					action = new SendTextMessageAction(syncId, payload, generateSyncId, selfId, options, result);
					break;
				case group:
					action = new SendGroupMessageAction(syncId, payload, generateSyncId, selfId, options, result);
					break;
				case chatroom:
					// The chat room command takes selfId before generateSyncId, the reverse of the
					// other two constructors' order.
					action = new SendChatRoomMessageAction(syncId, payload, selfId, generateSyncId, result);
					break;
				default:
					action = null;
					break;
				}
				// Keyed by generateSyncId, not by syncId, which is only passed into the command.
				pendingRequests.put(generateSyncId, action);
				Context context = ApplicationHolder.context;
				// The only send in this class that forwards a CancelChecker; every other request
				// passes null.
				MessageDispatcher.sendRequest(action, cancelChecker);
				// Code 0 here means the command was handed to the dispatcher, not that the message
				// was delivered.
				response = builder.setCode(0);
				desc = STRINGS[53];
			}
		}
		// The description is attached last so that every branch sets the code and the description
		// together.
		return response.setDescription(desc);
	}

	/**
	 * Resets all cached session state and the current user.
	 */
	public static void clearSession() {
		// Tears down login state, handled message ids, conversation, user, group and member
		// caches, sync managers, pending sends and queues, media cache and pendingRequests. The
		// commands in pendingRequests are dropped without calling their callbacks.
		LoginState.clear();
		MessageDispatcherHolder.getInstance().clear();
		MessageIdCache.handledIds.clear();
		ConversationManager.getInstance().clearCache();
		UserInfoCache.getInstance().clearCache();
		UserQuery.reset();
		GroupCache.getInstance().clearCache();
		// Must run while CurrentUser still holds the id: shutdownManagers does nothing when the id
		// is 0, so it would leave the heartbeat scheduled if it ran after the reset below.
		shutdownManagers();
		GetTokenTask.resetFlag();

		MemberCache.getInstance().clear();
		SendExecutor.getInstance().cancelPending();
		GetGroupMembersTask.clearGidCache();
		SendQueue.getInstance().clear();
		MediaCache.getInstance().clear();
		pendingRequests.clear();
		// The user fields are reset last; from then on every entry point's selfId check fails with
		// AUTH_ERROR_STATUS.
		CurrentUser.setUsername("");
		CurrentUser.setAppKey("");
		CurrentUser.setToken("");
		CurrentUser.setUserId(0);
	}

	/**
	 * uid is a selector, not a user id: 1 builds the list query and any other value the
	 * single-user query. param is passed to the command and also used as the pendingRequests key.
	 */
	public static void updateUserInfoRequest(int uid, long param,
			final BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[78]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request;
		if (uid == 1) {
			request = new GetUserInfoListAction(param, selfId);
		} else {
			request = new GetUserInfoAction(param, selfId);
		}

		request.setCallback(callback);
		pendingRequests.put(param, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Follows the common pattern: check login, build the command, attach the callback, register it
	 * under syncId, then send with no cancel checker.
	 */
	public static void updateGroupSetting(long id, int value, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[19] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new UpdateGroupSettingAction(id, value, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Besides the login check, inviting oneself is rejected with INVALID_PARAM_STATUS before any
	 * command is built.
	 */
	public static void sendFriendInvitation(long userId, int type, String reason, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[20]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		if (userId == selfId) {
			Logger2.warn(TAG, STRINGS[21] + selfId);
			BizUtils.postResult(callback, INVALID_PARAM_STATUS,
					PARAM_ERROR_DESC);
			return;
		}

		BaseCommand request = new FriendInvitationAction(userId, type, reason, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void updateGroupFlag(long id, int flag, boolean enabled, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[57] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Both the flag and its enabled state go to the command unchanged; no validation happens
		// here.
		BaseCommand request = new UpdateGroupFlagAction(id, flag, enabled, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Removes one member id; removeGroupMembers and removeGroupMembersList take a list instead.
	 */
	public static void removeGroupMember(long gid, long id, long syncId,
			BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[64] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveGroupMembersAction(gid, id, syncId, selfId);
		
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * rm, add, gensor and name are forwarded unchanged to UpdateGroupInfoAction; this method only
	 * adds the login check and the registration.
	 */
	public static void updateGroupAttributes(long gid, 
			long id, long rm, long add, int gensor, String name, long syncId,
			BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[38] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}
		BaseCommand request = new UpdateGroupInfoAction(gid, id, rm, add, gensor, name, syncId,
				selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Fire-and-forget: no login check, no callback and no pendingRequests entry; the current user
	 * id, possibly 0, goes into the command.
	 */
	public static void notifyUserEvent(long id, long peerId) {
		BaseCommand message=new ClearConversationAction(id, peerId, CurrentUser.getUserId());
		MessageDispatcher.sendRequest(message, null);
	}

	/**
	 * Same one-way pattern as notifyUserEvent, building a ReportEventAction.
	 */
	public static void reportEvent(long id, long peerId) {
		BaseCommand message = new ReportEventAction(id, peerId, CurrentUser.getUserId());
		MessageDispatcher.sendRequest(message, null);
	}

	/**
	 * Same one-way pattern, building a ConfirmEventAction.
	 */
	public static void confirmEvent(long id, long peerId) {
		BaseCommand message = new ConfirmEventAction(id, peerId, CurrentUser.getUserId());
		MessageDispatcher.sendRequest(message, null);
	}

	/**
	 * One-way DeleteMessageAction with the current user id; the heartbeat calls this with the
	 * CurrentUser notify values and a fresh sync id as ctime.
	 */
	public static void notifyUserEventWithCount(long id, long peerId, long count,
			int gensor, long ctime) {
		BaseCommand message=new DeleteMessageAction(id, peerId, count, gensor, ctime, CurrentUser.getUserId());
		MessageDispatcher.sendRequest(message, null);
	}

	/**
	 * Unlike most methods, the auth failure here is posted without a log line.
	 */
	public static void sendMessageWithAttachment(long syncId, long peerId, ConversationImpl conversation,
			Message message, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// The cast requires the MessageImpl implementation; any other Message type throws
		// ClassCastException before anything is registered.
		MessageImpl msg = (MessageImpl)message;
		BaseCommand request = new SendAttachmentMessageAction(syncId, selfId, peerId, conversation, msg);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addFriend(long id, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[5] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Single friend id; the command is registered under syncId like the other friend
		// operations.
		BaseCommand request = new AddFriendsAction(id, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void setFriendNote(long id, long gid, String name,
			long syncId, BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[6] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// id, gid and name go to UpdateFriendNoteAction in that order.
		BaseCommand request = new UpdateFriendNoteAction(id, gid, name, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addGroupMembers(long id, long gid, List<Long> slist, long syncId,
			BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[18] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// The command takes selfId before syncId, unlike the neighbouring single-id commands.
		BaseCommand request = new UpdateGroupMembersAction(id, gid, slist, selfId, syncId);
		
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeGroupMembers(long id, long gid, List<Long> slist, long syncId,
			BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[76] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Same argument layout as addGroupMembers, with DeleteGroupMembersAction.
		BaseCommand request = new DeleteGroupMembersAction(id, gid, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}


	/**
	 * The ts argument is both passed to the command and used as the pendingRequests key; no
	 * separate sync id exists.
	 */
	public static void updateUserExtras(long id, String field,
			String value, String extra, long ts, BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[39] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}
		BaseCommand request = new UpdateUserExtrasAction(id, field,
				value, extra, ts, selfId);

		request.setCallback(callback);
		pendingRequests.put(ts, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * As with updateUserExtras, ts doubles as the pendingRequests key.
	 */
	public static void setNoDisturb(long id, String tag, boolean val, long ts,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[62] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}
		BaseCommand request = new UpdateNoDisturbAction(id, tag, val, ts, selfId);

		request.setCallback(callback);
		pendingRequests.put(ts, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * ts is the pendingRequests key; the avatar path is passed through without any check that it
	 * exists.
	 */
	public static void setUserAvatar(long id, String avatarPath, long ts, BasicCallback callback) {
		long uid = CurrentUser.getUserId();
		if (uid == 0) {
			Logger2.warn(TAG, STRINGS[46] + uid);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS, AUTH_ERROR_DESC);
			return;
		}
		BaseCommand request = new SetUserAvatarAction(id, avatarPath, ts, uid);
		request.setCallback(callback);
		pendingRequests.put(ts, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Waits up to 30 seconds for the stored init result and reports a failure to the callback.
	 */
	public static boolean checkInitState(Context context, BasicCallback callback) {
		// -1 is the default for a missing entry and means no init result has been stored yet.
		int code = MultiSpHelper.getInt(context, STRINGS[50], -1);
		long waited = 0L;
		// Polls every 2000 ms while waited < 30000, so at most 15 sleeps (waited goes 0, 2000 …
		// 28000) before giving up. It blocks the calling thread; login runs it inside Task.submit.
		while (-1 == code && waited < 30000L) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			code = MultiSpHelper.getInt(context, STRINGS[50], -1);
			waited += 2000L;
		}
		String desc;
		boolean failed;
		// Still -1 after the wait: reported as 871504 with STRINGS[48].
		if (code == -1) {
			desc = STRINGS[48];
			failed = true;
			code = 871504;
		} else if (code == 0) {
			desc = STRINGS[53];
			failed = false;
		} else {
			failed = true;
			// Stored codes 1005 to 1009 map to fixed statuses, for example 1007 becomes 871506 and
			// 1009 becomes 871503; any other non-zero code is passed through unchanged with the
			// STRINGS[54] description.
			switch (code) {
			case 1005:
				desc = STRINGS[49];
				code = 871501;
				break;
			case 1006:
				desc = STRINGS[55];
				code = 871505;
				break;
			case 1007:
				desc = STRINGS[52];
				code = 871506;
				break;
			case 1008:
				desc = STRINGS[56];
				code = 871502;
				break;
			case 1009:
				desc = STRINGS[51];
				code = 871503;
				break;
			default:
				desc = STRINGS[54];
				break;
			}
		}
		// The callback hears only about failures; on success the caller goes on using the true
		// return value.
		if (failed) {
			BizUtils.postResult(callback, code, desc);
		}
		return !failed;
	}

	/**
	 * Returns false when logged out, without any callback; otherwise it registers and sends a
	 * SyncMessageAction, which has no callback, and returns true.
	 */
	public static boolean sendSyncRequest(Context context, String payload, long syncId) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			return false;
		}
		// Reads a stored boolean flag from the application context, defaulting to false.
		boolean stored = MultiSpHelper.getBoolean(context.getApplicationContext(), STRINGS[8], false);
		// ConnectionHelper is enabled only when BizUtils.isAvailable(STRINGS[7]) holds and the
		// stored flag is still false.
		if (BizUtils.isAvailable(STRINGS[7]) && !stored) {
			ConnectionHelper.setEnabled(context, true);
		}
		BaseCommand request = new SyncMessageAction(payload, syncId, selfId);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
		return true;
	}

	public static void createGroup(long id, boolean permission,
			List<Long> slist, long syncId, BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[11] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// permission and the member list are passed through unchanged, and the list is not copied
		// here.
		BaseCommand request = new CreateGroupMembersAction(id, permission, slist, syncId, selfId);
				
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void createGroupWithMembers(long gid, List<Long> slist, String name,
			long syncId, BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[1] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}
		// Sorts members by user ID
		Collections.sort(slist, new BizUtils.LongComparator());
		
		BaseCommand request = new CreateGroupWithMembersAction(gid, slist, name, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addGroupMembersList(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[26] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Takes only a group id and a list; compare addGroupMembers, which also takes gid.
		BaseCommand request = new AddGroupMembersAction(id, slist, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeGroupMembersList(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[36] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveGroupMembersListAction(id, slist, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addGroupSilence(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[27] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Silencing a list of members follows the same check, register and send steps as the other
		// group list operations.
		BaseCommand request = new AddGroupSilenceAction(id, slist, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeGroupSilence(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[22] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveGroupSilenceAction(id, slist, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void setGroupAdmins(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[12] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Sets admins from a list, with no self-exclusion check; addGroupAdmins and
		// removeGroupAdmins reject a list that contains the caller.
		BaseCommand request = new SetGroupAdminAction(id, slist, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addGroupShield(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[13] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// The shield command takes selfId before syncId, the same order as the chat room list
		// commands below.
		BaseCommand request = new AddGroupShieldAction(id, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeGroupShield(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[47] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveGroupShieldAction(id, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addChatRoomMembers(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[60] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Chat room member additions use the same list-plus-ids layout as the group shield
		// commands.
		BaseCommand request = new AddChatRoomMembersAction(id, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeChatRoomMembers(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[17] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveChatRoomMembersAction(id, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void addChatRoomBlacklist(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[33] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Blacklist changes for a chat room are registered under syncId and sent without a cancel
		// checker.
		BaseCommand request = new AddChatRoomBlacklistAction(id, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeChatRoomBlacklist(long id, List<Long> slist, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[65] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveChatRoomBlacklistAction(id, slist, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Takes only the member list, no group id; which group is affected is left to
	 * AddGroupAdminAction.
	 */
	public static void addGroupAdmins(List<Long> slist, long syncId,
			BasicCallback callback) {
		
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[32] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// contains() boxes selfId to a Long and compares by equals, so a list holding the caller's
		// own id is rejected with INVALID_PARAM_STATUS. Both warnings reuse STRINGS[32].
		if (slist.contains(selfId)) {
			Logger2.warn(TAG, STRINGS[32] + selfId);
			BizUtils.postResult(callback, INVALID_PARAM_STATUS,
					PARAM_ERROR_DESC);
			return;
		}

		BaseCommand request = new AddGroupAdminAction(slist, syncId, selfId);
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void removeGroupAdmins(List<Long> slist, long syncId,
			BasicCallback callback) {

		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[23] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Same self check as addGroupAdmins; both warnings reuse STRINGS[23].
		if (slist.contains(selfId)) {
			Logger2.warn(TAG, STRINGS[23] + selfId);
			BizUtils.postResult(callback, INVALID_PARAM_STATUS,
					PARAM_ERROR_DESC);
			return;
		}

		BaseCommand request = new RemoveGroupAdminAction(slist, syncId, selfId);
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void approveGroupJoin(Collection<GroupApprovalEvent> events,
			long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();

		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[28] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// The events collection is passed as-is; the command gets selfId before syncId.
		BaseCommand request = new ApproveGroupJoinAction(events, selfId, syncId);
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);

	}

	/**
	 * 新建群
	 */
	public static void createGroupWithOptions(String groupName,
			String des, Integer permission, int option2, int option1,
			String extra_info, long syncId, CreateGroupCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[3] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// The constructor receives option1 before option2, the reverse of this method's parameter
		// order. The callback is a CreateGroupCallback posted through the same
		// BizUtils.postResult.
		BaseCommand request=new CreateGroupActionWithOptions(groupName, des, permission, option1, option2,
            extra_info, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);

	}

	public static void updateUserSetting(long id, int value, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[37] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// id and value are forwarded unchanged; only the login check happens here.
		BaseCommand request = new UpdateUserSettingAction(id, value, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void updateGroupField(long id, int field, String value, long syncId,
			BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[29] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// field selects what is updated and value carries the new text; neither is checked here.
		BaseCommand request = new UpdateGroupFieldAction(id, field, value, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void exitGroup(long gid, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[58] + selfId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Leaving a group needs only gid; the command is registered under syncId.
		BaseCommand request = new ExitGroupAction(gid, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void getGroupInfo(long gid, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			// The auth warning here logs the group id rather than selfId.
			Logger2.warn(TAG, STRINGS[59] + gid);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new GetGroupInfoAction(gid, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void getGroupMembers(long gid, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			// Logs gid on the auth failure, like getGroupInfo.
			Logger2.warn(TAG, STRINGS[4] + gid);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new GetGroupMembersAction(gid, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void dissolveGroup(long gid, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[30] + gid);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Dissolving needs only gid; there is no local check of ownership.
		BaseCommand request = new DissolveGroupAction(gid, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void getFriendInfo(long userId, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			// Logs the requested userId on the auth failure.
			Logger2.warn(TAG, STRINGS[9] + userId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		BaseCommand request = new GetFriendInfoAction(userId, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void deleteFriend(long userId, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[16] + userId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Deleting oneself is rejected with INVALID_PARAM_STATUS.
		if (selfId == userId) {
			Logger2.warn(TAG, STRINGS[15] + selfId);
			BizUtils.postResult(callback, INVALID_PARAM_STATUS,
					PARAM_ERROR_DESC);
			return;
		}

		BaseCommand request = new DeleteFriendAction(userId, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void acceptFriendInvitation(long userId, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[75] + userId);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Accepting one's own invitation is rejected the same way as deleteFriend.
		if (selfId == userId) {
			Logger2.warn(TAG, STRINGS[74] + selfId);
			BizUtils.postResult(callback, INVALID_PARAM_STATUS,
					PARAM_ERROR_DESC);
			return;
		}

		BaseCommand request = new AcceptFriendInvitationAction(userId, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void declineFriendInvitation(long userId, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[35]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// Declining one's own invitation is rejected before any command is built.
		if (userId == selfId) {
			Logger2.warn(TAG, STRINGS[34] + selfId);
			BizUtils.postResult(callback, INVALID_PARAM_STATUS,
					PARAM_ERROR_DESC);
			return;
		}

		BaseCommand request = new DeclineFriendInvitationAction(userId, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	public static void exitChatRoom(long roomId, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[77]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}

		// The chat room command takes selfId before syncId.
		BaseCommand request = new ExitChatRoomAction(roomId, selfId, syncId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Periodically reports the sync state while a user is logged in.
	 */
	private static final class HeartbeatHandler extends Handler {

		/**
		 * Two entries decoded with the same key set; entry 1 serves as the log tag and entry 0 as
		 * the message.
		 */
		private static final String[] HANDLER_STRINGS = {
				decode("", 98, 113, 37, 101, 64),
				decode("", 98, 113, 37, 101, 64)
		};
		
		HeartbeatHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(android.os.Message msg) {
			// Only MSG_HEARTBEAT does work; every message, including this one, still reaches
			// super.handleMessage.
			if (msg.what == MSG_HEARTBEAT) {
				Logger2.warn(HANDLER_STRINGS[1], HANDLER_STRINGS[0]);
				// The report runs on Task so the main looper is not blocked by building and
				// sending it.
				Task.submit(new Callable<Object>() {
					@Override
					public final Object call() throws Exception {
						long userId = CurrentUser.getUserId();
						Context context = ApplicationHolder.context;
						// Arguments map by position: notify user id as id, notify group id as
						// peerId, notify message id as count, notify count as gensor, and a fresh
						// sync id as ctime.
						RequestDispatcher.notifyUserEventWithCount(
								CurrentUser.getNotifyUserId(userId),
								CurrentUser.getNotifyGroupId(userId),
								CurrentUser.getNotifyMsgId(userId),
								CurrentUser.getNotifyCount(),
								BizUtils.getSyncId());
						// Reschedules itself 300000 ms after each report finishes, so the period
						// drifts by the queue and send time. The loop runs until
						// removeMessages(MSG_HEARTBEAT) is called.
						HeartbeatHandler.this.sendEmptyMessageDelayed(MSG_HEARTBEAT, 300000);
						return (null);
					}
				});
			}

			super.handleMessage(msg);
		}
	}

	public static void sendConversationMessage(Conversation namespace, int count, long syncId) {
		long selfId = CurrentUser.getUserId();
		// Returns with only an error log, no callback, when logged out or when count is 0.
		if (selfId == 0 || count == 0) {// Not logged in or nothing to report
			Logger2.error(TAG, STRINGS[42] + selfId + STRINGS[40] + count);
			return;
		}
		BaseCommand request;
		long tagetId;
		int targetType = 0;
		Object target = namespace.getTargetInfo();
		// single sends type 3 with the user id and group sends type 4 with the group id; chatroom
		// returns without sending, and any other type sends type 0 with id 0.
		switch (namespace.getType()) {
			case single:
				targetType = 3;
				tagetId = ((UserInfo)target).getUserID();
				break;
			case group:
				targetType = 4;
				tagetId = ((GroupInfo)target).getGroupID();
				break;
			case chatroom:
				Logger2.info(TAG, STRINGS[41]);
				return;
			default:
				tagetId = 0;
		}
		// No pendingRequests entry and no callback, so nothing waits for a reply to this receipt.
		request =  new SendReadReceiptAction(tagetId, targetType, count, syncId, selfId);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Does nothing when the user id is already 0, so callers must invoke it before the id is
	 * reset, as clearSession does.
	 */
	public static void shutdownManagers() {
		long uid = CurrentUser.getUserId();
		if (0 != uid) {
			Logger2.debug(TAG, STRINGS[10]);
			// Removes queued heartbeats; a report already submitted to Task still runs and
			// schedules the next one.
			mHeartbeatHandler.removeMessages(MSG_HEARTBEAT);
			ConversationSync.getInstance().reset();
			RoamingSync.getInstance().reset();
		}
	}

	/**
	 * Clearing an executor's queue drops tasks that have not started; running tasks continue. Each
	 * cast throws ClassCastException if that executor is not a ThreadPoolExecutor.
	 */
	private static void clearRequestQueues() {
		((ThreadPoolExecutor) Task.executor).getQueue().clear();
		// Transaction state is cleared between the Task queue and the download queue.
		Transaction.clear();
		((ThreadPoolExecutor) MediaDownloader.executor).getQueue().clear();
		((ThreadPoolExecutor) AbstractTask.httpTaskExecutor).getQueue()
				.clear();
	}


	public static void sendByteStringMessage(ByteString message,
			boolean needReceipt,
			final RequestCallback<ByteString> callback) {
		long id = CurrentUser.getUserId();
		if (id == 0) {
			Logger2.warn(TAG, STRINGS[43]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}
		// A null payload is reported as status 871301 after the login check, so an unauthenticated
		// caller always gets AUTH_ERROR_STATUS first.
		if (message == null) {
			Logger2.fatal(TAG, STRINGS[44]);
			BizUtils.postResult(callback, 871301,
					STRINGS[45]);
			return;
		}
		// The only request here that generates its own sync id instead of receiving one.
		long syncId = BizUtils.getSyncId();

		// needReceipt and the raw ByteString go into the command unchanged.
		BaseCommand request = new RawPayloadCommand(id, syncId, needReceipt, message);
		
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void createChatRoom(ChatRoomInfo info,
			long syncId, RequestCallback<Conversation> callback) {
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[66]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
		}
		// The callback is typed RequestCallback<Conversation>, unlike the BasicCallback used by
		// most methods.
		BaseCommand request = new CreateChatRoomAction(info, selfId, syncId);
		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(request, null);
	}

	public static void updateChatRoomInfo(String attribute, String val,
			long gid, long syncId, BasicCallback callback) {
		long selfId = CurrentUser.getUserId();
		
		if (selfId == 0) {
			Logger2.warn(TAG, STRINGS[61]);
			BizUtils.postResult(callback, AUTH_ERROR_STATUS,
					AUTH_ERROR_DESC);
			return;
	
		}

		// gid moves to the front of the constructor; attribute and value follow in call order.
		BaseCommand request = new UpdateChatRoomInfoAction(gid, attribute, val, syncId, selfId);

		request.setCallback(callback);
		pendingRequests.put(syncId, request);
		MessageDispatcher.sendRequest(request, null);
	}

	/**
	 * Schedules the first heartbeat unless one is already pending.
	 */
	public static void startHeartbeat() {
		// Prevents a second parallel chain: only one MSG_HEARTBEAT may be queued at a time.
		if (mHeartbeatHandler.hasMessages(MSG_HEARTBEAT)) {
			return;
		}

		long uid = CurrentUser.getUserId();
		if (0 != uid) {
			Logger2.debug(TAG, STRINGS[31]);
			// The first beat runs 2000 ms after the start; later ones follow the 300000 ms
			// reschedule in handleMessage.
			mHeartbeatHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 2000);
		}
	}

	/**
	 * Reschedules the pending heartbeat with a 30 second delay.
	 */
	public static void stopHeartbeat() {
		long uid = CurrentUser.getUserId();
		if (0 != uid) {
			// Removing first means only one delayed beat is left queued afterwards.
			mHeartbeatHandler.removeMessages(MSG_HEARTBEAT);
			Logger2.debug(TAG, STRINGS[63]);
			// 300 * 100 = 30000 ms; once that beat runs, handleMessage returns to the 300000 ms
			// cycle, so the chain continues rather than ending.
			mHeartbeatHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT,
					300 * 100);
		}
	}

	public static void login(final Context context, final String username, final String password,
			final long syncId, final BasicCallback callback) {
		// Everything runs on Task, so the up to 30 seconds of polling in checkInitState never
		// blocks the caller.
		Task.submit(new Callable<Object>() {
			@Override
			public final Object call() throws Exception {
				// On failure checkInitState has already posted the error, so this just returns.
				if (!checkInitState(context, callback)) {
					return null;
				}
				// A new login happens only for a different username; the same username gets code 0
				// with SAME_USER_DESC and no request.
				if (!username.equals(CurrentUser.getUsername())) {
					clearRequestQueues();
					ConversationStore.clear();
					// clearSession empties pendingRequests and resets the user, which is why the
					// login command is registered only after it.
					clearSession();
					// Only the result of StringHelper.hash is placed in the command; the plain
					// password is not passed on.
					String hashedPassword = StringHelper.hash(password);
					BaseCommand request = new LoginAction(username, hashedPassword,
							JMessageClient.getSdkVersionString(), syncId);
					request.setCallback(callback);
					// Registered after the teardown above; if registered earlier, clearSession
					// would remove this entry.
					pendingRequests.put(syncId, request);
					MessageDispatcher.sendRequest(request, null);
					return null;
				}
				BizUtils.postResult(callback, 0, SAME_USER_DESC);
				return null;
			}
		});
	}

	public static void uploadFile(final FileUploadResult fileResult,
                                        final BasicCallback callback, final long syncId) {

		// The auth failure here is posted without a log line, as in sendMessageWithAttachment.
		long selfId = CurrentUser.getUserId();
		if (selfId == 0) {
			BizUtils.postResult(callback, AUTH_ERROR_STATUS, AUTH_ERROR_DESC);
			return;
		}

		// A null upload result is reported as status 871320 with STRINGS[25].
		if (fileResult == null) {
			Logger2.error(TAG, STRINGS[24]);
			BizUtils.postResult(callback, 871320, STRINGS[25]);
			return;
		}

		UploadFileAction action = new UploadFileAction(selfId, fileResult, syncId);
		action.setCallback(callback);
		// Registered under syncId like the other callback-bearing commands, then sent without a
		// cancel checker.
		pendingRequests.put(syncId, action);
		Context context = ApplicationHolder.context;
		MessageDispatcher.sendRequest(action, null);

	}
}
