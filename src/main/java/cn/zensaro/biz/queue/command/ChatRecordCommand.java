/*
 * Queues a chat-record request of command type 57 that carries a target id, an integer type and
 * UTF-8 text, and turns the server's reply into a result notification. buildPacket encodes the
 * three exposed fields into a ChatRecord message and returns null instead of a packet when the
 * encoded packet is too large. The notify and handle methods only forward codes and texts to
 * notifyResult: 871201 on start, the server's code on reply, and 871300 with the request id string
 * on failure.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.queue.proto.DMessageInterface;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.zensaro.support.google.protobuf.ByteString;

public final class ChatRecordCommand extends BaseCommand{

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
                    chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 59 : 60 : 106 : 98 : 28));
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
    long targetId;
    @Expose
    int type;
    @Expose
    String content;

    /**
     * @param requestId 请求ID
     * @param uid       sender id
     */
    public ChatRecordCommand(long targetId, int type, String content, long requestId, long uid){
        // The command number 57 passed to the base constructor is the same number used for the
        // Packet in buildPacket.
        super(57, uid, requestId);
        this.targetId = targetId;
        this.type = type;
        this.content = content;
    }


    @Override
    Packet buildPacket(long seq,String rid){
        DMessageInterface.ChatRecord.Builder builder = DMessageInterface.ChatRecord.newBuilder();
        builder.setTargetId(targetId);
        builder.setType(type);
        builder.setContent(ByteString.copyFromUtf8(content));
        // The packet is serialized to its proto form just to measure it, so the 7168-byte cap
        // applies to the whole encoded packet and not only to content; for example, 8000 ASCII
        // characters of content already exceed it on their own and make this method return null.
        Packet packet = new Packet(57,1,seq,rid,builder.build());
        // packets larger than 7168 bytes are not sent
        return (packet.toProto().toByteArray().length > 7168)?null:packet;
    }

    @Override
    public final void notifyStart(){
        notifyResult(871201, START_NOTICE);
    }


    @Override
    public final void handleResponse(final Packet packet){
        // The header code and the message bytes, decoded as UTF-8, are passed on unchanged; no
        // local state is updated on success.
        notifyResult(packet.header.getCode(), packet.header.getMessage().toStringUtf8());
    }

    @Override
    public final void handleFailure(String rid){
        notifyResult(871300, rid);
    }

}
