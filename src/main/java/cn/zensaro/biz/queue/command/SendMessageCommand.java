/*
 * Sends a message of command type 3 to a target id, building both its body and its delivery
 * options from a MessageSendingOptions object. buildPacket always sets the target, and adds
 * content, notification text and delivery flags only when content is non-null. Start, failure and
 * retry notices go through notifyMessageResult or notifyRetrying together with the stored Message.
 * The reply is handled by the inherited handleMessageResponse with that same Message and options
 * object.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.queue.proto.DMessageInterface;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

public final class SendMessageCommand extends MessageCommand {

    private static final String[] STRINGS;

    static {
        String[] table = new String[2];
        String source = "";
        int stage = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int index = 0;
            int pending;
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int pos = index;
                    while (true) {
                        char ch = chars[index];
                        int mod = pos % 5;
                        chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 8 : 80 : 54 : 70 : 101));
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    index = pos;
                    pending = 0;
                    continue;
                }
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    if (stage != 0) {
                        table[slot] = decoded;
                        source = "";
                        stage = 0;
                        slot = 1;
                        break;
                    }
                    table[slot] = decoded;
                    STRINGS = table;
                    break decode;
                }
                pending = 1;
            }
        }
    }

    @Expose
    long targetId;
    @Expose
    String content;

    /**
     * The Message these results belong to; the same reference is passed to each notify and handle
     * call below.
     */
    private Message message;

    /**
     * 消息发送可选参数
     */
    MessageSendingOptions sendingOptions;

    /**
     * @param targetId 目标ID
     * @param content  消息内容
     * @param uid      sender id
     */
    public SendMessageCommand(long targetId, String content, long requestId, long uid, MessageSendingOptions msgOptParams, Message message){
        super(3, uid, requestId);
        this.targetId = targetId;
        this.content = content;
        this.sendingOptions = msgOptParams;
        this.message = message;
    }

    @Override
    Packet buildPacket(long seq, String rid){
        DMessageInterface.SendMessageRequest.Builder builder = DMessageInterface.SendMessageRequest.newBuilder().setTargetId(targetId);
        // A missing options object is replaced by a default one and kept in the field, so a
        // handleResponse that runs after this receives the same non-null options that shaped the
        // packet.
        if (sendingOptions == null) {
            sendingOptions = new MessageSendingOptions();
        }
        // With null content the request carries only targetId and has no content or option parts;
        // the options are still defaulted above.
        if (content != null) {
            // The custom-notification flag, text and title are copied from the options; text and
            // title are sent as UTF-8 bytes.
            DMessageInterface.NotificationOption recordOpt = DMessageInterface.NotificationOption.newBuilder().setCustomEnabled(sendingOptions.isCustomNotficationEnabled())
                    .setText(ByteString.copyFromUtf8(sendingOptions.getNotificationText()))
                    .setTitle(ByteString.copyFromUtf8(sendingOptions.getNotificationTitle()))
                    .build();

            DMessageInterface.MessageContent contentsBuilder = DMessageInterface.MessageContent.newBuilder()
                    .setBody(ByteString.copyFromUtf8(content))
                    .setNotificationOption(recordOpt)
                    .build();

            // The options hold positive flags while the wire fields are negative, hence the
            // inversions: retainOffline true gives noOffline false, and showNotification false
            // gives noNotification true; needReceipt is copied as is.
            DMessageInterface.MessageOption msgOpt = DMessageInterface.MessageOption.newBuilder().setNoOffline(!sendingOptions.isRetainOffline())
                    .setNoNotification(!sendingOptions.isShowNotification())
                    .setNeedReceipt(sendingOptions.isNeedReadReceipt())
                    .build();
            builder.setContent(contentsBuilder);
            builder.setOption(msgOpt);
        }
        return new Packet(3, 1, seq, rid, builder.build());
    }
    @Override
    public final void notifyStart() {
        // Start is reported with code 871201 and the second STRINGS entry, tied to the message
        // rather than given as a plain result.
        notifyMessageResult(message, 871201, STRINGS[1]);
    }

    @Override
    public final void handleResponse(Packet packet){
        // The parsing of the reply and the reporting of the result happen in the inherited
        // handleMessageResponse; this class only supplies its Message and options.
        handleMessageResponse(packet, message, sendingOptions);
    }

    @Override
    public final void handleFailure(String rid) {
        notifyMessageResult(message, 871300, rid);
    }

    @Override
    public final void notifyRetry() {
        // Retry notices use the first STRINGS entry and the same message.
        notifyRetrying(message, STRINGS[0]);
    }


}
