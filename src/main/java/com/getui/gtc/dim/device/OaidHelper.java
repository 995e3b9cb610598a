/*
 * Chooses one way of reading a device identifier string when the class loads, based on
 * Build.MANUFACTURER, and exposes it through the static isSupported and getOaid wrappers. Each
 * strategy does one of three things: it binds to another package's service and reads a string from
 * a raw binder transaction, it queries a content provider and reads one column, or it loads a
 * class by name and calls a method reflectively. Neither wrapper returns anything until appContext
 * is set, and getOaid also returns null while ready is false. For service strategies, isReady
 * performs the bind that getOaid needs. Results are kept in static fields after the first
 * non-empty read, and failures collapse to false or null.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OaidHelper {

	private OaidSource source = null;

	private static volatile OaidHelper self;
	/**
	 * Stays null when the manufacturer matches none of the cases, and then both wrappers return
	 * false or null.
	 */
	public static final IdProvider provider;
	public static ThreadPoolExecutor executor;
	public static Context appContext;
	public static boolean supported;
	public static boolean ready;

	// Picks the provider that matches this device's manufacturer.
	static {
		// The switch on hashCode only narrows the choice to one candidate; the equals check inside
		// each case confirms it, so a manufacturer that merely collides on hash leaves index at
		// -1.
		String manufacturer = Build.MANUFACTURER.toUpperCase();
		int index = -1;
		switch (manufacturer.hashCode()) {
		case -2053026509:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 0;
			}
			break;
		case -1712043046:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 1;
			}
			break;
		case -1706170181:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 2;
			}
			break;
		case -1134767290:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 3;
			}
			break;
		case 89198:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 4;
			}
			break;
		case 2018896:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 5;
			}
			break;
		case 2255112:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 6;
			}
			break;
		case 2432928:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 7;
			}
			break;
		case 2634924:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 8;
			}
			break;
		case 68924490:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 9;
			}
			break;
		case 73239724:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 10;
			}
			break;
		case 77852109:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 11;
			}
			break;
		case 1670208650:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 12;
			}
			break;
		case 1972178256:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 13;
			}
			break;
		case 2141820391:
			if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
				index = 14;
			}
			break;
		default:
			break;
		}
		// Several indices share one strategy class, for example 0 and 4 both get LegacySource, and
		// -1 falls through to null.
		IdProvider selected;
		switch (index) {
		case 0:
		case 4:
			selected = new LegacySource();
			break;
		case 1:
			selected = new AlternateServiceSource();
			break;
		case 2:
		case 3:
		case 11:
			selected = new ReflectionSource();
			break;
		case 5:
			selected = new VendorServiceSource();
			break;
		case 6:
		case 8:
			selected = new ContentQuerySource();
			break;
		case 7:
			selected = new SignatureSource();
			break;
		case 9:
		case 13:
		case 14:
			selected = new PlainDeviceSource();
			break;
		case 10:
			selected = new CursorSource();
			break;
		case 12:
			selected = new VersionTwoSource();
			break;
		default:
			selected = null;
			break;
		}
		provider = selected;
	}

	/**
	 * Double-checked locking; self is volatile so a second thread never sees a half-built
	 * instance.
	 */
	public static OaidHelper getInstance() {
		if (self == null) {
			synchronized (OaidHelper.class) {
				if (self == null) {
					self = new OaidHelper();
				}
			}
		}
		return self;
	}

	/**
	 * Returns false rather than throwing when appContext or provider is unset or the provider's
	 * check throws.
	 */
	public static boolean isSupported() {
		boolean result = false;
		try {
			if (appContext != null && provider != null) {
				result = provider.isSupported(appContext);
			}
		}
		catch(Throwable e) {
		}
		return result;
	}

	/**
	 * Gives null whenever appContext or provider is missing, ready is false, or the provider
	 * throws; a provider may itself return null or an empty string.
	 */
	public static String getOaid() {
		String result = null;
		try {
			if (appContext != null && provider != null && ready) {
				result = provider.getOaid(appContext);
			}
		}
		catch(Throwable e) {
		}
		return result;
	}

	/**
	 * isSupported checks whether the source exists on the device, isReady prepares it (binding for
	 * service sources, nothing otherwise), and getOaid reads the value.
	 */
	public interface IdProvider {
		boolean isSupported(Context context);
		String getOaid(Context context);
		boolean isReady(Context context);
	}

	public interface OaidSource {
	}

	public static final class SignatureSource extends ServiceSource {

		private String cachedPackageName;
		private String cachedSignature;

		public SignatureSource() {
			super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}

		@Override
		public final String getSecondaryKey() {
			return StringDecoder._se_v1("").intern();
		}

		@Override
		public final String getPackageName(Context context) {
			if (TextUtils.isEmpty(cachedPackageName)) {
				cachedPackageName = context.getPackageName();
			}
			return cachedPackageName;
		}

		@SuppressLint("PackageManagerGetSignatures")
		@Override
		public final String getSignatureHash(Context context) {
			// Recomputed on each call until a non-empty hash is produced, so a failed lookup
			// leaves null and the next call tries again.
			if (TextUtils.isEmpty(cachedSignature)) {
				try {
					cachedPackageName = getPackageName(context);
					PackageInfo info = context.getPackageManager().getPackageInfo(cachedPackageName, PackageManager.GET_SIGNATURES);
					if (info.signatures != null && info.signatures.length > 0) {
						byte[] signature = info.signatures[0].toByteArray();
						byte[] digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(signature);
						StringBuilder builder = new StringBuilder();
						// Two lowercase hex digits per byte
						for (byte bit : digest) {
							// OR-ing with 0x100 forces three hex digits so a leading zero
							// survives: byte 0x0A gives "10a", then "0a"; byte -1 gives 0x1FF,
							// "1ff", then "ff".
							builder.append(Integer.toHexString((bit & 0xFF) | 0x100).substring(1, 3));
						}
						cachedSignature = builder.toString();
					}
				}
				catch (Throwable t) {
				}
			}
			return cachedSignature;
		}
	}

	/**
	 * The static fields (checked, cachedOaid, secondaryKey and latch) are shared by every
	 * ServiceSource subclass. The latch starts at one, so after the first connection counts it
	 * down, later binds no longer wait.
	 */
	public static class ServiceSource implements IdProvider {

		private static boolean checked;
		private static boolean cachedOaid;
		private static String secondaryKey;
		private final static CountDownLatch latch = new CountDownLatch(1);

		private String packageName;
		private String serviceName;
		private String interfaceName;
		private String action;
		private ServiceConnector connector;

		public ServiceSource(String packageName, String serviceName, String action, String interfaceName) {
			this.packageName = packageName;
			this.serviceName = serviceName;
			this.action = action;
			this.interfaceName = interfaceName;
		}

		public String getSecondaryKey() {
			return null;
		}

		@Override
		public boolean isSupported(Context ctx) {
			// Because checked is static, the first cached answer is reused by every instance of
			// every subclass.
			if (checked) {
				return cachedOaid;
			}
			boolean valid = false;
			if (ctx != null && !TextUtils.isEmpty(packageName)) {
				PackageInfo info;
				try {
					info = ctx.getPackageManager().getPackageInfo(packageName, 0);
					// On API 28 and up this returns straight from the try without setting checked,
					// so the package lookup repeats on each call.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						return info != null && info.getLongVersionCode() >= 1;
					}
				}
				catch (Throwable e) {
					// A missing package lands here and gives false, also without caching.
					return false;
				}
				if (info != null && info.versionCode > 0) {
					valid = true;
				}
			}
			cachedOaid = valid;
			checked = true;
			return cachedOaid;
		}

		public String getPackageName(Context context) {
			return null;
		}

		public String getSignatureHash(Context context) {
			return null;
		}

		public int getVersion() {
			return 1;
		}

		@Override
		public String getOaid(Context ctx) {
			// Transacts only while no key is cached and a bound service exists. Because
			// secondaryKey is static, the first non-empty reply serves all later calls, and the
			// service is unbound once that value is held.
			if (TextUtils.isEmpty(secondaryKey) && connector != null && connector.service != null) {
				try {
					// The transaction code is getVersion(): 1 by default, and 2 for
					// VendorServiceSource and VersionTwoSource.
					secondaryKey = connector.service.transactString(getPackageName(ctx), getSignatureHash(ctx), getSecondaryKey(), getVersion());
					if (!TextUtils.isEmpty(secondaryKey) && connector != null) {
						ctx.unbindService(connector);
					}
				}
				catch (Throwable e) {
				}
			}
			return secondaryKey;
		}

		@Override
		public boolean isReady(Context ctx) {
			if (ctx == null || TextUtils.isEmpty(packageName)) {
				return false;
			}
			// The connector is kept, so once its service is set, later binds return true without
			// binding again.
			if (connector == null) {
				connector = new ServiceConnector(interfaceName, latch);
			}
			Intent intent = new Intent();
			// With no service name, the intent is limited to the package and resolved through the
			// action; otherwise it names an explicit component.
			if (TextUtils.isEmpty(serviceName)) {
				intent.setPackage(packageName);
			} else {
				intent.setComponent(new ComponentName(packageName, serviceName));
			}
			if (!TextUtils.isEmpty(action)) {
				intent.setAction(action);
			}
			// Returns bindService's result, which can be true even when no connection arrived
			// within the wait; in that case service stays null and getOaid does nothing.
			return connector.bind(ctx, intent);
		}
	}

	public static final class VendorServiceSource extends ServiceSource {
		@Override
		public final int getVersion() {
			return 2;
		}

		public VendorServiceSource() {
			super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
	}

	public static final class VersionTwoSource extends ServiceSource {
		@Override
		public final int getVersion() {
			return 2;
		}

		public VersionTwoSource() {
			super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
		}
	}

	public static final class LegacySource extends ServiceSource {

		public LegacySource() {
			super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
		}
	}

	public static final class AlternateServiceSource extends ServiceSource {

		public AlternateServiceSource() {
			super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
		}
	}

	public static final class PlainDeviceSource extends ServiceSource {

		public PlainDeviceSource() {
			// A null service name makes isReady build a package-scoped intent that relies on the
			// action.
			super(StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
	}

	/**
	 * Turns the asynchronous connection callback into a synchronous bind by waiting on the shared
	 * latch.
	 */
	public static final class ServiceConnector implements ServiceConnection {

		public RemoteInterface service;
		private String component;
		private IBinder binder;
		private CountDownLatch latch;

		public  ServiceConnector(String component, CountDownLatch latch) {
			this.component = component;
			this.latch = latch;
		}

		public final boolean bind(Context ctx, Intent intent) {
			if (ctx == null) {
				return false;
			}
			// An already wrapped service counts as bound, so no second bindService is made.
			if (service != null) {
				return true;
			}
			try {
				boolean result = ctx.bindService(intent, this, Context.BIND_AUTO_CREATE);
				// Wait up to one second for the service to connect
				latch.await(1, TimeUnit.SECONDS);
				// After a timeout, binder is still null, so wrap returns null and service stays
				// unset.
				service = RemoteInterface.wrap(binder, component);
				return result;
			}
			catch (Throwable e) {
				return false;
			}
		}

		@Override
		public final void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				// The binder is stored before countDown, so the latch guarantees the waiting
				// thread sees it.
				this.binder = binder;
				latch.countDown();
			}
			catch (Throwable e) {
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// Clearing service makes the next bind attempt a real rebind instead of returning
			// true.
			service = null;
			binder = null;
		}
	}

	public static final class RemoteInterface implements IInterface {

		private IBinder binder;
		private String interfaceName;

		private RemoteInterface(IBinder binder, String interfaceName) {
			this.binder = binder;
			this.interfaceName = interfaceName;
		}

		/**
		 * Writes the interface token and then only the non-empty arguments, so an empty argument
		 * shifts the positions of the ones after it. Any exception, including a remote one
		 * rethrown by readException, yields an empty string, which callers treat as missing
		 * through TextUtils.isEmpty.
		 */
		public final String transactString(String packageName, String signature, String key, int version) {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String result;
			try {
				data.writeInterfaceToken(interfaceName);
				if (!TextUtils.isEmpty(packageName)) {
					data.writeString(packageName);
				}
				if (!TextUtils.isEmpty(signature)) {
					data.writeString(signature);
				}
				if (!TextUtils.isEmpty(key)) {
					data.writeString(key);
				}
				binder.transact(version, data, reply, 0);
				reply.readException();
				result = reply.readString();
			}
			catch (Throwable e) {
				try {
					data.recycle();
					reply.recycle();
				}
				catch (Exception ex) {
				}
				result = "";
			}
			return result;
		}

		public static RemoteInterface wrap(IBinder binder, String interfaceName) {
			if (binder == null) {
				return null;
			}
			// queryLocalInterface returns an object only when the service lives in the same
			// process; otherwise a new proxy wraps the raw binder.
			IInterface iface = binder.queryLocalInterface(interfaceName);
			if (iface instanceof RemoteInterface) {
				return (RemoteInterface) iface;
			}
			return new RemoteInterface(binder, interfaceName);
		}

		@Override
		public final IBinder asBinder() {
			return binder;
		}
	}

	/**
	 * Builds a URI from a fixed prefix, the authority, a separator and the path, then reads one
	 * named column from the first row. Both available and cachedValue are static, while checked
	 * belongs to each instance.
	 */
	public static class ContentSource implements IdProvider {

		public static boolean available;
		private static String cachedValue;
		public  String[] columns;
		private String authority;
		public  boolean checked = false;
		private String path;

		public ContentSource(String authority, String path) {
			this.authority = authority;
			this.path = path;
		}

		@Override
		public boolean isSupported(Context ctx) {
			if (checked) {
				return available;
			}
			if (ctx == null) {
				return false;
			}
			try {
				PackageManager pm = ctx.getPackageManager();
				// resolveContentProvider returns null when no provider is registered for the
				// authority.
				available = (pm != null && pm.resolveContentProvider(authority, 0) != null);
			}
			catch (Throwable e) {
				available = false;
			}
			checked = true;
			return available;
		}

		@Override
		public String getOaid(Context ctx) {
			if (TextUtils.isEmpty(cachedValue)) {
				StringBuilder b = new StringBuilder(StringDecoder._se_v1("").intern());
				b.append(authority).append(StringDecoder._se_v1("").intern()).append(path);
				Uri uri = Uri.parse(b.toString());
				Cursor c = null;
				try {
					// columns goes in the selectionArgs position of query; it is null here unless
					// a subclass sets it.
					c = ctx.getContentResolver().query(uri, null, null, columns, null);
					if (c != null) {
						// On an empty cursor or a missing column, getString throws, and the catch
						// turns that into null.
						c.moveToFirst();
						cachedValue = c.getString(c.getColumnIndex(StringDecoder._se_v1("").intern()));
					}
				}
				catch (Throwable e){
					// Leaving null means the next call queries again.
					cachedValue = null;
				}
				finally {
					if (c != null) {
						c.close();
					}
				}
			}
			return cachedValue;
		}

		@Override
		public final boolean isReady(Context context) {
			return true;
		}
	}

	public static final class ContentQuerySource extends ContentSource {

		public ContentQuerySource() {
			super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
	}

	public static final class CursorSource extends ContentSource {

		public CursorSource() {
			// With an empty path, the URI ends at the separator.
			super(StringDecoder._se_v1("").intern(), "");
		}

		@Override
		public final String getOaid(Context ctx) {
			// Sets the selection argument before delegating to the shared query.
			columns = new String[] {StringDecoder._se_v1("").intern()};
			return super.getOaid(ctx);
		}

		@Override
		public final boolean isSupported(Context ctx) {
			// First tries resolving the provider; failing that, it queries a fixed URI and counts
			// as available only if the returned column equals a fixed expected string.
			if (super.isSupported(ctx)) {
				available = true;
			}
			else {
				Uri u = Uri.parse(StringDecoder._se_v1("").intern());
				try {
					Cursor c = ctx.getContentResolver().query(u, null, null, new String[] {StringDecoder._se_v1("").intern()}, null);
					// A null cursor or an empty value returns false without setting checked, so
					// the probe repeats on later calls.
					if (c == null) {
						return false;
					}
					c.moveToFirst();
					int i = c.getColumnIndex(StringDecoder._se_v1("").intern());
					if (i >= 0) {
						String s = c.getString(i);
						if (TextUtils.isEmpty(s)) {
							return false;
						}
						else {
							available = StringDecoder._se_v1("").intern().equals(s);
						}
					}
					else {
						available = false;
					}
				}
				catch (Throwable e) {
					available = false;
					return false;
				}
			}
			// checked is set only on the paths that reach here, so later calls go through the
			// parent's cached answer.
			checked = true;
			return available;
		}
	}

	/**
	 * getOaid relies on a prior successful isSupported to load providerClass; without it the null
	 * class throws, and the catch returns null.
	 */
	public static final class ReflectionSource implements IdProvider {

		private static String cachedId;
		private Class providerClass = null;

		@SuppressLint("PrivateApi")
		@Override
		public final boolean isSupported(Context ctx) {
			try {
				this.providerClass = Class.forName(StringDecoder._se_v1("").intern());
				return true;
			}
			catch (Throwable e) {
				return false;
			}
		}

		@Override
		public final String getOaid(Context ctx) {
			if (TextUtils.isEmpty(cachedId)) {
				try {
					Object instance = this.providerClass.newInstance();
					Method method = this.providerClass.getMethod(StringDecoder._se_v1("").intern(), new Class[] {Context.class});
					// String.valueOf turns a null return into the string "null", which is
					// non-empty and therefore stays cached.
					cachedId = String.valueOf(method.invoke(instance, new Object[] {ctx}));
				}
				catch (Throwable e) {
					cachedId = null;
				}
			}
			return cachedId;
		}

		@Override
		public final boolean isReady(Context context) {
			// No binding or preparation is needed, so this source is always ready.
			return true;
		}
	}
}
