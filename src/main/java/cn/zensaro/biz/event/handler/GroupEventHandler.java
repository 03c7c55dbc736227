/*
 * Base class for group event handlers that need nicknames before they can act. onStart gathers the
 * event's user ids plus the operator and asks UserQuery to resolve them. Only a successful,
 * non-null result is passed to the subclass's handleResult, so handleResult runs from the query
 * callback rather than from onStart itself. isRecorded and saveRecord track the event's user as a
 * member of its group in MemberCache.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.cache.MemberCache;
import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.biz.util.UserQuery;
import cn.zensaro.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupEventHandler extends BaseGroupEvent {
    private final static String TAG = GroupEventHandler.class.getSimpleName();

    GroupEventHandler(GroupEventData eventData) {
        super(eventData);
    }

    @Override
    protected final void onStart() {
        // Copies the ids into a new list so that adding the operator does not change the event's
        // own user id list. An operator id of 0 is left out.
        List<Long> userList = new ArrayList<Long>();
        userList.addAll(data.getUserIds());
        long operator = data.getOperatorId();
        if (operator != 0) {
            userList.add(operator);
        }
        UserQuery.query(userList, new UserQuery.ResultCallback(false) {
            @Override
            public final void gotResult(int status, String desc, List<String> result) {
                Logger2.info(TAG, messages[3] + data.getUserIds() + messages[2] + result + messages[1] + data.getEventType());
                // A non-zero status or a missing result ends processing here, and handleResult is
                // never called for this event.
                if (status != 0 || result == null) {
                    Logger2.error(TAG, messages[0]);
                    return;
                }
                handleResult(result);
            }
        });
    }

    final private static String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    // string constants are stored XOR-encoded with a key cycling over five values
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 89 : k == 1 ? 102 : k == 2 ? 11 : k == 3 ? 125 : 26));
        }
        return new String(cs).intern();
    }

    protected abstract void handleResult(List<String> result);

    @Override
    protected final boolean isRecorded() {
        return MemberCache.getInstance().isMember(data.getGroupId(), data.getUserId());
    }

    @Override
    protected final void saveRecord() {
        MemberCache.getInstance().addMember(data.getGroupId(), data.getUserId(), data.getTimestamp());
    }
}
