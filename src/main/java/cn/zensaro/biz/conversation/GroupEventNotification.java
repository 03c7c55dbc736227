/*
 * Builds group event notifications, such as members being added, on top of the SDK's event
 * notification content. The create factory turns user IDs into display names through
 * BizUtils.getGroupMemberNames. It flags whether the current user is among the affected users, and
 * it collects names of other added members while leaving out the operator and the current user.
 * The constructors chain into a private one that fixes the content type, so every instance reports
 * eventNotification. create returns null and logs a warning when either input list is empty.
 */
package cn.zensaro.biz.conversation;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.core.log.Logger2;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ContentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupEventNotification extends EventNotificationContent {
    private static final String strings;
    /**
     * Log tag set to the simple class name; create uses it for its warning when the input lists
     * are empty.
     */
    private static final String tag;

    static {
        // Decodes the obfuscated string with a rotating five-value XOR key.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                int j = i;
                while (true) {
                    char c = chars[i];
                    int keyIndex = j % 5;
                    chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 72 : 7 : 71 : 22 : 10));
                    j++;
                    if (length != 0) {
                        break;
                    }
                    i = length;
                }
                i = j;
            } while (length > i);
        }

        strings = (new String(chars)).intern();
        tag = GroupEventNotification.class.getSimpleName();
    }

    private GroupEventNotification(long groupId, long operator,
            EventNotificationContent.EventNotificationType type, List<String> userNames,
            List<String> userDisplayNames, boolean isContainsMyself) {
        groupID = groupId;
        this.operator = operator;
        eventNotificationType = type;
        this.userNames = userNames;
        this.userDisplayNames = userDisplayNames;
        this.isContainsMyself = isContainsMyself;
        contentType = ContentType.eventNotification;
    }

    public GroupEventNotification(long groupId, long operator,
            EventNotificationContent.EventNotificationType type, List<String> userNames,
            List<String> userDisplayNames, boolean isContainsMyself,
            List<String> otherMemberDisplayNames) {
        this(groupId, operator, type, userNames, userDisplayNames, isContainsMyself);
        this.otherMemberDisplayNames = otherMemberDisplayNames;
    }

    /**
     * Leaves both name lists and the other-member names null, and carries a single member's
     * display name in extra instead.
     */
    public GroupEventNotification(long groupId, long operator,
            EventNotificationContent.EventNotificationType type, boolean isContainsMyself,
            String memberDisplayName) {
        this(groupId, operator, type, null, null, isContainsMyself, null);
        extra = memberDisplayName;
    }

    /**
     * addedUserIds may be null; for group_member_added, a non-null set passed in is changed in
     * place because userIds are added to it.
     */
    public static GroupEventNotification create(long groupId, long operator,
            EventNotificationContent.EventNotificationType type, List<Long> userIds,
            List<String> userNames, Set<Long> addedUserIds) {
        Set addedUserIdSet = addedUserIds;
        // Both lists must be non-empty; otherwise it logs a warning and returns null, so callers
        // have to handle a null result.
        if (!userIds.isEmpty() && !userNames.isEmpty()) {
            // For group_member_added, userIds join the added set; for other types, a null
            // addedUserIds stays null and no other-member names are built.
            if ((type == EventNotificationContent.EventNotificationType.group_member_added)) {
                if (addedUserIdSet == null) {
                    addedUserIdSet = new HashSet(userIds);
                } else {
                    addedUserIdSet.addAll(userIds);
                }
            }

            List userDisplayNames = BizUtils.getGroupMemberNames(groupId, userIds);
            // Checks userIds, not userNames, for the current UID, so the flag is set when the
            // current user is one of the affected users.
            boolean isContainsMyself = userIds.contains(CurrentUser.getUid());
            List otherMemberDisplayNames = null;
            if (addedUserIdSet != null) {
                ArrayList addedUserIdList = null;
                // Caps the lookup at 300 IDs: for a set of 350, toArray fills a Long[350] and
                // copyOf keeps the first 300 in the set's iteration order.
                if ((addedUserIdSet.size() > 300)) {
                    Long[] array = new Long[addedUserIdSet.size()];
                    addedUserIdSet.toArray(array);
                    addedUserIdList = new ArrayList(Arrays.asList(Arrays.copyOf(array, 300)));
                } else {
                    addedUserIdList = new ArrayList(addedUserIdSet);
                }

                // Long.valueOf selects List.remove(Object); a raw long would call remove(int
                // index) and drop an element by position. Example: userIds [5, 7], operator 5,
                // current UID 7, type added with a null set leaves an empty list here.
                addedUserIdList.remove(Long.valueOf(operator));
                addedUserIdList.remove(Long.valueOf(CurrentUser.getUid()));
                otherMemberDisplayNames = BizUtils.getGroupMemberNames(groupId, addedUserIdList);
            }

            return new GroupEventNotification(groupId, operator, type, userNames,
                    userDisplayNames, isContainsMyself, otherMemberDisplayNames);
        }

        Logger2.warn(tag, strings);
        return null;
    }

    public final void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public List<String> getOtherMemberDisplayNames() {
        return this.otherMemberDisplayNames;
    }

    @Override
    public List<String> getUserDisplayNames() {
        return this.userDisplayNames;
    }
}
