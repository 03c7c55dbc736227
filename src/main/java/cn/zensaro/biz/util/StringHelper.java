/*
 * Static helpers that build lookup keys and file paths from messages, ids and paths, turn bytes
 * and digests into hex text, and read single fields out of JSON strings. Every method reads the
 * shared read-only tables stringTable, hexChars and hexPairs, which the static initializer fills
 * when the class loads, before any method can run. processFilePath also reads ApplicationHolder
 * settings and hands its result to a class loaded by reflection.
 */
package cn.zensaro.biz.util;

import android.text.TextUtils;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.util.JsonUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

public final class StringHelper {

	/**
	 * Filled once by the static block with 28 decoded entries; methods pick entries by fixed
	 * index, so reordering the encoded array changes every caller's output.
	 */
	private static final String[] stringTable;
	/**
	 * Indexed by a nibble (0–15) in appendHexByte, so it must decode to at least 16 characters.
	 */
	private static String hexChars;
	/**
	 * Indexed by d1 and d2 (each 0–15) in digestHexBytes, one entry per nibble value.
	 */
	private static final String hexPairs[] = { "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };

	/**
	 * Single chats key on the target app key, group and chatroom key on the enum name, and any
	 * other type adds nothing, so keys differ by target ID and message id even within one type.
	 */
	public static String buildSessionKey(MessageImpl message) {
		String targetPart;
		switch (message.getTargetType()) {
		case single:
			targetPart = message.getTargetAppKey();
			break;
		case group:
		case chatroom:
			targetPart = message.getTargetType().name();
			break;
		default:
			targetPart = "";
			break;
		}
		String key = message.getTargetID() + "" + targetPart + ""
				+ message.getId();

		return key;
	}

	/**
	 * The key is hashed from its default-charset bytes and the hash's decimal text is prefixed
	 * with stringTable[14].
	 */
	public static String digestPair(String conversationKey, String id) {
		StringBuilder sb1 = new StringBuilder();
		sb1.append(conversationKey);
		sb1.append("");
		sb1.append(id);
		String key = sb1.toString();
		StringBuilder sb = new StringBuilder(stringTable[14]);
		sb.append(String.valueOf(cn.zensaro.network.util.HashUtils.hash(key.getBytes())));
		key = sb.toString();
		return key;
	}

	/**
	 * A null time leaves the key without a time part.
	 */
	public static String buildPathKey(String dirPath, String fileName, String time) {
		StringBuilder sb = new StringBuilder(stringTable[20]);
		sb.append(fileName).append(stringTable[21]).append(dirPath);
		String key = sb.toString();
		return time != null ? (key + "" + time) : key;
	}

	/**
	 * Returns null for a null or empty collection; the appended text after each id depends on
	 * whether another id follows, so the last id ends differently from the rest.
	 */
	public static String joinLongs(String hint, Collection<Long> targetIdList) {
		if (targetIdList != null && targetIdList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(hint).append(stringTable[24]);
			for (Iterator iterator = targetIdList.iterator(); iterator
					.hasNext();) {
				Long targetId = (Long) iterator.next();
				sb.append(targetId);
				sb.append(iterator.hasNext() ? ""
						: "");
			}

			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * The path needs at least five separator-split parts or array[3]/array[4] throws. For
	 * "/a/b/c/d/e.png" the parts are "", a, b, c, d, e.png, so testMode is "c" and result starts
	 * at the first occurrence of "d".
	 */
	public static String processFilePath(String originPath,
			boolean addSuffix) {
		if (TextUtils.isEmpty(originPath)) {
			return null;
		}
		String array[] = originPath.split(File.separator);
		String testMode = array[3];
		String result = originPath.substring(originPath.indexOf(array[4]));
		String suffix = "";
		if (addSuffix) {
			float apiVersion = ApplicationHolder.density;
			// Picks the nearest of 1.5, 2.0 and 3.0; ties go to 2.0 first, then 3.0. Density 2.5
			// is 0.5 from both 2.0 and 3.0 and gets stringTable[13]; density 1.0 gets
			// stringTable[6].
			float dis10 = Math.abs(1.5F - apiVersion);
			float dis11 = Math.abs(2.0F - apiVersion);
			float dis12 = Math.abs(3F - apiVersion);
			float distance = Math.min(Math.min(dis10, dis11), dis12);
			Logger2.debug(stringTable[5], stringTable[7] + apiVersion + stringTable[8] + distance);
			if (distance == dis11) {
				suffix = stringTable[13];
			} else if (distance == dis12) {
				suffix = stringTable[11];
			} else {
                suffix = stringTable[6];
			}
		}
		String path = result.contains("") ? result.substring(0,
				result.lastIndexOf(""))
				+ suffix
				+ result.substring(result.lastIndexOf("")) : (result + suffix);
		Logger2.debug(stringTable[5], stringTable[12] +
				originPath + stringTable[9] + testMode + stringTable[10] + path);
		try {
			// Builds an instance from appKey and appMode, then calls its String[] method with
			// testMode and the suffixed path; reflection failures are printed and the method falls
			// through to null, while other runtime exceptions propagate.
			Class myclass = Class.forName(stringTable[4]);
			Constructor c = myclass.getConstructor(new Class[] { String.class, Integer.TYPE });
			Object instance = c.newInstance(new Object[] {ApplicationHolder.appKey, ApplicationHolder.appMode });
			String paras[] = new String[2];
			paras[0] = testMode;
			paras[1] = path;
			Method m2 = myclass.getDeclaredMethod(stringTable[3], new Class[] { String[].class });
			return (String) m2.invoke(instance, new Object[] { paras });
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With no path elements the result is just stringTable[15] plus userName; the first element
	 * follows a literal join, later ones follow File.separator.
	 */
	public static String joinPath(String userName, String... pathArray) {
		StringBuilder sb = new StringBuilder(stringTable[15]);
		sb.append(userName);
		String path = sb.toString();
		for (int i = 0; i <= pathArray.length - 1; i++)
			if (i == 0) {
				StringBuilder sb2 = new StringBuilder();
				sb2.append(path);
				sb2.append("");
				sb2.append(pathArray[i]);
				path = sb2.toString();
			} else {
				StringBuilder sb3 = new StringBuilder();
				sb3.append(path);
				sb3.append(File.separator);
				sb3.append(pathArray[i]);
				path = sb3.toString();
			}

		return path;
	}

	/**
	 * Null gives an empty string; each byte yields two characters plus a space, so output keeps a
	 * trailing space and outgrows the initial capacity.
	 */
	public static String toHexString(byte bArray[]) {
		if (bArray == null)
			return "";
		StringBuffer sb = new StringBuffer(bArray.length * 2);
		for (int i = 0; i < bArray.length; i++) {
			appendHexByte(sb, bArray[i]);
			sb.append(' ');
		}

		return sb.toString();
	}

	/**
	 * Every argument but the last is followed by stringTable[1], the separator and a space; the
	 * last gets stringTable[0]. No arguments give an empty string.
	 */
	public static String joinArgs(String... args) {
		String separator = stringTable[2];
		StringBuilder array = new StringBuilder();
		int N = args.length;
		for (int i = 0; i < N; i++) {
			if (i == N - 1) {
				array.append(args[i]);
				array.append(stringTable[0]);
			} else {
				array.append(args[i]);
				array.append(stringTable[1]);
				array.append(separator);
				array.append(" ");
			}
		}

		return array.toString();
	}

	/**
	 * The shift sign-extends negative bytes, but masking keeps only the nibble: (byte)0xA5 is -91,
	 * -91 >> 4 is -6, and -6 & 0xf is 10; -91 & 0xf is 5.
	 */
	private static void appendHexByte(StringBuffer sb, byte b) {
		sb.append(hexChars.charAt(b >> 4 & 0xf));
		sb.append(hexChars.charAt(b & 0xf));
	}

	/**
	 * Unlike isBlank, whitespace-only text counts as not blank here.
	 */
	public static boolean isBlankSequence(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	/**
	 * trim strips characters up to U+0020, so tabs and newlines alone also count as blank.
	 */
	public static boolean isBlank(String str) {
		if (str == null)
			return true;
		if (str.length() == 0)
			return true;
		else
			return str.trim().length() == 0;
	}

	/**
	 * Null or empty input and a missing algorithm both return null; the algorithm name is
	 * stringTable[16].
	 */
	public static String digestHex(String inputStr) {
		if (inputStr == null || "".equals(inputStr))
			return null;
		try {
			MessageDigest digest = MessageDigest.getInstance(stringTable[16]);
			digest.update(inputStr.getBytes());
			byte bytes[] = digest.digest();
			if (bytes == null)
				return "";
			StringBuffer sb = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++)
				appendHexByte(sb, bytes[i]);

			return sb.toString();
		} catch (NoSuchAlgorithmException nsae) {
			return null;
		}
	}

	/**
	 * Same algorithm as digestHex but with hexPairs lookups: byte -1 becomes 255, giving d1 = 15
	 * and d2 = 15. Any exception is printed and null returned.
	 */
	public static String digestHexBytes(byte bytes[]) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance(stringTable[16]);
			byte b[] = md.digest(bytes);
			int i = 0;
			StringBuffer sb = new StringBuffer();
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				int d1 = i / 16;
				int d2 = i % 16;
				sb.append(hexPairs[d1] + hexPairs[d2]);
			}

			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The id hashes the user id combined with the current time and a random value from 0 to 999;
	 * the suffix is added only when it is non-blank after trimming.
	 */
	public static String generateId(String suffix) {
		long currentTime = System.currentTimeMillis();
		Random random = new Random();
		String id = digestHex(String.valueOf(CurrentUser.getUserId() + currentTime
				+ random.nextInt(1000)));
		return suffix != null && !TextUtils.isEmpty(suffix.trim()) ? id + ""
				+ suffix : id;
	}

	public static String getFirstPathSegment(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// Pattern.quote makes the separator literal; a leading separator makes the first segment
		// the empty string.
		return path.split(Pattern.quote(File.separator))[0];
	}

	public static String getSecondPathSegment(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			// Here the separator is used as a regex; "/a/b" splits to "", a, b and returns "a".
			String array[] = path.split(File.separator);
			return array.length <= 1 ? null : array[1];
		}
	}

	public static String getAfterLastSeparator(String str) {
		// A null str throws; a missing match returns null, otherwise the text after the one
		// character at index.
		int index = str.lastIndexOf("");
		return index == -1 ? null : str.substring(index + 1);
	}

	public static String getLastPathSegment(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// split drops trailing empty strings, so "a/b/" gives "b", and a path made only of
		// separators gives an empty array and null.
		String array[] = path.split(Pattern.quote(File.separator));
		return array.length <= 0 ? null : array[array.length - 1];
	}

	/**
	 * Empty input, a null new_owner, or any parse exception (logged) all yield 0.
	 */
	public static long parseNewOwnerId(String str) {
		long result = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				JsonModels.NewOwnerDescription newOwner = JsonUtils
						.fromJsonString(str,
								JsonModels.NewOwnerDescription.class);
				Logger2.debug(stringTable[5], stringTable[23] + str + stringTable[22] + newOwner.new_owner);
				result = newOwner.new_owner == null ? 0 : newOwner.new_owner;
			} catch (Exception e) {
				Logger2.error(stringTable[5], e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Returns null on empty input or when parsing throws; the error is logged.
	 */
	public static JsonModels.UpdateEntity parseUpdateEntity(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {

				JsonModels.UpdateEntity updateEntity = JsonUtils.fromJsonString(str, JsonModels.UpdateEntity.class);
				Logger2.debug(stringTable[5], stringTable[26] + str + stringTable[25] + updateEntity);
				return updateEntity;
			} catch (Exception e) {
				Logger2.error(stringTable[5], stringTable[27] + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Returns null on empty input or a caught exception, and can also return a null nickname field
	 * from a successful parse.
	 */
	public static String parseNickname(String str) {
		String result = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				JsonModels.NicknameDescription nickname = JsonUtils.fromJsonString(str, JsonModels.NicknameDescription.class);
				Logger2.debug(stringTable[5], stringTable[19] + str + stringTable[17] + nickname.nickname);
				result = nickname.nickname;
			} catch (Exception e) {
				Logger2.error(stringTable[5], stringTable[18] + e.getMessage());
			}
		}
		return result;
	}

	// Undoes the XOR obfuscation applied to the string constants.
	private static String decode(String str) {
		// Each character is XORed with one of five keys chosen by its index mod 5; interning makes
		// equal results share one instance.
		char chars[] = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs at class load; stringTable is assigned only after every entry is decoded.
		String encoded[] = { "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String sarr[] = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			sarr[i] = decode(encoded[i]);
		stringTable = sarr;
		hexChars = decode("");
	}
}
