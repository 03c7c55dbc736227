/*
 * Sends a command of type 85 that sets an alias tied to a target id and an owner id, and writes
 * the new alias into GroupCache when the server accepts it. buildPacket encodes targetId, ownerId
 * and the UTF-8 alias into an AliasUpdate message. handleResponse does either the cache write or a
 * warning log inside a TaskAdapter task, then chains a ResultCallback on callbackExecutor that
 * receives the server code and message in both cases. Start and transport failure go straight to
 * notifyResult with 871201 and 871300.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.queue.proto.DroomInterface;
import cn.zensaro.common.log.Logger;
import cn.zensaro.common.task.TaskAdapter;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.zensaro.support.google.protobuf.ByteString;

import java.util.concurrent.Callable;

public class GroupUpdateCommand extends BaseCommand {
    private static String tag = GroupUpdateCommand.class.getSimpleName();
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
                    chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 55 : 96 : 102 : 117 : 36));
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

    @Expose
    String alias;
    @Expose
    long targetId;
    @Expose
    long ownerId;

    public GroupUpdateCommand(long targetId, long ownerId, String alias, long requestId, long uid){
        // The base constructor takes the command number, then the sender uid, then the request id;
        // both ids are long, so swapping them would still compile.
        super(85, uid, requestId);
        this.targetId = targetId;
        this.ownerId = ownerId;
        this.alias = alias;
    }


    @Override
    Packet buildPacket(long seq, String rid){
        // The alias goes out as UTF-8 bytes, so non-ASCII aliases keep their characters; targetId
        // and ownerId are sent as given.
        DroomInterface.AliasUpdate info = DroomInterface.AliasUpdate.newBuilder().setTargetId(targetId).setOwnerId(ownerId).setAlias(ByteString.copyFromUtf8(alias)).build();
        return new Packet(85, 1, seq, rid, info);
    }

    @Override
    public final void notifyStart() {
        notifyResult(871201, START_NOTICE);
    }

    @Override
    public final void handleResponse(final Packet packet){
        // The ResultCallback chained after this task receives the code and UTF-8 message for
        // success and failure alike, once call() has finished its cache or log step.
        TaskAdapter.call(new Callable<Object>(){
            private static final String LOG_PREFIX;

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
                            chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 5 : 71 : 4 : 112 : 114));
                            pos++;
                            if (length != 0) {
                                break;
                            }
                            index = length;
                        }
                        index = pos;
                    } while (length > index);
                }
                LOG_PREFIX = new String(chars).intern();
            }

            @Override
            public final Object call() throws Exception{
                int code = packet.header.getCode();
                // Only code 0 writes the alias into GroupCache; any other code is logged as a
                // warning with the code appended, e.g. code 3 logs LOG_PREFIX followed by "3", and
                // the cache keeps its old alias.
                if (code == 0){
                    GroupCache.getInstance().updateMemberAlias(targetId, ownerId, alias);
                } else {
                    Logger.warn(tag, LOG_PREFIX + code);
                }
                return null;
            }
        }).continueWith(new ResultCallback(this, packet.header.getCode(), packet.header.getMessage().toStringUtf8()), callbackExecutor());
    }


    @Override
    public final void handleFailure(String rid) {
        // Transport failure never reaches the cache; it only reports 871300 with the request id
        // string.
        notifyResult(871300, rid);
    }

}
