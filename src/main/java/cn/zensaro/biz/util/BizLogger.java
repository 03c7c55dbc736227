/*
 * Supplies the common log tag for a BaseLogger subclass; the tag is built once in the static
 * initializer by XOR-ing each character with a mask picked by its position modulo 5, then
 * interned.
 */
package cn.zensaro.biz.util;

import cn.jiguang.api.BaseLogger;

public final class BizLogger extends BaseLogger {

    private static final String tag;

    static {
        char[] chars = "".toCharArray();
        // 按字符位置循环异或还原字符串
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int mask = mod == 0 ? 61 : mod == 1 ? 91 : mod == 2 ? 11 : mod == 3 ? 113 : 83;
            chars[i] = (char) (chars[i] ^ mask);
        }
        tag = new String(chars).intern();
    }

    @Override
    public final String getCommonTag() {
        return tag;
    }
}
