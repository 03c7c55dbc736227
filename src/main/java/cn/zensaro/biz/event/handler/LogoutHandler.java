/*
 * Handles events that end the current user's session, and onStart branches on the operator id. A
 * non-zero operator is treated as a logout and ends with JMessageClient.logout. An operator of 0
 * reports the account as disabled or deleted, depending on the subtype, and then clears the
 * conversation store and the request session. In both branches the user info is read once at the
 * start and attached to every event posted.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.request.RequestDispatcher;
import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.biz.store.ConversationStore;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent.Reason;
import cn.jpush.im.android.api.event.UserDeletedEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.UserInfo;

public class LogoutHandler extends BaseGroupEvent {

    public LogoutHandler(GroupEventData eventData) {
        super(eventData);
    }

    @Override
    protected final void onStart() {
        final UserInfo userInfo = JMessageClient.getMyInfo();
        if (0L != data.getOperatorId()) {
            Logger2.debug(TAG, messages[1]);
            EventBus2.getInstance().post(new UserLogoutEvent(userInfo));
            EventBus2.getInstance().post(new LoginStateChangeEvent(userInfo, Reason.user_logout));
            JMessageClient.logout();
        } else {
            Logger2.debug(TAG, messages[0]);
            // Subtype 1 posts only a user_disabled state change. Any other subtype posts a
            // UserDeletedEvent followed by a user_deleted state change.
            if (data.getSubType() == 1) {
                EventBus2.getInstance().post(new LoginStateChangeEvent(userInfo, Reason.user_disabled));
            } else {
                EventBus2.getInstance().post(new UserDeletedEvent(userInfo));
                EventBus2.getInstance().post(new LoginStateChangeEvent(userInfo, Reason.user_deleted));
            }
            ConversationStore.clear();
            RequestDispatcher.clearSession();
        }

    }

    private final static String[] messages = {
        decode(""),
        decode(""),
    };

    // string constants are stored XOR-encoded with a key cycling over five values
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 120 : k == 1 ? 24 : k == 2 ? 66 : k == 3 ? 104 : 34));
        }
        return new String(cs).intern();
    }

    /**
     * TAG is not a compile-time constant, so it is assigned during class initialisation after
     * messages. That causes no problem because TAG is read only inside onStart.
     */
    final private static String TAG = LogoutHandler.class.getSimpleName();
}
