/*
 * Turns a group blacklist event into a GroupBlackListChangedEvent on the event bus. The inherited
 * user lookup runs first and then calls handleResult. handleResult ignores the resolved nicknames
 * and builds one ChangeEntity from the raw event data via buildChangeEntity. Subtypes other than
 * the two recognised ones produce no entity, so nothing is posted for them.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.event.GroupBlackListChangedEvent;
import cn.jpush.im.android.api.event.GroupBlackListChangedEvent.ChangeEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 群黑名单相关事件
 */
public class GroupBlackListHandler extends GroupEventHandler {
    private static final String TAG = GroupBlackListHandler.class.getSimpleName();

    public GroupBlackListHandler(GroupEventData eventData) {
        super(eventData);
    }

    @Override
    protected final void handleResult(List<String> nicks) {
        final ChangeEntity entity = buildChangeEntity(data);
        if (null != entity) {
            List<ChangeEntity> entities = new ArrayList<ChangeEntity>();
            entities.add(entity);
            final GroupBlackListChangedEvent event = new GroupBlackListChangedEvent(data.getGroupId(), entities);
            EventBus2.getInstance().post(event);
        }
    }

    /**
     * Static, so it can build an entity from any GroupEventData without a handler instance.
     * Subtype 89 records the listed user ids as added to the blacklist and subtype 90 as removed;
     * both keep the operator id and the timestamp. Any other subtype is logged at debug level and
     * returns null.
     */
    public static ChangeEntity buildChangeEntity(final GroupEventData context) {
        ChangeEntity.Type type;
        ChangeEntity entity = null;

        switch (context.getSubType()) {
            case 89:
                type = ChangeEntity.Type.users_added_into_blackList;
                entity = new ChangeEntity(context.getOperatorId(), type, context.getUserIds(),
                                          context.getTimestamp());
                break;
            case 90:
                type = ChangeEntity.Type.users_deleted_from_blackList;
                entity = new ChangeEntity(context.getOperatorId(), type, context.getUserIds(),
                                          context.getTimestamp());
                break;
            default:
                Logger2.debug(TAG, messagePrefix + context.getSubType());
                break;
        }
        return entity;
    }

    final private static String messagePrefix = decode("");

    // string constants are stored XOR-encoded with a key cycling over five values
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 3 : k == 1 ? 32 : k == 2 ? 61 : k == 3 ? 74 : 126));
        }
        return new String(cs).intern();
    }
}
