/*
 * Sends a command of type 130 that asks about a list of member ids in one group, and reports only
 * the reply's code and message. buildPacket puts groupId and memberIds into a MemberQuery.
 * handleResponse does not read the reply body, so any member data it holds is not used here.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.queue.proto.DQueryInterface;
import cn.zensaro.support.google.gson.annotations.Expose;

import java.util.List;

public final class MemberListCommand extends BaseCommand {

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
                    chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 39 : 107 : 18 : 22 : 85));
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

    /**
     * 群组ID
     */
    @Expose
    private long groupId;

    /**
     * The list reference is stored as passed, so changes the caller makes to it before buildPacket
     * runs are included in the query.
     */
    @Expose
    private List<Long> memberIds;

    /**
     * @param groupId
     *            群组ID
     * @param requestId
     *            请求ID
     * @param uid
     *            sender id
     */
    public MemberListCommand(long groupId, final List<Long> memberIds, long requestId, long uid) {
        // Command number 130 matches the Packet built in buildPacket.
        super(130, uid, requestId);
        this.groupId = groupId;
        this.memberIds = memberIds;
    }

    @Override
    Packet buildPacket(long seqNum, String rid) {
        DQueryInterface.MemberQuery msg = DQueryInterface.MemberQuery.newBuilder().setGroupId(groupId).setMemberIds(memberIds).build();
        return new Packet(130, 1, seqNum, rid, msg);
    }

    @Override
    public final void notifyStart() {
        notifyResult(871201, START_NOTICE);
    }

    @Override
    public final void handleResponse(Packet packet) {
        int code = packet.header.getCode();
        // The header message, held in a variable named rid, is passed as the result text together
        // with the code.
        String rid = packet.header.getMessage().toStringUtf8();
        notifyResult(code, rid);
    }

    @Override
    public final void handleFailure(String rid) {
        notifyResult(871300, rid);
    }

}
