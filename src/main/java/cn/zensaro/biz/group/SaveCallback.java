/*
 * Finishes the asynchronous save from createOrUpdateConversation. It takes the existence result
 * and either updates the conversation row or inserts it. Only after an insert is the conversation
 * registered in ConversationManager. The constructor keeps the ContentValues by reference, so any
 * change made to that object before the task runs is written as well.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;

import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.ConversationImpl;

final class SaveCallback implements Continuation<Boolean, Object> {
    /**
     * STRINGS[0] is the table passed to DbExecutor and STRINGS[1] is the clause used for the
     * update.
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
                                key = 2;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 118;
                                break;
                            case 3:
                                key = 42;
                                break;
                            default:
                                key = 52;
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
     * Row values built by toContentValues; the same object is used for both update and insert.
     */
    final ContentValues values;

    /**
     * Used only after an insert, when it is handed to ConversationManager.
     */
    final ConversationImpl conversation;

    SaveCallback(ContentValues contentValues, ConversationImpl conversationImpl) {
        this.values = contentValues;
        this.conversation = conversationImpl;
    }

    /**
     * True means a matching row was counted, so the row is updated. False, which also covers each
     * case createOrUpdateConversation could not check, leads to an insert. The unboxing of
     * getResult throws NullPointerException for a null result.
     */
    @Override
    public final Object then(Task<Boolean> task) throws Exception {
        if (task.getResult().booleanValue()) {
            return DbExecutor.updateRows(STRINGS[0], this.values, STRINGS[1], new String[]{});
        }
        return DbExecutor.insertRow(STRINGS[0], this.values).continueWith(new Continuation<Object, Boolean>() {
            @Override
            public final Boolean then(Task<Object> insertTask) throws Exception {
                // Runs after the insert task and always returns true, so the continuation's result
                // does not show whether a row was written.
                ConversationManager.getInstance().setConversation(SaveCallback.this.conversation);
                return true;
            }
        });
    }
}
