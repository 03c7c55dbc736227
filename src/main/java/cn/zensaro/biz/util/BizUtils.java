/*
 * Shared helpers for the SDK's business layer. The request guards (checkRequestReady,
 * checkRequestUser, checkNotNull, checkNotEmpty) log an API error and, where a callback is given,
 * post an error code to it. postResult and dispatchResult deliver callback results, either on the
 * caller's thread or through an executor picked by each callback's own thread preference. Other
 * helpers estimate server time, resolve member display names from the group and user caches, trim
 * large id sets and hand out sync ids. The comparators are raw types that cast their arguments, so
 * they must only sort lists of the matching element type.
 */
package cn.zensaro.biz.util;

import android.text.TextUtils;

import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.conversation.GroupMemberDetail;
import cn.zensaro.biz.model.InternalUserInfo;
import cn.zensaro.biz.store.ConversationStore;
import cn.zensaro.biz.group.ChatroomCache;
import cn.zensaro.biz.sync.GroupSyncCache;
import cn.zensaro.network.nativehttp.client.NativeHttp;
import cn.zensaro.support.log.Logger;
import cn.zensaro.support.task.TaskExecutors;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class BizUtils {

    /**
     * Created lazily by getHttpClient and then reused by every later caller.
     */
    private static NativeHttp httpClient;
    /**
     * Message strings used in logs and callback descriptions, looked up by position; entry 1
     * serves as the log tag in every log call in this class.
     */
    private static final String[] z;

    // Decodes the obfuscated message strings
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        char[] key = {8, 27, 9, 104, 67};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        z = decoded;
    }

    /**
     * Synchronized so two threads calling at once cannot each build a client; the current user's
     * context is read only on the first call.
     */
    public static synchronized NativeHttp getHttpClient() {
        if (null == httpClient) {
            httpClient = new NativeHttp(CurrentUser.getContext());
        }
        return httpClient;
    }

    /**
     * Adds the local time elapsed since the server time was cached. For example, a server time of
     * 1,000,000 cached at local 900,000 and read at local 905,000 gives 1,005,000.
     */
    public static long getServerTime() {
        long serverTime = CurrentUser.getServerTime();
        long curTime = CurrentUser.getTimeCachedAt();
        Logger.info(z[1],
                new StringBuilder(z[3]).append(serverTime).append(z[4]).append(curTime).toString());
        return serverTime + (System.currentTimeMillis() - curTime);
    }

    /**
     * Falls back to plain user names when the ids are null or the group is not cached. Otherwise a
     * group member's display name takes precedence, then the cached user's display name. Ids found
     * in neither place are skipped, so the result can be shorter than memberIds.
     */
    public static List<String> getGroupMemberNames(long gId,
            List<Long> memberIds) {
        GroupInfo2 groupInfo2 = GroupCache.getInstance().getGroup(gId);

        if (memberIds == null || groupInfo2 == null) {
            return getUserNames(memberIds);
        }

        List<String> names = new ArrayList<String>();
        for (long uId : memberIds) {
            GroupMemberInfo memberInfo = groupInfo2.getMemberInfo(uId);
            if (memberInfo != null) {
                names.add(memberInfo.getDisplayName());
            } else {
                InternalUserInfo userInfo = UserInfoCache.getInstance()
                        .getUser(uId);
                if (userInfo == null) {
                    continue;
                }
                names.add(userInfo.getDisplayName(true));
            }
        }
        return names;
    }

    /**
     * Returns an empty list for null ids. Each cached user is cast to InternalUserInfo, so the
     * cache must hold only that type.
     */
    private static List<String> getUserNames(List<Long> memberIds) {
        List<String> names = new ArrayList<String>();
        if (memberIds != null) {
            List<UserInfo> userInfos = UserInfoCache.getInstance().getUsers(
                    memberIds);
            for (UserInfo userInfo : userInfos) {
                names.add(((InternalUserInfo) userInfo).getDisplayName(true));
            }
        }
        return names;
    }

    /**
     * Progress is reported with status 0 and the progress value as extra data. Nothing happens if
     * no progress callbacks are registered for this target, app key and message.
     */
    public static void notifyProgress(final String targetName,
            final String appKey, final int msgId, final double progress) {
        Collection<ProgressUpdateCallback> pCallbacks = CallbackRegistry
                .getProgressCallbacks(targetName, appKey, msgId);
        if (pCallbacks == null) {
            return;
        }
        for (final ProgressUpdateCallback callback : pCallbacks) {
            // Each callback declares whether it must run on the UI thread, so the executor is
            // chosen per callback.
            Executor executor = callback.isRunInUIThread() ? TaskExecutors.UI_EXECUTOR
                    : TaskExecutors.BACKGROUND_EXECUTOR;
            TaskExecutors.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        // postResult schedules again on the same kind of executor, so gotResult
                        // runs after a second hand-off. Failures thrown while posting are logged
                        // rather than propagated, so one callback cannot stop the others.
                        postResult(callback, 0, z[0], progress);
                    } catch (Throwable t) {
                        Logger.warn(z[1], z[2], t);
                    }
                    return null;
                }
                // This task's own string table, separate from the outer one; its entries 1 and 2
                // are the tag and text of the warning above.
                private static final String[] z;

                // Decodes the obfuscated message strings
                static {
                    String[] encoded = {"", "", ""};
                    char[] key = {116, 11, 110, 114, 18};
                    String[] decoded = new String[encoded.length];
                    for (int n = 0; n < encoded.length; n++) {
                        char[] chars = encoded[n].toCharArray();
                        int i = 0;
                        do {
                            chars[i] = (char) (chars[i] ^ key[i % 5]);
                            i++;
                        } while (i < chars.length);
                        decoded[n] = new String(chars).intern();
                    }
                    z = decoded;
                }
            }
            , executor);
        }
    }

    /**
     * The callbacks are looked up before their registry entry is removed, so they can still be
     * notified after unregistering. The conversation record for this message is removed whether or
     * not any callbacks exist.
     */
    public static void finishCallbacks(String targetName, String appKey,
            ConversationType type, int msgId, int code, String desc) {
        Collection<BasicCallback> callbacks = CallbackRegistry
                .getBasicCallbacks(targetName, appKey, msgId);
        CallbackRegistry.unregister(targetName, appKey, msgId);

        ConversationStore.removeConversation(targetName, appKey, type, msgId);

        if (callbacks != null) {
            for (BasicCallback callback : callbacks) {
                postResult(callback, code, desc);
            }
        }
    }

    /**
     * Acts only above 500 entries. It keeps the elements from position 300 onward in the set's
     * iteration order, so 501 entries shrink to 201. A targetName starting with either of two
     * prefixes also marks the matching group-sync or chatroom cache as trimmed. targetName must be
     * non-null whenever the set is oversized.
     */
    public static void trimOversizedSet(Set<Long> oversizedSet, String targetName) {
        if (500 < oversizedSet.size()) {
            Logger.info(z[1], new StringBuilder(z[13]).append(oversizedSet.size()).toString());
            List<Long> tempList = new ArrayList<Long>(oversizedSet);
            oversizedSet.retainAll(tempList.subList(300, tempList.size()));

            if (targetName.startsWith(z[11]))
                GroupSyncCache.markTrimmed(targetName);
            else if (targetName.startsWith(z[14])) {
                ChatroomCache.markTrimmed(targetName);
            }
            Logger.info(z[1], new StringBuilder(z[12]).append(oversizedSet.size()).toString());
        }
    }

    /**
     * Always asynchronous; use dispatchResult with sync set to true to run on the caller's thread.
     */
    public static void postResult(BasicCallback callback, int status, String desc, Object... extraData) {
        dispatchResult(false, callback, status, desc, extraData);
    }

    /**
     * A null callback is only logged. When sync is true, gotResult runs before this method
     * returns.
     */
    public static void dispatchResult(boolean sync, final BasicCallback callback,final int err,final String desc, final Object... extraData) {
        if (null != callback) {
            if (sync) {
                invokeCallback(callback, err, desc, extraData);
            } else {
                Executor executor = callback.isRunInUIThread() ? TaskExecutors.UI_EXECUTOR
                        : TaskExecutors.BACKGROUND_EXECUTOR;
                TaskExecutors.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        invokeCallback(callback, err, desc, extraData);
                        return null;
                    }
                }, executor);
            }
        } else {
            Logger.info(z[1], z[2]);
        }
    }

    /**
     * Exceptions thrown by the caller's callback are logged and swallowed, so they never reach the
     * executor or the caller.
     */
    private static void invokeCallback(BasicCallback callback, int status,
            String desc, Object... extraData) {
        try {
            callback.gotResult(status, desc, extraData);
        } catch (Exception e) {
            Logger.error(z[1], new StringBuilder(z[20]).append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    /**
     * A uid of 0 means no user is logged in.
     */
    public static boolean checkUserId(String methodName) {
        if (0 == CurrentUser.getUid()) {
            Logger.apiError(z[1], new StringBuilder().append(methodName).append(z[10]).toString());
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: SDK initialized (871308), connected (871310), user logged in
     * (871300). Only the first failure is posted, and callers should stop when this returns false.
     */
    public static boolean checkRequestReady(String methodName,
            BasicCallback callback) {
        if (!checkInitialized(methodName)) {
            postResult(callback, 871308, z[6]);
            return false;
        }

        if (!CurrentUser.isConnected()) {
            postResult(callback, 871310, z[5]);
            return false;
        }

        if (!checkUserId(methodName)) {
            postResult(callback, 871300, z[7]);
            return false;
        }
        return true;
    }

    /**
     * Same as checkRequestReady but without the connection check, for calls that can work offline.
     */
    public static boolean checkRequestUser(String methodName,
            BasicCallback callback) {
        if (!checkInitialized(methodName)) {
            postResult(callback, 871308, z[6]);
            return false;
        }

        if (!checkUserId(methodName)) {
            postResult(callback, 871300, z[7]);
            return false;
        }
        return true;
    }

    /**
     * Initialization is judged solely by whether the application context has been stored.
     */
    public static boolean checkInitialized(String methodName) {
        if (null == ApplicationHolder.appContext) {
            Logger.apiError(z[1], new StringBuilder().append(methodName).append(z[0]).toString());
            return false;
        }
        return true;
    }

    /**
     * Only the first value is inspected, so callers pass the single parameter to test. A
     * collection value must also pass checkCollectionSize. Calling with no values throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean checkNotNull(String paramName, Object... paramValues) {
        for (int i = 0; i <= 0; ++i) {
            if (paramValues[0] == null) {
                Logger.apiError(z[1], new StringBuilder().append(paramName).append(z[19]).toString());
                return false;
            }

            // If paramValues is a collection, then check if exceed maximum
            if (paramValues[0] instanceof Collection) {
                if (!checkCollectionSize(paramName, (Collection) paramValues[0])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Rejects null, empty and whitespace-only strings, logging the index of the first bad one. An
     * empty argument list is also rejected.
     */
    public static boolean checkNotEmpty(String paramName, String... paramValues) {
        if (paramValues.length > 0) {
            for (int i = 0; i <= paramValues.length - 1; ++i) {
                if (TextUtils.isEmpty(paramValues[i])
                        || TextUtils.isEmpty(paramValues[i].trim())) {
                    Logger.apiError(z[1], new StringBuilder().append(paramName).append(z[16]).append(i).append(z[18]).toString());
                    return false;
                }
            }
        } else {
            Logger.apiError(z[1], new StringBuilder().append(paramName).append(z[17]).toString());
            return false;
        }

        return true;
    }

    /**
     * Fails for an empty collection, for one containing null (without logging), or for one with
     * more than 500 elements, the same ceiling that trimOversizedSet uses.
     */
    private static boolean checkCollectionSize(String paramName,
            Collection... paramValues) {
        for (int i = 0; i <= 0; ++i) {
            if (paramValues[0].isEmpty()) {
                Logger.apiError(z[1], new StringBuilder().append(paramName).append(z[8]).toString());
                return false;
            }
            if (paramValues[0].contains(null)) {
                return false;
            }
            if (500 < paramValues[0].size()) {
                Logger.apiError(z[1], new StringBuilder().append(paramName).append(z[9]).toString());
                return false;
            }
        }

        return true;
    }

    /**
     * Synchronized so each caller gets and logs its own id in order.
     */
    public static synchronized long getSyncId() {
        long syncId = CurrentUser.nextSyncId();
        Logger.info(z[1], new StringBuilder(z[15]).append(syncId).toString());
        return syncId;
    }

    /**
     * Sorts by ascending user id.
     */
    public static final class UserIdComparator implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            UserInfo info = (UserInfo) o;
            UserInfo info1 = (UserInfo) o1;
            if (info.getUserID() > info1.getUserID()) {
                return 1;
            }
            if (info.getUserID() < info1.getUserID()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Sorts newest ctime first and breaks ties by ascending user id.
     */
    public static final class BlacklistComparator implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            JsonModels.BlacklistEntity entity = (JsonModels.BlacklistEntity) o;
            JsonModels.BlacklistEntity entity1 = (JsonModels.BlacklistEntity) o1;
            if (entity.ctime > entity1.ctime) {
                return -1;
            }
            if (entity.ctime < entity1.ctime) {
                return 1;
            }
            if (entity.userInfo.getUserID() > entity1.userInfo.getUserID()) {
                return 1;
            }
            if (entity.userInfo.getUserID() < entity1.userInfo.getUserID()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Sorts by higher top time first, then by newer creation time; announcements equal in both
     * compare as 0.
     */
    public static final class AnnouncementComparator implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            GroupAnnouncement announcement = (GroupAnnouncement) o;
            GroupAnnouncement announcement1 = (GroupAnnouncement) o1;
            if (announcement.getTopTime() > announcement1.getTopTime()) {
                return -1;
            }
            if (announcement.getTopTime() < announcement1.getTopTime()) {
                return 1;
            }
            if (announcement.getCtime() > announcement1.getCtime()) {
                return -1;
            }
            if (announcement.getCtime() < announcement1.getCtime()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Sorts by earlier join time first and breaks ties by ascending uid. Tied elements are cast to
     * GroupMemberDetail, so lists with equal join times must hold only that type.
     */
    public static final class GroupMemberJoinTimeComparator implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            GroupMemberInfo info = (GroupMemberInfo) o;
            GroupMemberInfo info1 = (GroupMemberInfo) o1;
            if (info.getJoinGroupTime() > info1.getJoinGroupTime()) {
                return 1;
            }
            if (info.getJoinGroupTime() < info1.getJoinGroupTime()) {
                return -1;
            }
            GroupMemberDetail detail = (GroupMemberDetail) info;
            long uid = detail.getUid();
            GroupMemberDetail detail1 = (GroupMemberDetail) info1;
            if (uid > detail1.getUid()) {
                return 1;
            }
            if (detail.getUid() < detail1.getUid()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending order; unboxing means a null element throws NullPointerException.
     */
    public static final class LongComparator implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            Long l = (Long) o;
            Long l1 = (Long) o1;
            if (l > l1) {
                return 1;
            }
            if (l < l1) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Oldest first by creation time.
     */
    public static final class MessageCreateTimeComparator implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            Message message = (Message) o;
            Message message1 = (Message) o1;
            if (message.getCreateTime() > message1.getCreateTime()) {
                return 1;
            }
            if (message.getCreateTime() < message1.getCreateTime()) {
                return -1;
            }
            return 0;
        }
    }

}
