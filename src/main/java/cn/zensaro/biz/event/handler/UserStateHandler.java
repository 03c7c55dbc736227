/*
 * Marks the operator as noted in UserInfoCache when a user state event has subtype 2 and code 0.
 * The work is done in clearCaches, which this class inherits from GroupAsyncEvent.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.common.log.Logger2;

public class UserStateHandler extends GroupAsyncEvent {

    private static final String TAG = UserStateHandler.class.getSimpleName();

    public UserStateHandler(GroupEventData eventData) {
        super(eventData);
    }

    @Override
    protected final void clearCaches() {
        // Both conditions must hold; any other subtype or a non-zero code leaves the cache
        // unchanged. The flag is set for the operator id, not for the event's user id.
        if (2 == data.getSubType() && data.getCode() == 0) {
            Logger2.info(TAG, messagePrefix);
            UserInfoCache.getInstance().setNoted(data.getOperatorId(), true);
        }
    }

    final private static String messagePrefix = decode("");

    // string constants are stored XOR-encoded with a key cycling over five values
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 27 : k == 1 ? 113 : k == 2 ? 123 : k == 3 ? 4 : 68));
        }
        return new String(cs).intern();
    }
}
