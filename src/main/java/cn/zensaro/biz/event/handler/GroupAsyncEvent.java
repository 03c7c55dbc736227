/*
 * Handles a group event by asking UserQuery for the info of the user who triggered it, then
 * running the subclass hook clearCaches from the query's after callback. The result and error
 * callbacks do nothing, so subclasses can act only in clearCaches.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.protocol.request.MessageProto.GroupEventData;
import cn.zensaro.biz.util.UserQuery;

import java.util.List;
import java.util.Map;

public abstract class GroupAsyncEvent extends BaseGroupEvent {
    private static final String tag = GroupAsyncEvent.class.getSimpleName();


    public GroupAsyncEvent(GroupEventData data) {
        super(data);
    }

    protected abstract void clearCaches();

    @Override
    protected final void onStart() {
        long eventOperator = data.getFromUid();

        UserQuery.queryUserInfo(eventOperator, new UserQuery.DataHandler() {
            @Override
            public void handleResult(Map data) {
            }

            @Override
            public void handleError(int code, String str) {
            }

            @Override
            public void handleError2(List<Integer> errors) {

            }

            @Override
            public void after() {
                // The only place clearCaches is called; it runs whenever UserQuery invokes after
                // for this query.
                clearCaches();
            }
        });
    }
}
