/*
 * Extends the SDK's group member model with setters, a display name and a user lookup that goes
 * through the app's user cache. getUserInfo reads UserInfoCache once and keeps a hit in the
 * userInfo field. On a miss it starts a GetUserInfoTask with no callback and returns a new ID-only
 * TargetInfo without storing it, so each later call tries the cache again. getDisplayName prefers
 * the member's group nickname and falls back to getUserInfo, so it shares that lookup.
 */
package cn.zensaro.biz.conversation;

import android.text.TextUtils;

import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;

public class GroupMemberDetail extends GroupMemberInfo {
    private static final String[] strings;

    /**
     * Holds the cached user once UserInfoCache has returned one; it stays null while the cache
     * keeps missing.
     */
    protected TargetInfo userInfo;

    static {
        // Decodes the five obfuscated strings in turn with a rotating five-value XOR key.
        String[] decoded = new String[5];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decoding: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int i = 0;
            int needsDecode;
            if (length <= 1) {
                needsDecode = 1;
            } else {
                needsDecode = 0;
            }
            while (true) {
                if (needsDecode != 0) {
                    int j = i;
                    while (true) {
                        char c = chars[i];
                        int keyIndex = j % 5;
                        chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 74 : 124 : 21 : 69 : 116));
                        j++;
                        if (length != 0) {
                            break;
                        }
                        i = length;
                    }
                    i = j;
                    needsDecode = 0;
                    continue;
                }
                if (length <= i) {
                    String value = new String(chars).intern();
                    if (state != 0) {
                        if (state != 1) {
                            if (state != 2) {
                                if (state != 3) {
                                    decoded[slot] = value;
                                    encoded = "";
                                    state = 0;
                                    slot = 1;
                                    break;
                                }
                                decoded[slot] = value;
                                strings = decoded;
                                break decoding;
                            }
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            state = 3;
                            break;
                        }
                        decoded[slot] = value;
                        encoded = "";
                        state = 2;
                        slot = 3;
                        break;
                    }
                    decoded[slot] = value;
                    encoded = "";
                    state = 1;
                    slot = 2;
                    break;
                }
                needsDecode = 1;
            }
        }
    }

    public GroupMemberDetail() {
    }

    /**
     * Sets only the member's user ID and creation time; the group ID, flag, nickname and silence
     * state come from the setters.
     */
    public GroupMemberDetail(long uid, long cTime) {
        this.uid = uid;
        this.cTime = cTime;
    }

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void setGroupId(long groupId) {
        groupID = groupId;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setKeepSilence(boolean shouldKeepSilence) {
        keepSilence = shouldKeepSilence;
    }

    public final long getCTime() {
        return this.cTime;
    }

    /**
     * A null or empty nickname falls back to the user's display name; on a cache miss that user is
     * the ID-only placeholder from getUserInfo.
     */
    @Override
    public String getDisplayName() {
        return !TextUtils.isEmpty(this.nickname) ? this.nickname
                : this.getUserInfo().getDisplayName();
    }

    @Override
    public Type getType() {
        // The stored int flag is turned into the SDK member type each time, so setFlag takes
        // effect on the next call.
        return Type.getTypeFromValue(flag);
    }

    @Override
    public UserInfo getUserInfo() {
        // The cache is read only while the field is null; after a hit, later calls return the
        // stored user without asking the cache again.
        if (this.userInfo == null) {
            this.userInfo = UserInfoCache.getInstance().getUser(this.uid);
            if (this.userInfo == null) {
                // The task gets no callback, and the placeholder is not kept, so each call made
                // before the cache fills starts another task.
                GetUserInfoTask task = new GetUserInfoTask(this.uid, null, true, false,
                        false);
                task.execute();
                TargetInfo target = new TargetInfo();
                target.setUserId(this.uid);
                return target;
            }
        }

        return this.userInfo;
    }

    @Override
    public String toString() {
        // Joins the label pieces from strings in the order 1, 3, 0, 4, 2 with groupID, uid, flag,
        // keepSilence and cTime, then closes with a brace.
        return (new StringBuilder(strings[1])).append(this.groupID).append(strings[3])
                .append(this.uid).append(strings[0]).append(this.flag)
                .append(strings[4]).append(this.keepSilence).append(strings[2])
                .append(this.cTime).append('}').toString();
    }
}
