/*
 * Carries a caller-supplied payload as a command of type 1000 without building a protobuf message,
 * and hands the raw reply bytes back to the inherited callback. buildPacket wraps the payload and
 * the showNotice flag in a Packet directly. handleResponse dispatches the reply through BizUtils
 * and then drops this command's requestId from RequestDispatcher.pendingRequests.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.request.RequestDispatcher;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.support.google.protobuf.ByteString;

public final class RawPayloadCommand extends BaseCommand {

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
                    chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 116 : 72 : 63 : 110 : 70));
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
     * The default of true is always overwritten, since the only constructor assigns showNotice.
     */
    private boolean showNotice = true;
    private ByteString payload;

    /**
     * @param rid
     *            请求ID
     */
    public RawPayloadCommand(long seqNum, long rid, boolean showNotice, ByteString payload)
    {
        super(1000, seqNum, rid);
        this.payload = payload;
        this.showNotice = showNotice;
    }

    @Override
    Packet buildPacket(long seqNum, String rid) {
        return new Packet(seqNum, rid, showNotice, payload);
    }

    @Override
    public final void notifyStart() {
        notifyResult(871201, START_NOTICE);
    }

    @Override
    public final void handleResponse(Packet packet) {
        // The body is cast to ByteString, so a reply to this command carries raw bytes that are
        // passed on as they are, with no parsing here.
        ByteString data = (ByteString) packet.getBody();
        BizUtils.dispatchRawResponse(callback, packet.header.getCode(), packet.header.getMessage().toStringUtf8(), data);

        // The pending entry is removed only after the reply has been dispatched; handleFailure
        // only reports 871300 and does not remove it.
        RequestDispatcher.pendingRequests.remove(Long.valueOf(requestId));
    }

    @Override
    public final void handleFailure(String rid) {
        notifyResult(871300, rid);
    }

}
