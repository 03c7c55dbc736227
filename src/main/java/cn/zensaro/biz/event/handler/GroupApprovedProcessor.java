/*
 * Turns a group-approval event into a member-added notice in the group's conversation.
 * handleResult first hands the raw event to GroupApprovedNotificationEvent. handleApproval then
 * works out the group's full member id set, either from a GetGroupInfoTask fetch or from
 * GroupCache, and passes it with the accepted ids and names to sendMemberAddedEvent. That method
 * builds the notification and posts it as a received message through MessageNotifier, unless
 * GroupDao returns a nonzero value for the group. The strings array, filled once by the static
 * block, supplies the log text, message arguments and GroupDao key.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupEventNotification;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.conversation.GroupMemberDetail;
import cn.zensaro.biz.group.GroupDao;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupApprovedProcessor extends GroupEventHandler{
	private static final String tag = GroupApprovedProcessor.class.getSimpleName();
	
	public GroupApprovedProcessor(MessageProto.GroupEventData approvedEvent) {
		super(approvedEvent);
	}

	/**
	 * The lock is on this processor instance, so two calls on the same object do not run this body
	 * at once. The event's sender, group id, event id (as version), accepted member ids with their
	 * names, event time and custom text all arrive here.
	 */
	private synchronized void handleApproval(long senderId, long groupId,
			long version, List<Long> acceptedMemberList, List<String> acceptedMemberNames, long time,
			String custom) {
        // A user id of 0 is excluded from the membership test below, so with id 0 only an
        // incomplete cache starts the fetch.
        long myUid = CurrentUser.getUserId();
        // The current user joined, or the cached group is incomplete: reload the group first
        if ((0 != myUid && acceptedMemberList.contains(myUid)) || GroupCache.getInstance().isGroupIncomplete(groupId)) {
            Logger2.verbose(tag, strings[0]);
            new GetGroupInfoTask(groupId, new GetGroupInfoCallback(false) {
                @Override
                public final void gotResult(int status, String desc, GroupInfo groupInfo) {
                    Set<Long> memberIds;
                    // On success the fetched member set is used as is and GroupCache is not
                    // changed here. The result is cast to GroupInfo2, so the task must deliver
                    // that subclass.
                    if(status == 0){
                        memberIds = ((GroupInfo2) groupInfo).getMemberIds() ;
                    }else{
                        // On failure the callback falls back to the cached group, exactly as the
                        // no-fetch branch below does.
                        GroupInfo2 groupInfo2 = GroupCache.getInstance().getGroup(groupId);
                        if(groupInfo2 != null){
                            memberIds = groupInfo2.getMemberIds();
                            // The accepted ids are merged into the set returned by getMemberIds,
                            // and duplicates collapse because it is a Set. Each newcomer gets a
                            // detail stamped with time/1000; integer division drops the remainder,
                            // e.g. 1700000000123 becomes 1700000000.
                            memberIds.addAll(acceptedMemberList);
                            // A LinkedHashMap keeps the accepted-list order when the details reach
                            // addGroupMembers.
                            Map<Long, GroupMemberDetail> memberDetails = new LinkedHashMap<Long, GroupMemberDetail>();
                            for (Long key : acceptedMemberList)
                                memberDetails.put(key, new GroupMemberDetail(key, time/1000));
                            GroupCache.getInstance().addGroupMembers(groupId, memberDetails);
                        }else{
                            // With no cached group, the member set holds only the newcomers, e.g.
                            // accepted ids 7 and 9 give {7, 9}.
                            memberIds = new HashSet<Long>(acceptedMemberList);
                        }
                    }
                    // The notice is sent from inside the callback, so it always follows the
                    // fetch's outcome, whichever way that went.
                    sendMemberAddedEvent(senderId, groupId, version, time, acceptedMemberList,
                            acceptedMemberNames, memberIds, custom);
                }
            }, true, true, true, false).execute();
        } else {
            // No fetch is needed here, so the same cache merge runs inline before the notice is
            // sent.
            GroupInfo2 groupInfo = GroupCache.getInstance().getGroup(groupId);
            Set<Long> memberIds;
            if (groupInfo != null) {
                memberIds = groupInfo.getMemberIds();
                memberIds.addAll(acceptedMemberList);
                Map<Long, GroupMemberDetail> memberDetails = new LinkedHashMap<Long, GroupMemberDetail>();
                for (Long key : acceptedMemberList)
                    memberDetails.put(key, new GroupMemberDetail(key, time/1000));
                GroupCache.getInstance().addGroupMembers(groupId, memberDetails);
            } else {
                memberIds = new HashSet<Long>(acceptedMemberList);
            }

            sendMemberAddedEvent(senderId, groupId, version, time, acceptedMemberList,
                    acceptedMemberNames, memberIds, custom);
        }
	}

    /**
     * This method keeps no state of its own. fullMembers is the whole membership, while
     * acceptedMemberList and acceptedMemberNames cover only the newcomers.
     */
    private static void sendMemberAddedEvent(long senderId, long groupId, long version, long time,
                                      List<Long> acceptedMemberList, List<String> acceptedMemberNames,
                                      Set<Long> fullMembers, String custom) {
        GroupEventNotification msgNotification = GroupEventNotification.create(groupId, senderId,
                EventNotificationContent.EventNotificationType.group_member_added,
                acceptedMemberList, acceptedMemberNames, fullMembers);
        ConversationImpl conversation = ConversationManager.getInstance()
                .getOrCreateGroupConversation(groupId);

        // Any nonzero value for key strings[3] suppresses the notice entirely, even though
        // getOrCreateGroupConversation may already have created a conversation.
        int shieldResult =  GroupDao.getIntByGroup(groupId, strings[3]);

        // If getOrCreate returned null, a plain lookup is tried once more, but only when the
        // notice would actually be posted.
        if(conversation == null && shieldResult == 0 && msgNotification != null)
            conversation = ConversationManager.getInstance().getGroupConversation(groupId);

        if(conversation != null && shieldResult == 0){
            if(msgNotification != null){

                // The event's extra text is attached before the message is created, so it travels
                // with the message.
                msgNotification.setCustom(custom);

                // The event id, passed in as version, and the event time become the received
                // message's version and time.
                Message m = conversation.createReceiveMessage(msgNotification, "", strings[1], "",
                        time, version, "");
                MessageNotifier.getInstance();
                MessageNotifier.postMessageEvent(0, strings[2], m);
            }
        }
    }

	@Override
	protected final void handleResult(List<String> userNames) {
		// This call comes before handleApproval, so the approved event is handed on before any
		// member-added message is built.
		GroupApprovedNotificationEvent.processAndSendGroupApprovedEvent(data);

		// The event's extra bytes are read as UTF-8 to form the custom text. fromUid is the
		// sender, and toUidList holds the accepted members.
		handleApproval(data.getFromUid(), data.getGid(),
				data.getEventId(), data.getToUidList(),
				userNames, data.getCtime(), data.getExtra().toStringUtf8());
	}

    /**
     * This array is set once at class load by the block below. Index 0 is verbose log text, 1 and
     * 2 are message arguments, and 3 is the GroupDao key.
     */
    private static final String[] strings;

    static {
        // The entries are built one pass per slot. Each pass takes the text held in encoded,
        // combines every character with one of five key values chosen by position modulo 5,
        // interns the result and stores it. The stage counter moves through slots 0, 1, 2 and 3 in
        // order, and the labelled break ends the outer loop after slot 3.
        String[] ss = new String[4];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean pending = length <= 1;
            while (true) {
                if (pending) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 11;
                            break;
                        case 1:
                            key = 84;
                            break;
                        case 2:
                            key = 46;
                            break;
                        case 3:
                            key = 109;
                            break;
                        default:
                            key = 126;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    pending = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    if (stage != 0) {
                        if (stage != 1) {
                            if (stage != 2) {
                                ss[slot] = value;
                                encoded = "";
                                stage = 0;
                                slot = 1;
                                break;
                            }
                            ss[slot] = value;
                            break decoding;
                        }
                        ss[slot] = value;
                        encoded = "";
                        stage = 2;
                        slot = 3;
                        break;
                    }
                    ss[slot] = value;
                    encoded = "";
                    stage = 1;
                    slot = 2;
                    break;
                }
                pending = true;
            }
        }
        strings = ss;
    }
}
