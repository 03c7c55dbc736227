/*
 * Keeps a static, process-wide registry of callbacks in two maps: a composite key built from two
 * strings and an int points to a set of integer ids, and each id points to a three-slot array of
 * callbacks. register merges callbacks into the slots for an id and links that id to the key. The
 * getters read one slot, either for a single id or for every id under a key. unregister removes
 * the key and the slot arrays of all its ids. The maps and the string table are created by the
 * static initializer and must exist before any method is called.
 */
package cn.zensaro.biz.util;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.zensaro.core.log.Logger2;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CallbackRegistry {

    /**
     * Filled once by the static initializer. Its entries are used only as log tags and message
     * parts, and index 2 is the tag for every log call in this class.
     */
    private static final String[] strings;
    /**
     * Maps a key from buildKey to every id registered under it. One id may appear under several
     * keys, and a null key is allowed because HashMap accepts it.
     */
    private static Map<String, Set<Integer>> keyToIds;
    // Per id: [progress callback, secondary progress callback, completion callback]
    private static SparseArray<Object[]> callbacksById;

    // Decodes the XOR-obfuscated string table and creates the registries.
    static {
        // Eleven slots, one for each index up to strings[10], the highest index read below.
        String[] table = new String[11];
        String encoded = "";
        int state = -1;
        int slot = 0;
        // Each outer pass turns one encoded string into chars, rewrites them in place, interns the
        // result, stores it at table[slot], then moves state and slot on by one. State starts at
        // -1, so the default branch fills slot 0 first and moves to state 0 and slot 1.
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decoding = length <= 1;
            while (true) {
                if (decoding) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        // The key for each char cycles through five values by position, so
                        // position 5 uses the same key as position 0.
                        int mod = keyIndex % 5;
                        chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 125 : 32 : 2 : 49 : 73));
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            continue outer;
                        case 1:
                            table[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            continue outer;
                        case 2:
                            table[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            continue outer;
                        case 3:
                            table[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            continue outer;
                        case 4:
                            table[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            continue outer;
                        case 5:
                            table[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            continue outer;
                        case 6:
                            table[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            continue outer;
                        case 7:
                            table[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            continue outer;
                        case 8:
                            table[slot] = value;
                            slot = 10;
                            encoded = "";
                            state = 9;
                            continue outer;
                        // The last pass fills slot 10, and only then are strings and both
                        // registries assigned; before that the static fields are still null.
                        case 9:
                            table[slot] = value;
                            strings = table;
                            keyToIds = new HashMap<>();
                            callbacksById = new SparseArray<>();
                            break outer;
                        default:
                            table[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            continue outer;
                    }
                }
                decoding = true;
            }
        }
    }

    /**
     * Returns slot 0 only if it holds a ProgressUpdateCallback. An unknown id or an empty slot
     * gives null, since instanceof is false for null. A hit is logged with its id.
     */
    public static ProgressUpdateCallback getProgressCallback(int i) {
        Object[] objArr = callbacksById.get(i);
        if (objArr == null) {
            return null;
        }
        if (!(objArr[0] instanceof ProgressUpdateCallback)) {
            return null;
        }
        Logger2.debug(strings[2], strings[1] + i + strings[0] + objArr[0].toString());
        return (ProgressUpdateCallback) objArr[0];
    }

    /**
     * Collects the slot 0 callback of each id under the key. It returns null, not an empty list,
     * when the key has no ids, but returns an empty list when ids exist and none has slot 0
     * filled. The order follows HashSet iteration and is not defined.
     */
    public static Collection<ProgressUpdateCallback> getProgressCallbacks(String str, String str2, int i) {
        String key = buildKey(str, str2, i);
        Set<Integer> set = keyToIds.get(key);
        if (set == null || set.isEmpty()) {
            return null;
        }
        Collection<ProgressUpdateCallback> arrayList = new ArrayList<>();
        for (Integer id : set) {
            ProgressUpdateCallback progressCallback = getProgressCallback(id.intValue());
            if (progressCallback != null) {
                arrayList.add(progressCallback);
            }
        }
        return arrayList;
    }

    /**
     * Adds id i2 to the set for key (str, str2, i) and merges the callbacks into that id's slot
     * array; a null argument leaves the slot unchanged. Example: registering id 7 with (p, null,
     * null) and then with (null, null, c) leaves [p, null, c]. Registering the same id twice keeps
     * one entry in the set.
     */
    public static void register(String str, String str2, int i, int i2, ProgressUpdateCallback progressUpdateCallback, ProgressUpdateCallback progressUpdateCallback2, BasicCallback basicCallback) {
        Logger2.debug(strings[2], strings[7] + str + strings[3] + i + strings[6] + i2 + strings[0] + progressUpdateCallback + progressUpdateCallback2 + basicCallback);
        String key = buildKey(str, str2, i);
        Set<Integer> set = keyToIds.get(key);
        if (set == null) {
            set = new HashSet<>();
        }
        set.add(Integer.valueOf(i2));
        // For a new set this put links it to the key; for an existing set it stores the same
        // instance again.
        keyToIds.put(key, set);
        Object[] objArr = callbacksById.get(i2);
        if (objArr == null) {
            objArr = new Object[3];
        }
        if (progressUpdateCallback != null) {
            objArr[0] = progressUpdateCallback;
        }
        if (progressUpdateCallback2 != null) {
            objArr[1] = progressUpdateCallback2;
        }
        if (basicCallback != null) {
            objArr[2] = basicCallback;
        }
        callbacksById.put(i2, objArr);
    }

    /**
     * Same lookup as getProgressCallback, but it reads slot 1 and does not log.
     */
    public static ProgressUpdateCallback getSecondaryProgressCallback(int i) {
        Object[] objArr = callbacksById.get(i);
        if (objArr == null) {
            return null;
        }
        if (!(objArr[1] instanceof ProgressUpdateCallback)) {
            return null;
        }
        return (ProgressUpdateCallback) objArr[1];
    }

    /**
     * Mirrors getProgressCallbacks for slot 1, with the same null versus empty-list results.
     */
    public static Collection<ProgressUpdateCallback> getSecondaryProgressCallbacks(String str, String str2, int i) {
        String key = buildKey(str, str2, i);
        Set<Integer> set = keyToIds.get(key);
        if (set == null || set.isEmpty()) {
            return null;
        }
        Collection<ProgressUpdateCallback> arrayList = new ArrayList<>();
        for (Integer id : set) {
            ProgressUpdateCallback secondaryProgressCallback = getSecondaryProgressCallback(id.intValue());
            if (secondaryProgressCallback != null) {
                arrayList.add(secondaryProgressCallback);
            }
        }
        return arrayList;
    }

    /**
     * Reads slot 2 and logs each hit with its id. It returns null for an unknown id or for a slot
     * that is not a BasicCallback.
     */
    public static BasicCallback getBasicCallback(int i) {
        Object[] objArr = callbacksById.get(i);
        if (objArr == null) {
            return null;
        }
        if (!(objArr[2] instanceof BasicCallback)) {
            return null;
        }
        Logger2.debug(strings[2], strings[8] + i + strings[0] + objArr[2].toString());
        return (BasicCallback) objArr[2];
    }

    /**
     * Mirrors getProgressCallbacks for slot 2; each hit is also logged by getBasicCallback.
     */
    public static Collection<BasicCallback> getBasicCallbacks(String str, String str2, int i) {
        String key = buildKey(str, str2, i);
        Set<Integer> set = keyToIds.get(key);
        if (set == null || set.isEmpty()) {
            return null;
        }
        Collection<BasicCallback> arrayList = new ArrayList<>();
        for (Integer id : set) {
            BasicCallback basicCallback = getBasicCallback(id.intValue());
            if (basicCallback != null) {
                arrayList.add(basicCallback);
            }
        }
        return arrayList;
    }

    /**
     * Drops the key first, then removes the slot array of every id the key listed. An id that is
     * also listed under another key loses its callbacks there too, while that key's set still
     * names it; lookups through that key then skip it because getters return null.
     */
    public static void unregister(String str, String str2, int i) {
        Logger2.debug(strings[2], strings[4] + str + strings[3] + i);
        String key = buildKey(str, str2, i);
        Set<Integer> set = keyToIds.get(key);
        keyToIds.remove(key);
        if (set == null || set.isEmpty()) {
            // Reached when nothing was registered under the key; the key has already been removed
            // above.
            Logger2.warn(strings[2], strings[5]);
            return;
        }
        for (Integer id : set) {
            callbacksById.remove(id.intValue());
        }
    }

    /**
     * Joins str, str2 and i with no separator between them. When str2 is null, or str is null or
     * empty, it logs the inputs and returns null. HashMap treats null as an ordinary key, so all
     * such calls share one entry.
     */
    private static String buildKey(String str, String str2, int i) {
        if (str2 != null) {
            if (!TextUtils.isEmpty(str)) {
                return str + "" + str2 + "" + i;
            }
        }
        Logger2.debug(strings[2], strings[10] + str2 + strings[9] + str + strings[3] + i);
        return null;
    }
}
