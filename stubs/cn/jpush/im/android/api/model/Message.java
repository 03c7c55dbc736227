// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api.model;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

/** One message of a single chat, sent by this app or received from the target. */
public class Message {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final UserInfo targetInfo;
    private final MessageDirect direct;
    private final long createTime = System.currentTimeMillis();
    private MessageContent content;
    private MessageStatus status;
    private long serverMessageId;
    private int unreceiptCnt;

    Message(UserInfo targetInfo, MessageDirect direct, MessageContent content) {
        this.targetInfo = targetInfo;
        this.direct = direct;
        this.content = content;
        this.status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public ConversationType getTargetType() {
        // Always single in this stub. In the JMessage SDK, a message of a group conversation gives
        // group.
        return ConversationType.single;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageStatus getStatus() {
        return status;
    }

    /** How many of the receivers have not read this message yet (0 or 1 in a single chat). */
    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    /** The service's side: the message went out (or failed), or reached this app, under this server id. */
    public void setDelivered(MessageStatus status, long serverMessageId) {
        this.status = status;
        this.serverMessageId = serverMessageId;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }
}
