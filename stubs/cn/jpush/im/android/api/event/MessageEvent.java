// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/** A message from another user arrived while this app is online. */
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
