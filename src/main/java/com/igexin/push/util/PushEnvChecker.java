/*
 * Answers yes/no questions for the push code about the host app and device: whether manifest
 * components and permissions are declared as needed, whether notifications, network, Wi-Fi and
 * screen are on, and whether rule strings held in ConfigFlags match the current brand, SDK level,
 * model, hour or text. Most checks wrap their work in try/catch and turn any failure into a fixed
 * boolean, so callers get an answer instead of an exception. checkPushEnvironment instead throws
 * GetuiPushException at the first misconfiguration it meets. Several methods read
 * PushConfig.appContext, so it must be set before they run, and updateNetworkState and
 * updateScreenState write their results back into PushConfig fields. hasCircularDependency builds
 * an ActionNode graph from JSON and prunes it from its roots through removeNode, reporting a cycle
 * when nodes are left over.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEnvChecker {

	private static final String TAG;
	/**
	 * Cached three-state flag: null until isDebuggable first runs, then 1 for a debuggable build
	 * or -1 otherwise; it is worked out from the first context passed and never recomputed.
	 */
	private static Integer debuggable = null;
	private static final String EMPTY_TEXT = "";
	private static final String BLANK_TEXT = "";

	static {
		TAG = "";
	}

	/**
	 * Returns the class name of the first service in this app's own package that answers the
	 * action, skipping results with no serviceInfo or an empty name; null when nothing matches or
	 * the query throws.
	 */
	private static String findServiceName(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(context.getPackageName());
		try {
			for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
				ServiceInfo serviceInfo = info.serviceInfo;
				if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.name)) {
					return info.serviceInfo.name;
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Calls a no-argument NotificationManager method by reflection and casts its result to
	 * Boolean. Any failure, such as a missing method, a null service or a result of another type,
	 * yields true, so an unanswerable query is read as notifications being allowed.
	 */
	public static boolean areNotificationsEnabled(Context context) {
		boolean enabled;
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
			Method method = NotificationManager.class.getDeclaredMethod(StringDecoder.decode("").intern());
			enabled = (Boolean) method.invoke(notificationManager);
		} catch (Throwable th) {
			enabled = true;
		}
		return enabled;
	}

	/**
	 * Splits ConfigFlags.allowedKeywords and returns true at the first piece that text contains;
	 * false when text or the flag is empty, when the flag equals the decoded sentinel value, when
	 * no piece matches, or on any exception. Example: with pieces "a" and "bc", text "xbcx" fails
	 * the first test and matches on the second.
	 */
	public static boolean containsAllowedKeyword(String text) {
		try {
			if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(ConfigFlags.allowedKeywords)
					&& !StringDecoder.decode("").intern().equals(ConfigFlags.allowedKeywords)) {
				ArrayList arrayList = new ArrayList();
				arrayList.addAll(Arrays.asList(ConfigFlags.allowedKeywords.split(StringDecoder.decode("").intern())));
				// split yields an empty array only when the flag consists solely of separators.
				if (arrayList.isEmpty()) {
					return false;
				}
				Iterator it = arrayList.iterator();
				while (true) {
					if (!it.hasNext()) {
						return false;
					}
					if (text.contains((String) it.next())) {
						return true;
					}
				}
			}
		} catch (Throwable th) {
		}
		return false;
	}

	// Removes a node and, recursively, every dependency whose reference count drops to zero.
	private static void removeNode(Map<String, ActionNode> nodes, String id) {
		// The id must be in the map, and every stored node has a dependency list set before it is
		// put; both hold for the roots passed in by hasCircularDependency, because a root has
		// refCount 0 and so can never be removed earlier by a cascade.
		ActionNode actionNode = nodes.get(id);
		// Removing first means a node that lists itself finds nothing at get and cannot recurse
		// into itself.
		nodes.remove(id);
		for (String dependencyId : actionNode.dependencies) {
			ActionNode dependency = nodes.get(dependencyId);
			if (dependency != null) {
				dependency.refCount = dependency.refCount - 1;
				if (dependency.refCount == 0) {
					removeNode(nodes, dependencyId);
				}
			}
		}
	}

	/**
	 * Maps mode onto one of five fixed combinations of the two flags: second alone, OR, AND (two
	 * modes share it) or first alone. An empty or unrecognised mode returns false.
	 */
	private static boolean evaluateCondition(boolean first, boolean second, String mode) {
		if (TextUtils.isEmpty(mode)) {
			return false;
		}
		byte index = -1;
		// A hash match alone never picks a case; equals must confirm it, and index stays -1
		// otherwise, which falls through to false.
		switch (mode.hashCode())
		{
		case 1984153269: 
			if (mode.equals(StringDecoder.decode("").intern()))
				index = 0;
			break;

		case 105888445: 
			if (mode.equals(StringDecoder.decode("").intern()))
				index = 1;
			break;

		case 110331239: 
			if (mode.equals(StringDecoder.decode("").intern()))
				index = 2;
			break;

		case -109592092: 
			if (mode.equals(StringDecoder.decode("").intern()))
				index = 3;
			break;

		case -1655966961: 
			if (mode.equals(StringDecoder.decode("").intern()))
				index = 4;
			break;
		}
		switch (index) {
		case 0:
			return second;

		case 1:
			return first || second;

		case 2:
		case 3:
			return first && second;

		case 4:
			return first;
		}
		return false;
	}

	/**
	 * Reads the item array into ActionNodes keyed by id, each listing the ids it depends on,
	 * gathered from keys that depend on the item's type. It then counts incoming references per
	 * node, treats nodes with none as roots and removes each root with removeNode, which cascades
	 * into any node whose count reaches zero. Nodes still in the map are part of a cycle or
	 * reachable only from one, so the method logs and returns true. Example: A→B→C empties the map
	 * and gives false; A→B with B→A leaves both nodes with count 1 and no roots, so the size stays
	 * 2 and it gives true.
	 */
	public static boolean hasCircularDependency(JSONObject jsonobject) {
		String s = StringDecoder.decode("").intern();
		String s1 = StringDecoder.decode("").intern();
		String s2 = StringDecoder.decode("").intern();
		String s3 = StringDecoder.decode("").intern();
		String s4 = StringDecoder.decode("").intern();
		String s5 = StringDecoder.decode("").intern();
		String childrenKey = StringDecoder.decode("").intern();
		String typeKey = StringDecoder.decode("").intern();
		String idKey = StringDecoder.decode("").intern();
		try {
			HashMap hashmap = new HashMap();
			JSONArray jsonarray = jsonobject.getJSONArray(StringDecoder.decode("").intern());
			for(int i = 0; i < jsonarray.length(); i++) {
				JSONObject item = (JSONObject)jsonarray.get(i);
				ActionNode actionnode = new ActionNode();
				if(item.has(idKey)) {
					if(hashmap.containsKey(actionnode.id)) {
						return true;
					}
					actionnode.id = item.getString(idKey);
					ArrayList arraylist = new ArrayList();
					// Only items with a type key are stored; an item with an id but no type never
					// enters the map, so references to it are later ignored because get returns
					// null.
					if(item.has(typeKey)) {
						String type = item.getString(typeKey);
						boolean isGroup = StringDecoder.decode("").intern().equals(type);
						String dependencyKey = StringDecoder.decode("").intern();
						// A group item collects the dependency key of each child object as well as
						// its own.
						if(isGroup) {
							if(item.has(childrenKey)) {
								JSONArray children = item.getJSONArray(childrenKey);
								for(int j = 0; j < children.length(); j++) {
									if(((JSONObject)children.get(j)).has(dependencyKey)) {
										arraylist.add(((JSONObject)children.get(j)).getString(dependencyKey));
									}
								}
							}
							if(item.has(dependencyKey)) {
								arraylist.add(item.getString(dependencyKey));
							}
						} else
						if(StringDecoder.decode("").intern().equals(type)) {
							if(item.has(s5)) {
								arraylist.add(item.getString(s5));
							}
							if(item.has(dependencyKey)) {
								arraylist.add(item.getString(dependencyKey));
							}
						} else
						if(StringDecoder.decode("").intern().equals(type)) {
							if(item.has(s4)) {
								arraylist.add(item.getString(s4));
							}
							if(item.has(s2)) {
								arraylist.add(item.getString(s2));
							}
						} else
						if(StringDecoder.decode("").intern().equals(type)) {
							if(item.has(s3)) {
								arraylist.add(item.getString(s3));
							}
							if(item.has(s)) {
								arraylist.add(item.getString(s));
							}
							if(item.has(dependencyKey)) {
								arraylist.add(item.getString(dependencyKey));
							}
						} else
						if(StringDecoder.decode("").intern().equals(type)) {
							if(item.has(s1)) {
								arraylist.add(item.getString(s1));
							}
							if(item.has(dependencyKey)) {
								arraylist.add(item.getString(dependencyKey));
							}
						} else
						if(!StringDecoder.decode("").intern().equals(type) && item.has(dependencyKey)) {
							arraylist.add(item.getString(dependencyKey));
						}
						actionnode.dependencies = arraylist;
						// HashMap.put replaces any earlier node stored under the same id.
						hashmap.put(actionnode.id, actionnode);
					}
				}
			}

			// Nodes nobody depends on are the roots; removing them cascades through the graph.
			ArrayList roots = new ArrayList(hashmap.values());
			// Counting runs over every node before any removal, so refCount holds the full number
			// of incoming references, with a repeated id in one list counted each time; ids absent
			// from the map are skipped here and again in removeNode.
			Iterator iterator = hashmap.entrySet().iterator();
			do {
				if(!iterator.hasNext())
					break;
				ActionNode node = (ActionNode)((java.util.Map.Entry)iterator.next()).getValue();
				if(node.dependencies != null) {
					Iterator dependencyIterator = node.dependencies.iterator();
					while(dependencyIterator.hasNext())  {
						ActionNode dependency = (ActionNode)hashmap.get((String)dependencyIterator.next());
						if(dependency != null) {
							dependency.refCount = 1 + dependency.refCount;
							if(roots.contains(dependency)) {
								roots.remove(dependency);
							}
						}
					}
				}
			} while(true);
			Iterator rootIterator = roots.iterator();
			do {
				if(!rootIterator.hasNext())
					break;
				ActionNode root = (ActionNode)rootIterator.next();
				removeNode(hashmap, root.id);
			} while(true);
			// A non-empty map means the cascade could not bring some counts to zero.
			if(hashmap.size() > 0) {
				LogHelper.log((new StringBuilder(String.valueOf(TAG))).append(StringDecoder.decode("").intern()).toString());
				return true;
			}
		}
		catch(Throwable throwable)
		{
			// Malformed JSON or an array element that is not an object throws, is logged, and the
			// method returns false.
			LogHelper.log((new StringBuilder(String.valueOf(TAG))).append(StringDecoder.decode("").intern()).append(throwable.toString()).toString());
		}
		return false;
	}

	/**
	 * True only when the app's meta-data bundle holds a non-empty string under the decoded key; a
	 * missing package, a null bundle or any exception gives false.
	 */
	private static boolean hasAppMetaData(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				Bundle metaData = applicationInfo.metaData;
				if (metaData != null && !TextUtils.isEmpty(metaData.getString(StringDecoder.decode("").intern()))) {
					return true;
				}
			}
		} catch (Throwable th) {
		}
		return false;
	}

	/**
	 * Relies on PushConfig.appContext; any Exception from the lookup, including a null context,
	 * gives false.
	 */
	public static boolean hasLaunchIntent(String packageName) {
		try {
			PackageManager packageManager = PushConfig.appContext.getPackageManager();
			return (packageManager.getLaunchIntentForPackage(packageName)) != null;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Checks only that the named file exists in the app's native library directory; when it does
	 * not, the full path is written through LogServiceClient before returning false.
	 */
	private static boolean hasNativeLibrary(Context context) {
		File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("").intern());
		if (!file.exists()) {
			String message = new StringBuilder(StringDecoder.decode("").intern()).append(file.getAbsolutePath())
					.append(StringDecoder.decode("").intern()).toString();
			LogServiceClient.getInstance().writeLog(new StringBuilder(StringDecoder.decode("").intern()).append(TAG)
					.append(StringDecoder.decode("").intern()).append(message).toString());
			return false;
		}
		return true;
	}

	/**
	 * The receiver argument is ignored by Method.invoke for a static method. A non-null result
	 * gives true, and so does any exception, so a lookup that fails by throwing counts as found.
	 */
	private static boolean invokeLookup(Class cls, Method method, String name) {
		try {
			return method.invoke(cls, name) != null;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Passes only when the class resolves as an activity of this package and its manifest theme is
	 * exactly Theme_Translucent_NoTitleBar; each failure logs its reason with Log.e, and any
	 * exception is logged and gives false.
	 */
	public static boolean isActivityDeclared(Context context, Class cls) {
		try {
			if (context == null) {
				Log.e(TAG, StringDecoder.decode("").intern());
				return false;
			}

			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent(context, cls), 0);
			if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
				Log.e(TAG, new StringBuilder(StringDecoder.decode("").intern()).append(cls.getName())
						.append(StringDecoder.decode("").intern()).toString());
				return false;
			} else if (packageManager
					.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), PackageManager.GET_META_DATA)
					.theme != android.R.style.Theme_Translucent_NoTitleBar) {
				Log.e(TAG, cls.getName() + StringDecoder.decode("").intern());
				return false;
			} else {
				return true;
			}
		} catch (Throwable th) {
			LogHelper.log(TAG + StringDecoder.decode("").intern() + th.toString());
			return false;
		}
	}

	/**
	 * True when at least one activity answers the intent; null arguments or a throwing query give
	 * false.
	 */
	public static boolean isActivityResolvable(Intent intent, Context context) {
		if (intent != null && context != null) {
			try {
				List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
				return queryIntentActivities != null && queryIntentActivities.size() > 0;
			} catch (Throwable th) {
			}
		}
		return false;
	}

	/**
	 * Each entry in ConfigFlags.brandRules must contain both separators: the brand is the text
	 * before the first brand separator, and the rest must split into exactly two integers forming
	 * an inclusive SDK range. Example: an entry with brand X and range parts 21 and 28 matches an
	 * X device on SDK 26 but not on SDK 29. A match breaks out at once with true. A non-numeric
	 * range in an earlier entry throws into the outer catch and stops the scan, so later entries
	 * are never tried.
	 */
	public static boolean isBrandVersionInRange() {
		boolean result = false;
		String rangeSeparator = StringDecoder.decode("").intern();
		String brandSeparator = StringDecoder.decode("").intern();
		String rules = ConfigFlags.brandRules;
		if (TextUtils.isEmpty(rules)) {
			return false;
		}
		try {
			String[] entries = rules.split(StringDecoder.decode("").intern());
			int length = entries.length;
			int i = 0;
			while (true) {
				if (i >= length) {
					break;
				}
				String entry = entries[i];
				if (entry.contains(brandSeparator) && entry.contains(rangeSeparator)) {
					String brand = entry.substring(0, entry.indexOf(brandSeparator));
					String[] range = entry.substring(entry.indexOf(brandSeparator) + 1).split(rangeSeparator);
					if (range.length == 2) {
						int minSdk = Integer.parseInt(range[0]);
						int maxSdk = Integer.parseInt(range[1]);
						if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minSdk
								&& Build.VERSION.SDK_INT <= maxSdk) {
							result = true;
							break;
						}
					}
				}
				i++;
			}
		} catch (Throwable th) {
		}
		return result;
	}

	/**
	 * Returns false as soon as any listed package is installed or any listed class name passes
	 * invokeLookup, and also when either flag equals the decoded none value; true only when both
	 * lists are set and nothing on them is found. A null flag throws at split and lands in the
	 * catch, giving false.
	 */
	public static boolean isConfigBlocked() {
		String separator = StringDecoder.decode("").intern();
		String noneValue = StringDecoder.decode("").intern();
		try {
			if (noneValue.equals(ConfigFlags.blockedPackages)) {
				return false;
			}
			String[] packages = ConfigFlags.blockedPackages.split(separator);
			int length = packages.length;
			int i = 0;
			while (true) {
				if (i >= length) {
					break;
				} else if (isPackageInstalled(packages[i])) {
					return false;
				} else {
					i++;
				}
			}
			if (noneValue.equals(ConfigFlags.blockedClasses)) {
				return false;
			}
			String[] classNames = ConfigFlags.blockedClasses.split(separator);
			// A class and a public one-String-argument method are looked up by decoded names; if
			// either is missing the catch returns false.
			Class<?> lookupClass = Class.forName(StringDecoder.decode("").intern());
			Method lookupMethod = lookupClass.getMethod(StringDecoder.decode("").intern(), new Class[] {
					String.class});
			lookupMethod.setAccessible(true);
			int length2 = classNames.length;
			for (int i2 = 0; i2 < length2; i2++) {
				if (invokeLookup(lookupClass, lookupMethod, classNames[i2])) {
					return false;
				}
			}
			return true;
		} catch (Throwable th) {
			return false;
		}
	}

	/**
	 * The context is read only on the first call; later calls return the cached answer whatever
	 * context is passed, and a null context on that first call throws.
	 */
	public static boolean isDebuggable(Context context) {
		if (debuggable == null) {
			debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? Integer.valueOf(-1)
					: Integer.valueOf(1);
		}
		return debuggable.intValue() > 0;
	}

	/**
	 * Strictly greater, so the instant equal to expireTime is not yet expired; an expireTime of 0
	 * reads as expired.
	 */
	public static boolean isExpired() {
		return System.currentTimeMillis() > ConfigFlags.expireTime;
	}

	/**
	 * quietStart is an hour of the day and quietDuration a number of hours, with the end hour
	 * exclusive and wrapped once past midnight; hours use the default time zone. Example: start 1,
	 * duration 5 gives end 6, so hour 3 is quiet and hour 6 is not. Start 22, duration 8 gives end
	 * 6: hour 3 is quiet through the hour-before-end test, hour 23 through the start-to-midnight
	 * test, and hour 10 is not. A duration of 24 makes end equal start, which reaches the
	 * equal-bounds branch and is never quiet.
	 */
	public static boolean isInQuietHours(long time) {
		if (ConfigFlags.quietDuration == 0) {
			return false;
		}
		Date date = new Date(time);
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		int endHour = ConfigFlags.quietStart + ConfigFlags.quietDuration;
		if (endHour >= 24) {
			endHour -= 24;
		}
		int startHour = ConfigFlags.quietStart;
		if (startHour < endHour) {
			if (hour < startHour || hour >= endHour) {
				return false;
			} else {
				return true;
			}
		} else if (startHour <= endHour) {
			return false;
		} else {
			// The quiet period wraps around midnight.
			if (hour < 0 || hour >= endHour) {
				if (hour < startHour || hour >= 24) {
					return false;
				}
				return true;
			}
			return true;
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a missing package, which gives false, as
	 * does a null PushConfig.appContext.
	 */
	private static boolean isPackageInstalled(String packageName) {
		try {
			PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Requires the active network to be exactly CONNECTED, so a CONNECTING network counts as down
	 * here, unlike in updateNetworkState. Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and
	 * TYPE_WIFI and only choose the label logged; every other type gets a third label.
	 */
	public static boolean isNetworkConnected() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.appContext
					.getSystemService(StringDecoder.decode("").intern());
			if (connectivityManager == null) {
				LogHelper.log(TAG + StringDecoder.decode("").intern());
				return false;
			}
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			LogHelper.log(TAG + StringDecoder.decode("").intern() + activeNetworkInfo);
			if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
				LogHelper.log(
						TAG + StringDecoder.decode("").intern());
				return false;
			}

			LogHelper.log((new StringBuilder(String.valueOf(TAG)))
					.append(activeNetworkInfo.getType() == 0 ? StringDecoder.decode("").intern()
							: activeNetworkInfo.getType() == 1 ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern())
					.append(StringDecoder.decode("").intern()).toString());
			return true;
		} catch (Throwable th) {
			LogHelper.log(TAG + StringDecoder.decode("").intern() + th.toString());
			return false;
		}
	}

	/**
	 * Compares the current time against a fixed millisecond constant; the boundary instant itself
	 * counts as past.
	 */
	public static boolean isPastCutoff() {
		return System.currentTimeMillis() >= 1182566108138L;
	}

	/**
	 * Three cases: with no class given, the core service is loaded by the name in CoreConstants
	 * and must resolve; a class with that same name gets its own error message; any other class
	 * gets a generic message naming it. A class that cannot be loaded, or any other exception, is
	 * logged and gives false.
	 */
	private static <T extends Service> boolean isServiceDeclared(String tag, Context context, Class<T> serviceClass) {
		try {
			if (serviceClass == null
					&& !isServiceResolvable(new Intent(context, Class.forName(CoreConstants.serviceClassName)), context)) {
				Log.e(tag, StringDecoder.decode("").intern());
				return false;
			}
			if (serviceClass != null && CoreConstants.serviceClassName.equals(serviceClass.getName())
					&& !isServiceResolvable(new Intent(context, serviceClass), context)) {
				Log.e(tag, StringDecoder.decode("").intern());
				return false;
			}
			if (serviceClass != null && !isServiceResolvable(new Intent(context, serviceClass), context)) {
				Log.e(tag, new StringBuilder(StringDecoder.decode("").intern()).append(serviceClass.getName())
						.append(StringDecoder.decode("").intern()).toString());
				return false;
			}
			if (serviceClass != null) {
				Class.forName(serviceClass.getName());
			}
			return true;
		} catch (Throwable th) {
			Log.e(TAG, th.toString());
			LogHelper.log(TAG + StringDecoder.decode("").intern() + th.toString());
			return false;
		}
	}

	/**
	 * True when at least one service answers the intent; any exception from the query is logged
	 * and gives false.
	 */
	public static boolean isServiceResolvable(Intent intent, Context context) {
		if (context == null) {
			return false;
		}
		try {
			List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
			return queryIntentServices != null && queryIntentServices.size() > 0;
		} catch (Throwable th) {
			LogHelper.log(TAG + StringDecoder.decode("").intern() + th.toString());
			return false;
		}
	}

	/**
	 * A null context throws at once, but a non-debuggable build returns without checking anything,
	 * so these checks run only in debug builds. The order is native library, meta-data,
	 * PushService, GActivity, PushActivity, PushReceiver, requested permissions, then the
	 * subclasses of PushService and GTIntentService; each failure throws with its own message, so
	 * only the first problem is reported.
	 */
	public static void checkPushEnvironment(Context context) throws GetuiPushException {
		if (context == null) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		Context applicationContext = context.getApplicationContext();
		if (!isDebuggable(applicationContext)) {
			return;
		}
		if (!hasNativeLibrary(applicationContext)) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		try {
			ApplicationInfo applicationInfo = applicationContext.getPackageManager()
					.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData;
			if (applicationInfo == null || (metaData = applicationInfo.metaData) == null) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
			// Either meta-data key may be empty as long as the other is not.
			if (TextUtils.isEmpty(metaData.getString(StringDecoder.decode("").intern()))
					&& TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder.decode("").intern()))) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		List<ResolveInfo> services = applicationContext.getPackageManager()
				.queryIntentServices(new Intent(applicationContext, PushService.class), 0);
		if (services == null || services.size() == 0) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		// Only the first match is inspected, and a null serviceInfo skips the process check.
		ServiceInfo serviceInfo = services.get(0).serviceInfo;
		String processSuffix = StringDecoder.decode("").intern();
		if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		List<ResolveInfo> gActivities = applicationContext.getPackageManager()
				.queryIntentActivities(new Intent(applicationContext, GActivity.class), 0);
		if (gActivities == null || gActivities.size() == 0) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		// A null activityInfo skips all three checks on this activity: process, theme and
		// exported.
		ActivityInfo gActivityInfo = gActivities.get(0).activityInfo;
		if (gActivityInfo != null) {
			if (!gActivityInfo.processName.endsWith(processSuffix)) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
			if (gActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
			if (!gActivityInfo.exported) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
		}
		List<ResolveInfo> pushActivities = applicationContext.getPackageManager()
				.queryIntentActivities(new Intent(applicationContext, PushActivity.class), 0);
		if (pushActivities == null || pushActivities.size() == 0) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		ActivityInfo pushActivityInfo = pushActivities.get(0).activityInfo;
		if (pushActivityInfo != null) {
			if (!pushActivityInfo.processName.endsWith(processSuffix)) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
			if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
				throw new GetuiPushException(StringDecoder.decode("").intern());
			}
		}
		List<ResolveInfo> receivers = applicationContext.getPackageManager()
				.queryBroadcastReceivers(new Intent(applicationContext, PushReceiver.class), 0);
		if (receivers == null || receivers.size() == 0) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		try {
			PackageInfo packageInfo = applicationContext.getPackageManager()
					.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (packageInfo != null) {
				String[] requestedPermissions = packageInfo.requestedPermissions;
				// A manifest without uses-permission entries yields a null or empty array, which
				// fails before the six individual checks.
				if (requestedPermissions == null || requestedPermissions.length == 0) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
				List permissions = Arrays.asList(requestedPermissions);
				if (!permissions.contains(StringDecoder.decode("").intern())) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
				if (!permissions.contains(StringDecoder.decode("").intern())) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
				if (!permissions.contains(StringDecoder.decode("").intern())) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
				if (!permissions.contains(StringDecoder.decode("").intern())) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
				if (!permissions.contains(StringDecoder.decode("").intern())) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
				if (!permissions.contains(StringDecoder.decode("").intern())) {
					throw new GetuiPushException(StringDecoder.decode("").intern());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The null test treats a missing first as no subclass of PushService being declared. The
		// service found must run in the process with the same suffix, be exported and carry no
		// permission attribute.
		ServiceInfo pushServiceInfo = (ServiceInfo) ComponentResolver.findServiceSubclass(applicationContext, PushService.class).first;
		if (pushServiceInfo == null) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		if (!pushServiceInfo.processName.endsWith(processSuffix)) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		if (!pushServiceInfo.exported) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
		if ((ServiceInfo) ComponentResolver.findServiceSubclass(applicationContext, GTIntentService.class).first == null) {
			throw new GetuiPushException(StringDecoder.decode("").intern());
		}
	}

	/**
	 * Returns true when ConfigFlags.deviceRules is empty, equals the decoded sentinel ignoring
	 * case, or has no rule matching this device; a parse error in any rule instead returns false.
	 * A rule has four parts: brand, minimum SDK, model list and a pair of flags. Brand compares
	 * ignoring case, the SDK must be at least the minimum and the flags must split into exactly
	 * two. The first matching rule decides through evaluateCondition. Example: brand X, minimum
	 * 23, model list containing "abc", flags true and false; an X device on SDK 28 with model
	 * "ABC1" lowercases to "abc1", contains "abc", and returns evaluateCondition(true, false,
	 * mode).
	 */
	public static boolean matchesDeviceRule(String mode) {
		String separator = StringDecoder.decode("").intern();
		try {
			if (!TextUtils.isEmpty(ConfigFlags.deviceRules)
					&& !StringDecoder.decode("").intern().equalsIgnoreCase(ConfigFlags.deviceRules)) {
				String[] rules = ConfigFlags.deviceRules.split(StringDecoder.decode("").intern());
				if (rules.length > 0) {
					String brand = Build.BRAND;
					int sdkInt = Build.VERSION.SDK_INT;
					String model = DeviceInfo.getDeviceModel().toLowerCase();
					for (String rule : rules) {
						String[] parts = rule.split(StringDecoder.decode("").intern());
						if (parts.length == 4) {
							String ruleBrand = parts[0];
							int minSdk = Integer.parseInt(parts[1]);
							String ruleModels = parts[2];
							// One separator splits both the flag pair and the model list.
							String[] flags = parts[3].split(separator);
							if (brand.equalsIgnoreCase(ruleBrand) && sdkInt >= minSdk && flags.length == 2) {
								// Boolean.parseBoolean yields true only for "true" in any case, so
								// any other text reads as false.
								boolean first = Boolean.parseBoolean(flags[0]);
								boolean second = Boolean.parseBoolean(flags[1]);
								// A model part equal to the decoded value applies the rule to
								// every model without checking the list.
								if (StringDecoder.decode("").intern().equals(ruleModels)) {
									return evaluateCondition(first, second, mode);
								}
								String[] modelList = ruleModels.split(separator);
								if (modelList.length > 0) {
									int length2 = modelList.length;
									int i2 = 0;
									while (true) {
										if (i2 >= length2) {
											break;
										} else if (model.contains(modelList[i2].toLowerCase())) {
											return evaluateCondition(first, second, mode);
										} else {
											i2++;
										}
									}
								}
							}
						}
					}
				}
			}
			return true;
		} catch (Throwable th) {
			return false;
		}
	}

	/**
	 * Splits ConfigFlags.allowedPrefixes and returns true at the first prefix text starts with.
	 * Unlike containsAllowedKeyword, text is not checked for empty; a null text throws into the
	 * catch and gives false.
	 */
	public static boolean startsWithAllowedPrefix(String text) {
		try {
			if (!TextUtils.isEmpty(ConfigFlags.allowedPrefixes)
					&& !StringDecoder.decode("").intern().equals(ConfigFlags.allowedPrefixes)) {
				List asList = Arrays.asList(ConfigFlags.allowedPrefixes.split(StringDecoder.decode("").intern()));
				if (asList.isEmpty()) {
					return false;
				}
				Iterator it = asList.iterator();
				while (true) {
					if (!it.hasNext()) {
						return false;
					}
					if (text.startsWith((String) it.next())) {
						return true;
					}
				}
			}
		} catch (Throwable th) {
		}
		return false;
	}

	/**
	 * Queries network type 1, which is ConnectivityManager.TYPE_WIFI, rather than the active
	 * network, and counts CONNECTING as ready as well as CONNECTED.
	 */
	public static void updateNetworkState() {
		try {
			NetworkInfo.State state = ((ConnectivityManager) PushConfig.appContext
					.getSystemService(StringDecoder.decode("").intern())).getNetworkInfo(1).getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				PushConfig.networkReady = true;
			} else {
				PushConfig.networkReady = false;
			}
		} catch (RuntimeException e) {
			// the connectivity service's hidden name may not answer: the state stays as it was
		}
	}

	/**
	 * Has no try/catch, so a null PushConfig.appContext or a missing service throws to the caller.
	 */
	public static void updateScreenState() {
		PushConfig.screenOn = ((PowerManager) PushConfig.appContext
				.getSystemService(StringDecoder.decode("").intern())).isScreenOn();
	}

	/**
	 * Looks only at the type of the active network, not its state, and any exception from the
	 * lookup reaches the caller.
	 */
	public static boolean isWifiConnected() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) PushConfig.appContext
				.getSystemService(StringDecoder.decode("").intern())).getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
