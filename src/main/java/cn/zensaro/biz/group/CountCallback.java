/*
 * Last step of the asynchronous existence check in createOrUpdateConversation. It logs the
 * comparison, then maps the row count from the previous task to true when the count is above zero,
 * so 0 gives false and 1 or more gives true. SaveCallback receives this boolean and chooses
 * between update and insert.
 */
package cn.zensaro.biz.group;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;

final class CountCallback implements Continuation<Integer, Boolean> {
    /**
     * Two entries: STRINGS[1] is the log tag and STRINGS[0] is the prefix of the logged message.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] strings = new String[2];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int xorPass;
            if (length <= 1) {
                xorPass = 1;
            } else {
                xorPass = 0;
            }
            while (true) {
                if (xorPass != 0) {
                    int charIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (charIndex % 5) {
                            case 0:
                                key = 54;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 107;
                                break;
                            default:
                                key = 77;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        charIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = charIndex;
                    xorPass = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    if (state != 0) {
                        strings[slot] = decoded;
                        encoded = "";
                        state = 0;
                        slot = 1;
                        break;
                    }
                    strings[slot] = decoded;
                    STRINGS = strings;
                    break decode;
                }
                xorPass = 1;
            }
        }
    }

    /**
     * getResult is unboxed with intValue, so a null count from the previous step makes this method
     * throw NullPointerException instead of returning.
     */
    @Override
    public final Boolean then(Task<Integer> task) throws Exception {
        Logger2.debug(STRINGS[1], new StringBuilder(STRINGS[0]).append(task.getResult().intValue() > 0).toString());
        return Boolean.valueOf(task.getResult().intValue() > 0);
    }
}
