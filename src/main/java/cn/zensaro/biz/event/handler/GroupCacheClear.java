/*
 * Reacts to a group event by resetting the note state that UserInfoCache holds for the user who
 * triggered it. The reset runs in clearCaches, which the parent class calls from its user-query
 * callback, and it logs message first.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.protocol.request.MessageProto.GroupEventData;

public class GroupCacheClear extends GroupAsyncEvent {
    private static final String tag = GroupCacheClear.class.getSimpleName();
    /**
     * Log text written each time the note fields are reset; filled once in the static block below.
     */
    private static final String message;

    static {
        // XOR-decodes the stored text
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                while (true) {
                    char ch = chars[index];
                    // Each char is XORed with one of five keys chosen by its position mod 5, so
                    // the same position always gets the same key.
                    int keyIndex = position % 5;
                    chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 43 : 13 : 112 : 45 : 85));
                    position++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = position;
            } while (length > index);
        }
        message = new String(chars).intern();
    }

    public GroupCacheClear(GroupEventData data) {
        super(data);
    }

    @Override
    protected final void clearCaches() {
        Logger2.info(tag, message);
        // Clears the noted flag, then empties the note text and note name, all keyed by the
        // event's from uid; the event's group id is not used.
        UserInfoCache.getInstance().setNoted(data.getFromUid(), false);
        UserInfoCache.getInstance().setNoteText(data.getFromUid(), "");
        UserInfoCache.getInstance().setNoteName(data.getFromUid(), "");
    }
}
