/*
 * Chooses between two read-sync tasks from a numeric code and runs the chosen one in two phases.
 * prepare derives the code, builds the task and calls its sync at once. process later passes the
 * callback to that task's dispatch. The code comes from the second part of the data string when
 * that string is present, otherwise from the first message's gid narrowed to int.
 */
package cn.zensaro.biz.event.processor;

import cn.zensaro.biz.sync.receipt.BaseReadSyncTask;
import cn.zensaro.biz.sync.receipt.ReadCountSyncTask;
import cn.zensaro.biz.sync.receipt.ReadReceiptSyncTask;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

/**
 * Picks a read sync task by event code (200 or 201) and runs it.
 */
public class MemberChangeProcessor extends BaseEventTask{

    private static final String tag = MemberChangeProcessor.class.getSimpleName();

    /**
     * Stays null unless prepare sees code 200 or 201. With a null handler, process does nothing,
     * so the callback is never invoked here.
     */
    private BaseReadSyncTask handler = null;

    @Override
    protected final void prepare(String data, List<MessageProto.GroupEventData> messages, int groupEventType) {
        // The code defaults to 0, which lands in the warning branch, and a non-numeric part also
        // leaves 0 after the error log. The int cast keeps only the low 32 bits of the gid.
        int code = 0;
        try {
            if (data!=null)
                code = Integer.parseInt(data.split("")[1]);
            else if (messages != null && !messages.isEmpty())
                code = (int) messages.get(0).getGid();
        } catch (NumberFormatException e) {
            Logger2.error(tag, strings[0]);
        }

        // Both tasks receive the same message list. The chosen task's sync runs inside prepare
        // itself, before process is ever called.
        switch (code) {
            case 200:
                handler = new ReadCountSyncTask(messages);
                break;
            case 201:
                handler = new ReadReceiptSyncTask(messages);
                break;
            default:
                Logger2.warn(tag, strings[1] + code);
        }

        if (handler != null)
            handler.sync();
    }

    /**
     * The range is inclusive, so exactly 200 and 201 pass, matching the two cases prepare handles.
     */
    static boolean isSuccessCode(int eventType) {
        return eventType >= 200
                && eventType <= 201;
    }

    @Override
    protected final void process(List<MessageProto.GroupEventData> messages, BasicCallback callback) {
        if (handler != null)
            handler.dispatch(callback);
    }

    /**
     * Two entries are set at class load: 0 is the parse-error log text and 1 is the prefix of the
     * unknown-code warning.
     */
    private static final String[] strings;

    static {
        // This is the same slot-by-slot build as in the other event classes, filling slot 0 and
        // then slot 1 before the labelled break ends the loop.
        String[] ss = new String[2];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean pending = length <= 1;
            while (true) {
                if (pending) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 40;
                            break;
                        case 1:
                            key = 124;
                            break;
                        case 2:
                            key = 90;
                            break;
                        case 3:
                            key = 3;
                            break;
                        default:
                            key = 101;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    pending = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    if (stage != 0) {
                        ss[slot] = value;
                        encoded = "";
                        stage = 0;
                        slot = 1;
                        break;
                    }
                    ss[slot] = value;
                    break decoding;
                }
                pending = true;
            }
        }
        strings = ss;
    }
}
