/*
 * Gives the BaseLogger parent a fixed common tag, built once when the class loads by XOR-ing each
 * character with a key that repeats every five positions, then interning it.
 */
package cn.zensaro.log;

import cn.jiguang.api.BaseLogger;

public final class CoreLogger extends BaseLogger {

	private static final String COMMON_TAG;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int i = 0;
		// the first character is read before the length is checked
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (length > i);
		COMMON_TAG = new String(chars).intern();
	}

	/**
	 * Returns the same interned string on every call.
	 */
	@Override
	public final String getCommonTag() {
		return COMMON_TAG;
	}
}
