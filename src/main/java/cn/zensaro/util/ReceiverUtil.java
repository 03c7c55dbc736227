/*
 * Android helpers for broadcasting bundles, checking the network and checking the manifest.
 * sendBundleBroadcast sends an explicit intent that carries the package category and a permission
 * string built from the package name. When that send throws SecurityException, it falls back to
 * broadcastToReceivers, which resolves the matching receivers and sends each one its own explicit
 * copy. isFastNetwork classifies the active connection, and areComponentsDeclared checks that each
 * class is declared in this package's manifest as a receiver or provider. All text comes from the
 * strings table, decoded once in the static initializer.
 */
package cn.zensaro.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;

import cn.zensaro.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class ReceiverUtil {

	private static final String[] strings;

	/**
	 * Collects the class names of receivers that resolve for the intent, skipping entries with no
	 * activityInfo or an empty name. Any exception is swallowed, so the result may be empty or
	 * hold only the names gathered before the failure.
	 */
	private static List<String> findReceiverNames(Context context, Intent intent) {

		List<String> receiversList = new ArrayList<String>();

		try {

			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, 0);
			pm = context.getPackageManager();

			for (ResolveInfo info : resolveInfos) {
				if (info.activityInfo == null) {
					continue;
				}

				String componentName = info.activityInfo.name;
				if (TextUtils.isEmpty(componentName)) {
					continue;
				}

				boolean hasPermission = true;
				if (!TextUtils.isEmpty(null)) {
					hasPermission = pm.checkPermission(null,
							info.activityInfo.packageName) == PackageManager.PERMISSION_GRANTED;
				}

				if (hasPermission) {
					receiversList.add(componentName);
				}
			}
		} catch (Exception e) {
		}

		return receiversList;
	}

	/**
	 * The extra stored under appKey is read only so it can appear in the log lines.
	 */
	private static void broadcastToReceivers(Context context, Intent intent, String appKey) {

		String state = null;
		state = intent.getStringExtra(appKey);

		List<String> actions = findReceiverNames(context, intent);

		if (actions.isEmpty()) {
			Logger2.warn(strings[9], strings[21] + state);
		} else {
			for (String componetName : actions) {

				try {
					// Each receiver gets a clone, so the shared intent keeps its action; clearing
					// the action and setting the component makes the copy explicit. The component
					// uses this app's package name, whatever package the receiver came from.
					Intent in = (Intent) intent.clone();
					in.setAction(null);
					in.setComponent(new ComponentName(context.getPackageName(), componetName));

					Logger2.debug(strings[9],
							strings[25] + componetName + strings[24] + intent);

					if (TextUtils.isEmpty(null)) {
						context.sendBroadcast(in);
					} else {
						context.sendBroadcast(in, null);
					}
				} catch (Exception e) {
					Logger2.warn(strings[9],
							strings[23] + e.getMessage() + strings[22] + state);
				}
			}
		}

	}

	public static void sendBundleBroadcast(Context context, Class<?> services, String appKey, String msgValue, Bundle bundle) {
		// A null bundle is logged as an error and nothing is sent.
		if (null == bundle) {
			Logger2.error(strings[9], strings[7]);
			return;
		}

		String msg = strings[8] + android.os.Process.myPid()
				+ strings[0] + android.os.Process.myUid()
				+ strings[2] + android.os.Process.myTid()
				+ strings[3] + Thread.currentThread().toString()
				+ strings[4] + bundle;
		Logger2.debug(strings[9], msg);
		Intent intent = new Intent(context, services);

		// Writes both entries into the caller's bundle, so the caller's object is changed too.
		bundle.putString(appKey, msgValue);
		bundle.putString(strings[5], JCoreInterface.getAppKey());
		intent.putExtras(bundle);
		String packageName = context.getPackageName();
		intent.addCategory(packageName);
		try {
			// The permission string is formatted with the package name.
			context.sendBroadcast(intent, String.format(strings[1], packageName));
		} catch (SecurityException e) {
			Logger2.error(strings[9], strings[6]);
			broadcastToReceivers(context, intent, appKey);
		}
	}

	// true for Wi-Fi and for mobile subtypes of 3G class or faster
	public static boolean isFastNetwork(Context context) {

		// No active network, or one that is not connected, gives false.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(strings[14])).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			int netType = info.getType();
			int subType = info.getSubtype();
			String subTypeName = info.getSubtypeName();
			Logger2.verbose(strings[9],
					strings[16] + netType
							+ strings[18] + subType + strings[15]
							+ subTypeName);
			if (netType == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			// A connected type other than Wi-Fi or mobile falls through to false.
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return false;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						return true;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						return false;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						return true;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return false;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
						return true;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return false;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return true;
					// For a subtype not listed above, the subtype name is matched against three
					// names, ignoring case.
					default:
						Logger2.verbose(strings[9],
								strings[13]);
						if (subTypeName.equalsIgnoreCase(strings[20])
								|| subTypeName.equalsIgnoreCase(strings[19])
								|| subTypeName.equalsIgnoreCase(strings[17])) {
							return true;
						}
						return false;
				}
			}
		}
		return false;
	}

	/**
	 * Only receivers and providers can be checked; any other class returns false without querying
	 * the package manager.
	 */
	private static boolean isComponentDeclared(Context context, Class<?> component) {
		try {
			int flag = 0;
			if (BroadcastReceiver.class.isAssignableFrom(component)) {
				flag = PackageManager.GET_RECEIVERS;
			} else if (ContentProvider.class.isAssignableFrom(component)) {
				flag = PackageManager.GET_PROVIDERS;
			}
			if (flag == 0) {
				return false;
			}

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.
					getPackageInfo(context.getPackageName(), flag);
			ComponentInfo[] components;
			// Here flag is either GET_RECEIVERS or GET_PROVIDERS, so the matching array is read.
			if (flag != PackageManager.GET_PROVIDERS) {
				components = packageInfo.receivers;
			} else {
				components = packageInfo.providers;
			}
			if (components == null) {
				return false;
			}
			for (ComponentInfo componentInfo : components) {
				// Compares the declared name with the class's binary name.
				if (componentInfo.name.equals(component.getName())) {
					return true;
				}
			}
			return false;

		} catch (Throwable e) {
			Logger2.info(strings[9],
					strings[10] + e);
		}

		return false;
	}

	/**
	 * Returns false for a null context and stops at the first undeclared component; an empty list
	 * returns true.
	 */
	public static boolean areComponentsDeclared(Context context, List<Class> componentList) {
		Logger2.debug(strings[9],
				strings[11]);
		if (context == null) {
			return false;
		}
		for (Class component : componentList) {
			if (!isComponentDeclared(context, component)) {
				Logger2.error(strings[9],
						strings[12] + component.getCanonicalName());
				return false;
			}
		}
		return true;
	}

	// XORs every character with a repeating five-value key; the first character is read before the length is checked
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int k = 0;
		do {
			int key;
			// Indexes 0 and 1 share key 86, so index 6 gives 6 % 5 = 1 and key 86.
			switch (k % 5) {
				case 0:
				case 1:
					key = 86;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 112;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
			k++;
		} while (length > k);
		return new String(chars).intern();
	}

	static {
		// Twenty-six entries, indexed 0 to 25 by the methods above.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		String decoded[] = new String[26];
		for (int j = 0; j < encoded.length; j++) {
			decoded[j] = decode(encoded[j]);
		}
		strings = decoded;
	}

}
