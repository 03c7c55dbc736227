/*
 * Sends a command of type 88 that switches one flag mode of a group on or off, and copies a
 * successful change into GroupCache. buildPacket packs groupId, mode and enabled into a FlagToggle
 * message. handleResponse runs the cache write inside a TaskAdapter task and chains a
 * ResultCallback on callbackExecutor after it. Start and transport failure are reported directly
 * with 871201 and 871300.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.queue.proto.DroomInterface;
import cn.zensaro.common.task.TaskAdapter;
import cn.zensaro.support.google.gson.annotations.Expose;

import java.util.concurrent.Callable;

public class GroupToggleCommand extends BaseCommand {
    private static final String START_NOTICE;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int pos = index;
                while (true) {
                    char ch = chars[index];
                    int mod = pos % 5;
                    chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 25 : 87 : 28 : 75 : 110));
                    pos++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = pos;
            } while (length > index);
        }
        START_NOTICE = new String(chars).intern();
    }

    private static final String tag = GroupToggleCommand.class.getSimpleName();

    @Expose
    private long groupId;
    @Expose
    private int mode;
    @Expose
    private boolean enabled;

    public GroupToggleCommand(long groupId, int mode, boolean enabled, long requestId, long uid) {
        super(88, uid, requestId);
        this.groupId = groupId;
        this.mode = mode;
        this.enabled = enabled;
    }


    @Override
    Packet buildPacket(long seqNum, String rid) {
        DroomInterface.FlagToggle.Builder builder = DroomInterface.FlagToggle.newBuilder();
        // The same three exposed fields are sent as given; the reply to this message is read back
        // as a FlagToggle in handleResponse.
        builder.setGroupId(groupId).setMode(mode).setEnabled(enabled);
        return new Packet(88, 1, seqNum, rid, builder.build());
    }

    @Override
    public final void notifyStart() {
        notifyResult(871201, START_NOTICE);
    }


    @Override
    public final void handleResponse(final Packet packet) {
        // The ResultCallback is chained with continueWith and gets the header code and the UTF-8
        // message whatever the code is; only the cache write depends on success.
        TaskAdapter.call(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                // Non-zero codes leave GroupCache untouched.
                if (packet.header.getCode() == 0) {
                    // The timestamp is read from the reply body only when the flag was turned on;
                    // turning it off stores 0, e.g. enabled=false with code 0 calls
                    // setGroupFlags(groupId, mode, false, 0).
                    long timestamp = 0;
                    if (enabled) {
                        timestamp = ((DroomInterface.FlagToggle) packet.getBody()).getTimestamp();
                    }
                    GroupCache.getInstance().setGroupFlags(groupId, mode, enabled, timestamp);
                }
                return null;
            }
        }).continueWith(new ResultCallback(this, packet.header.getCode(), packet.header.getMessage().toStringUtf8()), callbackExecutor());
    }

    @Override
    public final void handleFailure(String rid) {
        // A transport failure reports 871300 with the request id string and skips the cache
        // entirely.
        notifyResult(871300, rid);
    }
}
