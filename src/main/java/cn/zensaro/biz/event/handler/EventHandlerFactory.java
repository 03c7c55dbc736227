/*
 * Maps a group event's numeric type to the handler object that will process it. The static create
 * method is the only entry point. It switches on getEventType and builds a new handler around the
 * same GroupEventData, so the factory keeps no state between calls. Types with no matching case
 * are logged as errors and still produce an UnknownGroupEvent, so callers always receive a
 * non-null handler.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.event.proto.MessageProto.GroupEventData;
import cn.zensaro.common.log.Logger2;

public class EventHandlerFactory {
    private static final String TAG = EventHandlerFactory.class.getSimpleName();

    /**
     * eventData must not be null, because getEventType is called on it before any branch is
     * chosen. For example, type 55 builds a MessageRetractHandler and type 89 a
     * GroupBlackListHandler. Each handler then decides for itself what to do with the event's
     * subtype.
     */
    public static BaseGroupEvent create(final GroupEventData eventData) {
        switch (eventData.getEventType()) {
            case 1:
                return new LogoutHandler(eventData);
            case 2:
                return new EventType2Handler(eventData);
            case 5:
                return new UserStateHandler(eventData);
            case 6:
                return new EventType6Handler(eventData);
            case 7:
                return new EventType7Handler(eventData);
            case 8:
                return new EventType8Handler(eventData);
            case 9:
                return new EventType9Handler(eventData);
            case 10:
                return new EventType10Handler(eventData);
            case 11:
                return new EventType11Handler(eventData);
            case 12:
                return new EventType12Handler(eventData);
            case 37:
                return new EventType37Handler(eventData);
            case 38:
                return new EventType38Handler(eventData);
            case 39:
                return new EventType39Handler(eventData);
            case 40:
                return new EventType40Handler(eventData);
            case 55:
                return new MessageRetractHandler(eventData);
            case 65:
                return new GroupSilenceHandler(eventData);
            case 80:
                return new EventType80Handler(eventData);
            case 82:
                return new EventType82Handler(eventData);
            case 85:
                return new EventType85Handler(eventData);
            case 86:
                return new EventType86Handler(eventData);
            case 87:
                return new EventType87Handler(eventData);
            case 88:
                return new EventType88Handler(eventData);
            case 89:
                return new GroupBlackListHandler(eventData);
            // Any type not listed, such as 3 or 4, lands here. Returning a placeholder handler
            // instead of null lets the caller treat unknown types the same way as known ones.
            default:
                Logger2.error(TAG, messagePrefix + eventData.getEventType());
                return new UnknownGroupEvent(eventData);
        }
    }

    private final static String messagePrefix = decode("");

    // string constants are stored XOR-encoded with a key cycling over five values
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 88 : k == 1 ? 121 : k == 2 ? 53 : k == 3 ? 51 : 94));
        }
        return new String(cs).intern();
    }

}
