/*
 * Extends the chat SDK's group announcement model with setters for its inherited fields and a
 * publisher lookup that goes through the app's user cache. getPublisher returns null when
 * BizUtils.checkRequestUser rejects the request. Otherwise it answers from UserInfoCache. On a
 * cache miss for a logged-in user, it stores an ID-only TargetInfo in userInfo and starts a
 * GetUserInfoTask whose callback re-reads the cache. The userInfo field is shared by getPublisher,
 * getUserInfo and Gson serialization, so whichever last wrote it decides what the others see.
 */
package cn.zensaro.biz.conversation;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.core.log.Logger2;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.zensaro.support.google.gson.annotations.SerializedName;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.UserInfo;

public class GroupAnnouncementInfo extends GroupAnnouncement {
    private static final String strings;
    /**
     * Log tag, set to the simple class name in the static block; the callback in getPublisher logs
     * under it.
     */
    private static final String tag;

    /**
     * Gson writes this under the key user_info, and only for fields marked with Expose when
     * exposure filtering is on; getPublisher also keeps its placeholder or refreshed publisher
     * here.
     */
    @Expose
    @SerializedName(value = "user_info")
    protected TargetInfo userInfo;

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
                    chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 19 : 110 : 53 : 29 : 56));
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
        tag = GroupAnnouncementInfo.class.getSimpleName();
    }

    public GroupAnnouncementInfo() {
    }

    /**
     * Fills the inherited fields directly and leaves isTop and topTime at their defaults until
     * setTop and setTopTime are called.
     */
    public GroupAnnouncementInfo(long groupId, int announcementId, String text, long userId,
            long ctime) {
        groupID = groupId;
        announceID = announcementId;
        this.text = text;
        publisher = userId;
        this.ctime = ctime;
    }

    public final long getPublisherId() {
        return publisher;
    }

    public final void setAnnounceId(int announceId) {
        announceID = announceId;
    }

    public final void setPublisher(long userId) {
        publisher = userId;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Returns the field as it stands, with no cache lookup, so it is null until getPublisher or
     * deserialization fills it.
     */
    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    public final void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public final void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public final void setGroupId(long groupId) {
        groupID = groupId;
    }

    @Override
    public UserInfo getPublisher() {
        if (!BizUtils.checkRequestUser(strings, null)) {
            return null;
        } else if (publisher == 0L) {
            if (userInfo == null) {
                userInfo = new TargetInfo();
                userInfo.setUserId(0L);
            }

            return userInfo;
        } else {
            // A cache hit is returned without being written to userInfo, so getUserInfo may still
            // return an older value.
            TargetInfo userTmp = UserInfoCache.getInstance().getUser(publisher);
            if (userTmp != null) {
                return userTmp;
            } else {
                // The fetch starts at most once per instance: once a placeholder sits in userInfo,
                // later cache misses skip this block and return it.
                if (this.userInfo == null) {
                    TargetInfo placeholder = new TargetInfo();
                    placeholder.setUserId(publisher);
                    // When logged out, the placeholder is returned but not stored, so a later call
                    // made after login still starts the fetch.
                    if (!CurrentUser.isLoggedIn()) {
                        return placeholder;
                    }

                    // The placeholder is stored before the task starts, so calls made before the
                    // callback runs reuse it rather than starting a second task.
                    this.userInfo = placeholder;
                    GetUserInfoTask task = new GetUserInfoTask(publisher,
                            new GetUserInfoCallback() {
                        private static final String strings;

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
                                        chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 37 : 5 : 81 : 54 : 16));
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
                        }

                        @Override
                        public final void gotResult(int status, String desc, UserInfo info) {
                            // The else branch runs for any non-zero status as well as for a
                            // non-null info, and it takes the user from the cache rather than from
                            // info.
                            if (status == 0 && info == null) {
                                Logger2.debug(tag, strings);
                            } else {
                                userInfo = UserInfoCache.getInstance().getUser(publisher);
                            }
                        }
                    }, true, false, true);
                    // The value returned below is the placeholder unless the callback has already
                    // replaced userInfo by the time execute returns.
                    task.execute();
                }

                return this.userInfo;
            }
        }
    }
}
