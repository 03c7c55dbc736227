/*
 * Completes a chain that first checks a conversation table and then updates one row in it.
 * fromCursor builds an instance with the table name, the column values and the local row id, and
 * passes it to continueWithTask on the Task from checkConversationExists. then runs after that
 * check has finished. A true result starts the asynchronous row update and returns its task. A
 * false result logs a warning and returns a task that has already completed with false. The three
 * fields are set only in the constructor and are read only in then.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;

import cn.zensaro.biz.util.SqlUtils;
import cn.zensaro.common.log.Logger;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;

final class ConditionalInsert implements Continuation {
    /**
     * Holds three strings: one is the where-clause column for the update and two are log
     * arguments. The static initializer fills it when the class loads, so it is ready before then
     * can run.
     */
    private static final String[] strings;
    /**
     * The table that is both checked and updated; it is the first argument to updateAsync.
     */
    final String ownerKey;
    final ContentValues values;
    /**
     * The local row id; String.valueOf turns it into the single bind argument of the where clause.
     */
    final int id;

    ConditionalInsert(String table, ContentValues contentValues, int id) {
        this.ownerKey = table;
        this.values = contentValues;
        this.id = id;
    }

    @Override
    public final Object then(Task task) throws Exception {
        // The earlier task must yield a non-null Boolean, because the cast unboxes it straight
        // away.
        if ((Boolean) task.getResult()) {
            // Returning the update task, rather than starting it and returning at once, lets a
            // caller that waits on the outer chain also wait for the write to finish.
            return DbExecutor.updateAsync(this.ownerKey, this.values, SqlUtils.joinArgs(new String[]{strings[2]}), new String[]{String.valueOf(this.id)});
        }
        Logger.warn(strings[0], strings[1]);
        return Task.forResult(Boolean.valueOf(false));
    }

    // Decodes the obfuscated string table.
    static {
        // Fills the three slots at class load. Each encoded text is turned into chars, XOR-ed with
        // a five-entry key cycle, interned and stored. The state goes -1, 0, 1, so the slots fill
        // in the order 0, 1, 2, and the array is published once state 1 has stored its entry.
        String[] result = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decode;
            if (length <= 1) {
                decode = 1;
            } else {
                decode = 0;
            }
            while (true) {
                if (decode != 0) {
                    int keyPos = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keySlot = keyPos % 5;
                        // The key depends on the position modulo 5: slot 0 uses 111, slot 1 uses
                        // 47, slot 2 uses 68, slot 3 uses 44 and slot 4 uses 61; for example,
                        // position 7 is slot 2 and so uses 68.
                        chars[pos] = (char) (ch ^ (keySlot != 0 ? keySlot != 1 ? keySlot != 2 ? keySlot != 3 ? 61 : 44 : 68 : 47 : 111));
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decode = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // The first pass falls to default and stores index 0. Case 0 stores index 1,
                    // and case 1 stores index 2 and leaves the outer loop.
                    switch (state) {
                        case 0:
                            result[index] = decoded;
                            encoded = "";
                            index = 2;
                            state = 1;
                            break;
                        case 1:
                            result[index] = decoded;
                            strings = result;
                            break outer;
                        default:
                            result[index] = decoded;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    // Leaves the inner loop so the outer loop rebuilds chars from the next encoded
                    // text.
                    break;
                }
                decode = 1;
            }
        }
    }
}
