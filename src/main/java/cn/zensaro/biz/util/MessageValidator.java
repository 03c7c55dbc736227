/*
 * Static checks run on the client before a message is sent. They cover byte-size limits on message
 * content JSON, extras JSON, numbers, target IDs and plain strings, regex checks on text and
 * usernames, path prefix and segment checks, and an app key comparison. Sizes are measured with
 * getBytes() in the platform default charset. Patterns, prefixes and log texts come from the
 * strings table, which the static initializer at the end of the class fills before any method can
 * run.
 */
package cn.zensaro.biz.util;

import android.text.TextUtils;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客户端校验发送消息,不符合规定的直接返回失败
 */
public class MessageValidator {

    /**
     * Indexed table used by the methods below: 0 and 9 are log prefixes, 1 and 8 are regexes, 2 is
     * a path segment, 3 and 7 are log texts, and 4 to 6 are path prefixes.
     */
    private static final String[] strings;
    private static final String logTag = MessageValidator.class.getSimpleName();

    /**
     * A null message is rejected; otherwise the content is logged and its JSON byte length must be
     * at most 4096, so exactly 4096 bytes passes and 4097 fails.
     */
    public static boolean isMessageSizeOk(Message msg) {
        if (msg != null) {
            String content = msg.getContent().toJson();
            Logger2.c(logTag, new StringBuilder(strings[9])
                    .append(content).toString());
            int realSize = content.getBytes().length;
            if (realSize > 4096) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The pattern is compiled on every call and find() succeeds on a match anywhere in the trimmed
     * text, not only on a full match; empty or null text is false.
     */
    public static boolean matchesPattern(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        String patternStr = strings[1];
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(trimmed);
        return matcher.find();
    }

    /**
     * Null extras fail, and so does a JSON form longer than 512 bytes; either way the extras are
     * logged before returning false.
     */
    public static boolean isExtrasSizeOk(Map<String, String> extras) {
        boolean isOk = false;
        if (extras != null) {
            String extrasJson = JsonUtils.toJson(extras);
            int realSize = extrasJson.getBytes().length;
            if (realSize <= 512) {
                isOk = true;
            }
        }
        if (!isOk) {
            Logger2.j(logTag, new StringBuilder(strings[0])
                    .append(extras).toString());
        }
        return isOk;
    }

    /**
     * Passes only when the byte length is between 4 and 128 inclusive; for example a 3-byte "123"
     * fails and a 4-byte "1234" passes.
     */
    public static boolean isLengthValid(String number) {
        return !(TextUtils.isEmpty(number) || number.getBytes().length < 4 || number.getBytes().length > 128);

    }

    /**
     * Null is rejected here explicitly, because isValidUsername lets null through.
     */
    public static boolean isNameValid(String username) {
        if (null == username || !isValidUsername(username)) {
            return false;
        }
        return true;
    }

    /**
     * Null fails; any other value passes when it is at most 250 bytes.
     */
    public static boolean isTargetValid(String targetId) {
        return !(null == targetId || !isWithin250(targetId));
    }

    /**
     * The trimmed key is hashed with md5Hex and compared with the stored key, so the result is
     * false whenever CurrentUser has no key.
     */
    public static boolean isSameAppKey(String targetAppKey) {
        String md5AppKey = StringHelper.md5Hex(targetAppKey.trim());
        String currentAppKey = CurrentUser.getAppKey();
        return (currentAppKey != null && currentAppKey.equals(md5AppKey));
    }

    /**
     * Needs one of three prefixes and at least three parts after splitting on the separator; with
     * a leading "/", "/a/b" splits into "", "a" and "b", which is enough.
     */
    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return (path.startsWith(strings[4]) ||
                path.startsWith(strings[5]) ||
                path.startsWith(strings[6]))
                && path.split(File.separator).length >= 3;
    }

    /**
     * The second path segment must equal the configured value, with the same three-part split rule
     * as isValidPath.
     */
    public static boolean isValidPathHash(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return strings[2].equals(StringHelper.getSecondPathSegment(path))
                && path.split(File.separator).length >= 3;
    }

    /**
     * Null counts as within the limit; only values over 250 bytes fail, and those are logged.
     */
    public static boolean isWithin250(String value) {
        if (value != null && value.getBytes().length > 250) {
            Logger2.j(logTag, strings[3]);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true for null. Otherwise the name fails if it is over 64 bytes or if pattern 8 is
     * found anywhere in it.
     */
    public static boolean isValidUsername(String username) {
        if (username == null) {
            return true;
        }
        boolean isOversize = username.getBytes().length > 64;
        String patternStr = strings[8];
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(username);
        boolean hasSpecialCharacter = matcher.find();
        return !isOversize && !hasSpecialCharacter;
    }

    public static boolean isWithin1024(String value) {
        // Empty or null values fail as well as values over 1024 bytes, and both cases log the same
        // message.
        if (!TextUtils.isEmpty(value) && value.getBytes().length <= 1024) {
            return true;
        }
        Logger2.j(logTag, strings[7]);
        return false;
    }

    static {
        String[] encrypted = new String[]{"", "", "", "", "", "", "", "", "", ""};
        // 按字符位置循环异或还原字符串
        for (int keyId = 0; keyId < encrypted.length; keyId++) {
            char[] chars = encrypted[keyId].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mod = i % 5;
                // The mask repeats every five characters: 21, 113, 19, 19, 98.
                int mask = mod == 0 ? 21 : mod == 1 ? 113 : (mod == 2 || mod == 3) ? 19 : 98;
                chars[i] = (char) (chars[i] ^ mask);
            }
            encrypted[keyId] = new String(chars).intern();
        }
        strings = encrypted;
    }
}
