/*
 * Publishes a text to a group under command type 86 and, once the server accepts it, records it as
 * a group announcement in GroupCache. handleResponse works inside a TaskAdapter task. On code 0 it
 * builds a GroupAnnouncementInfo from the reply's ctime and announce id plus the local text and
 * sender uid, and stores it. When sendAsMessage is set it also sends the text as a chat message to
 * the group conversation, with the announcement attached as JSON. The result is reported by
 * notifyResult either right away or from that message's send-complete callback, and non-zero codes
 * are reported without announcement data.
 */
package cn.zensaro.biz.queue.command;

import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.GroupAnnouncementInfo;
import cn.zensaro.biz.queue.proto.DroomInterface;
import cn.zensaro.common.task.TaskAdapter;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonObject;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.BasicCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.concurrent.Callable;

public class SendTextCommand extends BaseCommand{

    private static final String[] STRINGS;

    static {
        String[] table = new String[6];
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
                        chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 25 : 122 : 118 : 48 : 68));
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
                        if (stage != 1) {
                            if (stage != 2) {
                                if (stage != 3) {
                                    if (stage != 4) {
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
                                table[slot] = decoded;
                                slot = 5;
                                source = "";
                                stage = 4;
                                break;
                            }
                            table[slot] = decoded;
                            source = "";
                            stage = 3;
                            slot = 4;
                            break;
                        }
                        table[slot] = decoded;
                        source = "";
                        stage = 2;
                        slot = 3;
                        break;
                    }
                    table[slot] = decoded;
                    source = "";
                    stage = 1;
                    slot = 2;
                    break;
                }
                pending = 1;
            }
        }
    }

    @Expose
    String text;       // 文本消息内容
    @Expose
    long conversationId;    // 群组ID

    /**
     * When true and the publish succeeds, the announcement is also sent as a TextContent message
     * into the group's conversation, and the result notification waits until that send completes.
     */
    boolean sendAsMessage;

    private static final String simpleName = SendTextCommand.class.getSimpleName();

    /**
     * @param conversationId 会话ID
     * @param text           文本消息内容
     *@param requestId 请求ID
     * @param uid          sender id
     */
    public SendTextCommand(long conversationId, String text, boolean sendAsMessage, long requestId, long uid){
        // Command number 86 matches the Packet built in buildPacket.
        super(86, uid, requestId);
        this.conversationId = conversationId;
        this.text = text;
        this.sendAsMessage = sendAsMessage;
    }

    @Override
    Packet buildPacket(long seqNum, String rid){
        DroomInterface.ProtoMessage.ProtoMessageBuilder builder = DroomInterface.ProtoMessage.newBuilder();

        builder.setGroupId(conversationId);
        // A null text leaves the text field unset, so the request carries only the group id;
        // handleResponse still puts the local text, possibly null, into the announcement.
        if (text != null){
            builder.setText(ByteString.copyFromUtf8(text));
        }

        return new Packet(86, 1, seqNum, rid, builder.build());
    }

    @Override
    public final void notifyStart(){
        // Start is reported with code 871201 and the first STRINGS entry.
        notifyResult(871201, STRINGS[0]);
    }


    @Override
    public final void handleResponse(final Packet packet){

        // No ResultCallback is chained here; each outcome is reported by notifyResult, either from
        // inside this task or from the message callback.
        TaskAdapter.call(new Callable<Object>(){
            private static final String EXTRA_KEY;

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
                            int key = 7;
                            if (mod != 0) {
                                if (mod != 1) {
                                    if (mod != 2 && mod != 3) {
                                        key = 117;
                                    }
                                } else {
                                    key = 62;
                                }
                            } else {
                                key = 109;
                            }
                            chars[index] = (char) (ch ^ key);
                            pos++;
                            if (length != 0) {
                                break;
                            }
                            index = length;
                        }
                        index = pos;
                    } while (length > index);
                }
                EXTRA_KEY = new String(chars).intern();
            }

            @Override
            public final Object call() throws Exception{
                // code and rid are read once and reused both for the immediate notification and
                // inside the send-complete callback below.
                int code = packet.header.getCode();
                String rid = packet.header.getMessage().toStringUtf8();
                if (code == 0) {
                    // ctime and the announce id come from the reply body, while the text and uid
                    // are the values this command was created with.
                    long ctime = ((DroomInterface.ProtoMessage) packet.getBody()).getCtime();
                    int id = ((DroomInterface.ProtoMessage)packet.getBody()).getAnnounceId();
                    GroupAnnouncementInfo announcementInfo = new GroupAnnouncementInfo(conversationId,id,text,uid,ctime);
                    // The cache is updated before any conversation work, so the announcement is
                    // stored even when no conversation or message can be made.
                    GroupCache.getInstance().updateGroup(announcementInfo);

                    if(sendAsMessage) {
                        // 公告以消息的形式发送
                        Conversation conversation = ConversationManager.getInstance().getOrCreateGroupConversation(conversationId);
                        // If getOrCreateGroupConversation returns null, a plain lookup with
                        // getGroupConversation is tried; when both return null, control falls
                        // through to the immediate notifyResult below.
                        if(conversation == null) {
                            conversation = ConversationManager.getInstance().getGroupConversation(conversationId);
                        }
                        if(conversation != null) {
                            TextContent textContent = new TextContent(text);

                            // The JSON holds all five announcement fields (id, text, publisher
                            // uid, ctime and group id) under keys from STRINGS, and is stored as
                            // one string extra under EXTRA_KEY.
                            JsonObject object = new JsonObject();
                            object.addProperty(STRINGS[2], announcementInfo.getAnnounceID());
                            object.addProperty(STRINGS[5], announcementInfo.getText());
                            object.addProperty(STRINGS[1], announcementInfo.getPublisherUid());
                            object.addProperty(STRINGS[4], announcementInfo.getCtime());
                            object.addProperty(STRINGS[3], announcementInfo.getGroupID());

                            textContent.setStringExtra(EXTRA_KEY, JsonUtils.toJson(object));

                            Message message = conversation.createSendMessage(textContent);
                            // A null message also falls through to the immediate notification, so
                            // each successful publish is reported once: either through this
                            // callback or at the notifyResult below.
                            if (message != null) {
                                    message.setOnSendCompleteCallback(new BasicCallback() {
                                        @Override
                                        public void gotResult(int responseCode, String responseMessage) {
                                            // The chat send's own responseCode and responseMessage
                                            // are not passed on; the reported code is the publish
                                            // code captured above, e.g. 0 even when the send
                                            // returns a non-zero responseCode.
                                            notifyResult(code, rid, announcementInfo);
                                        }
                                    });
                                JMessageClient.sendMessage(message);
                                return null;    // 不执行回调，在消息的sendMessageCallback中执行回调
                            }
                        }
                    }
                    // Reached when sendAsMessage is false or when no conversation or message was
                    // available; the announcement object goes along with code 0.
                    notifyResult(code, rid, announcementInfo);
                } else {
                    // Non-zero codes carry no announcement, and GroupCache is left unchanged.
                    notifyResult(code, rid);
                }

                return null;
            }

        });
    }

    @Override
    public final void handleFailure(String rid){
        // A transport failure reports 871300 with the request id string; no cache or conversation
        // work happens.
        notifyResult(871300, rid);
    }

}
