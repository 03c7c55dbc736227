/*
 * Runs a group event at most once per event id, using the member set that MemberCache keeps under
 * the fixed key 0L as the record of handled events. execute2 checks that set, runs the subclass
 * hook onStart, and only then records the event id with its timestamp. A repeated event id is
 * logged with prefix and skipped.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.cache.MemberCache;
import cn.zensaro.biz.protocol.request.MessageProto.GroupEventData;

public abstract class BaseGroupEvent {
    private static final String tag = BaseGroupEvent.class.getSimpleName();
    /**
     * Text used as the start of the log line written when an event is skipped as already handled.
     */
    private static final String prefix;
    /**
     * Event payload given to the constructor; subclasses in this package read its ids, user list,
     * sub type, extra bytes and timestamp directly.
     */
    GroupEventData data;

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
                    int keyIndex = position % 5;
                    chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 44 : 56 : 72 : 18 : 35));
                    position++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = position;
            } while (length > index);
        }
        prefix = new String(chars).intern();
    }

    BaseGroupEvent(GroupEventData data) {
        this.data = data;
    }

    protected abstract void onStart();

    /**
     * Final, so subclasses cannot skip the check-run-record order; they change behaviour only
     * through onStart and the two overridable record methods.
     */
    public final void execute2() {
        if (!isRecorded()) {
            onStart();
            // Recorded only after onStart returns normally; if onStart throws, the event id stays
            // unrecorded and a later delivery of the same event runs again.
            saveRecord();
        } else {
            Logger2.debug(tag, new StringBuilder(prefix).append(data.getEventId()).toString());
        }
    }

    /**
     * Looks up the event id in MemberCache under key 0L; saveRecord writes to the same key, so the
     * two must be changed together.
     */
    protected boolean isRecorded() {
        return MemberCache.getInstance().isMember(0L, data.getEventId());
    }

    /**
     * Stores the event id under key 0L with the event timestamp as its value, which makes the next
     * isRecorded call for this id return true.
     */
    protected void saveRecord() {
        MemberCache.getInstance().addMember(0L, data.getEventId(), data.getTimestamp());
    }
}
