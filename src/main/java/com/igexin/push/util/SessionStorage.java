/*
 * Keeps this app's push session, device info and a launch-time log in local files and reads them
 * back. saveSession writes one encrypted record (header plus session id, app id, client id, then
 * extra info), and readSessionId, parseAppId and readClientId decrypt that file with the same
 * PushConfig.cipherKey and split it on a shared separator to pick fields by position.
 * readOtherSessions and readExtraInfo read records of the same shape written for other packages.
 * recordLaunch and clearLog feed writeFileContent, which appends or truncates a timestamp log;
 * readLog turns that log into formatted lines. All file access goes through readFile and
 * writeFile, and the log is guarded by the shared lock.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.base.util.ConfigReader;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.base.log.LogHelper;
import com.igexin.foundation.kit.task.TaskManager;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PropertyFile;
import com.igexin.push.task.Task;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SessionStorage {
	private static final String emptyValueA = "";
	private static final String emptyValueC = "";

	private static String cachedValue = "";

	/**
	 * Serializes writes to the launch log in writeFileContent with reads of it in readLog, so a
	 * read never sees a half-written append.
	 */
	private static final Object lock = new Object();

	/**
	 * Overwrites the session file with a fresh record, since the stream is opened without append.
	 * The fields must stay in this order because the readers index the split parts: 1 is the app
	 * id and 2 is the client id.
	 */
	public static void saveSession() {
		String delim = StringDecoder._se_v1("").intern();

		FileOutputStream fos = null;
		try {
			File file = new File(PushConfig.sessionFilePath);
			if (!file.exists()) {
				if (!file.createNewFile()) {
					LogHelper.log(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
					return;
				}
			}
			fos = new FileOutputStream(PushConfig.sessionFilePath);
			// record layout: header + session id, app id, client id, extra info
			String head = StringDecoder._se_v1("").intern() + PushConfig.sessionHeader + PushConfig.sessionId + delim
					+ PushConfig.appId + delim + PushConfig.clientId + delim;
			// Holder initialization runs before the extra info is fetched, which is what
			// getExtraInfo is called right after.
			CoreContext.Holder.init();
			String content = head + CoreContext.getExtraInfo(PushConfig.context);
			fos.write(Rc4Cipher.crypt(content.getBytes(), PushConfig.cipherKey));

		} catch (Exception e) {
			LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}

			} catch (IOException e) {
			}
		}
	}

	/**
	 * Appends one timestamp entry to the launch log; an empty value truncates the log instead.
	 */
	public static void recordTimestamp(Context context, String value) {
		writeFileContent(context, value);
	}

	/**
	 * Write failures are swallowed, so a caller cannot tell whether the data reached the file.
	 */
	public static void writeFile(byte[] data, String path, boolean append) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path), append);
			fos.write(data);

		} catch (Exception ignored) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Returns true only when the stored boolean flag is false and the SDK init switch is also off;
	 * either one being on counts as not switched off.
	 */
	public static boolean isSwitchedOff(Context context) {
		PropertyFile pf = PropertyFile.getInstance();
		return !pf.getBoolean(StringDecoder._se_v1("").intern(), new boolean[0])
				&& !new SdkInitSwitch(context).isSwitchOn();
	}

	/**
	 * Returns null when the file is missing or the read throws, and an empty array for an empty
	 * file. Data is copied in 1024-byte chunks into memory.
	 */
	public static byte[] readFile(String path) {
		if (!new File(path).exists()) {
			LogHelper.log(StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern());

			return null;
		}

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		byte[] result = null;
		byte[] buf = new byte[1024];
		int num;

		try {
			fis = new FileInputStream(path);
			baos = new ByteArrayOutputStream();

			while ((num = fis.read(buf)) != -1) {
				baos.write(buf, 0, num);
			}

			result = baos.toByteArray();
		} catch (Exception e) {
			LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
		} finally {
			IOUtils.close(fis);
			IOUtils.close(baos);
		}
		return result;
	}

	/**
	 * Returns field 2 of the decrypted session record. The result is null when the file is
	 * missing, the record has fewer than three fields, the field equals the decoded sentinel, or
	 * decryption or splitting throws.
	 */
	public static String readClientId() {
		String host = null;
		try {
			String path = PushConfig.sessionFilePath;
			byte[] buf = readFile(path);
			if (buf == null) {
				LogHelper.log(StringDecoder._se_v1("").intern());
				return null;
			}
			String tem = new String(Rc4Cipher.decrypt(buf, PushConfig.cipherKey));
			String sign = StringDecoder._se_v1("").intern();
			// The separator is used as a regular expression by String.split.
			String[] strings = tem.split(sign);
			if (strings.length > 2) {
				host = strings[2];
				if (host != null && host.equals(StringDecoder._se_v1("").intern())) {
					host = null;
				}
			}
		} catch (Exception ignored) {

		}

		LogHelper.log(StringDecoder._se_v1("").intern() + String.valueOf(host));
		return host;
	}

	/**
	 * Collects {client id, app id} pairs from session files other packages left in a directory. It
	 * returns null if the directory does not exist or anything throws, and an empty list if no
	 * file qualifies.
	 */
	public static List<JSONObject> readOtherSessions(String path) {
		List<JSONObject> packages = new ArrayList<>();
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				return null;
			} else {
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						ByteArrayOutputStream baos = null;
						FileInputStream fis = null;
						// A name qualifies only if the decoded marker appears after position 0 and
						// it is none of the four excluded names.
						if (file != null && file.isFile() && file.getName().indexOf(StringDecoder._se_v1("").intern()) > 0
								&& !file.getName().equals(StringDecoder._se_v1("").intern())
								&& !file.getName().equals(StringDecoder._se_v1("").intern())
								&& !file.getName().equals(StringDecoder._se_v1("").intern())
								&& !file.getName().equals(StringDecoder._se_v1("").intern())) {
							file.getName();
							// the file name minus its 3-character suffix is the owning package
							String pkg = file.getName().substring(0, file.getName().length() - 3);
							byte[] result = null;
							// Files for uninstalled packages and for this app's own package are
							// skipped.
							if (isPackageInstalled(pkg) && !PushConfig.context.getPackageName().equals(pkg)) {
								byte[] buf = new byte[1024];
								int num;
								try {
									fis = new FileInputStream(file);
									baos = new ByteArrayOutputStream();

									while ((num = fis.read(buf)) != -1) {
										baos.write(buf, 0, num);
									}
									result = baos.toByteArray();
								} catch (Exception e) {
									LogHelper.log(StringDecoder._se_v1("").intern() + pkg + StringDecoder._se_v1("").intern() + e.toString());
								} finally {
									if (fis != null) {
										fis.close();
									}
									if (baos != null) {
										baos.close();
									}
								}
								if (result == null) {
									LogHelper.log(StringDecoder._se_v1("").intern() + pkg + StringDecoder._se_v1("").intern());
								} else {
									// Other packages' records are decrypted with this app's own
									// cipher key; a wrong key just yields text with too few
									// fields, which is dropped.
									String tem = new String(Rc4Cipher.decrypt(result, PushConfig.cipherKey));
									String sign = StringDecoder._se_v1("").intern();
									String[] strings = tem.split(sign);

									if (strings.length > 2) {
										try {
											JSONObject jsonObject = new JSONObject();
											jsonObject.put(StringDecoder._se_v1("").intern(), strings[2]);
											jsonObject.put(StringDecoder._se_v1("").intern(), strings[1]);
											packages.add(jsonObject);
										} catch (Exception ignored) {

										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable throwable) {
			return null;
		}

		return packages;
	}

	/**
	 * Logs a launch timestamp at most once per second: calls at 5000 ms and 5600 ms differ by 600
	 * ms, so the second is dropped. The file write runs off the caller's thread.
	 */
	public static void recordLaunch(Context context) {
		if (!ConfigFlags.logEnabled) {
			LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
			return;
		}
		final long timestamp = System.currentTimeMillis();
		if (timestamp - PushConfig.lastLogTime < 1000) {
			LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
			return;
		}
		// Updated before the write is scheduled, so rapid repeat calls are throttled even while
		// the first write is still pending.
		PushConfig.lastLogTime = timestamp;
		// Uses the task manager once initialization has finished, and a plain thread before that.
		if (PushConfig.initialized.get()) {
			TaskManager.getInstance().submit(new Task() {

				@Override
				public final void execute() {
					SessionStorage.recordTimestamp(context, String.valueOf(timestamp));
				}
			}, false, true);
		} else {
			new Thread(new Runnable() {

				@Override
				public final void run() {
					SessionStorage.recordTimestamp(context, String.valueOf(timestamp));
				}
			}).start();
		}
	}

	/**
	 * Null context or input is ignored. Both paths hold the shared lock so they cannot interleave
	 * with readLog.
	 */
	private static void writeFileContent(Context context, String input) {
		if (context == null || input == null) {
			return;
		}
		String filePath = context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
		synchronized (lock) {
			int length = input.length();
			// empty input truncates the file, anything else is appended
			if (length == 0) {
				writeFile(input.getBytes(), filePath, false);
			} else {
				// Each entry ends with the decoded separator, which readLog later strips and
				// splits on.
				writeFile((input + StringDecoder._se_v1("").intern()).getBytes(), filePath, true);
			}
		}
	}

	/**
	 * Returns the device-info file decoded with the named charset, or null if it is missing or
	 * decoding throws.
	 */
	public static String readDeviceInfo() {
		String prefix = StringDecoder._se_v1("").intern();
		String cpu = null;

		try {
			LogHelper.log(prefix + PushConfig.deviceInfoPath);
			byte[] buf = readFile(PushConfig.deviceInfoPath);
			if (buf == null) {
				LogHelper.log(StringDecoder._se_v1("").intern());
				return null;
			}
			cpu = new String(buf, StringDecoder._se_v1("").intern());
			LogHelper.log(StringDecoder._se_v1("").intern() + cpu);
		} catch (Exception e) {
			LogHelper.log(prefix + e.toString());
		}

		return cpu;
	}

	public static String getExternalLogPath(Context context) {
		return context.getExternalFilesDir(StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern();
	}

	/**
	 * Reads a record stored under a path built from packageName and returns its field 3, or null
	 * when no candidate key decrypts it to text matching the decoded pattern.
	 */
	public static String readExtraInfo(String packageName) {
		String email = null;

		try {
			String pn = StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern();
			byte[] buf = readFile(pn);
			if (buf == null) {
				return null;
			} else {
				// candidate keys, tried in order until one decrypts to a valid record
				List<String> alKey = new ArrayList<>();
				String key = ConfigReader.hashString(StringDecoder._se_v1("").intern());
				String key2 = ConfigReader.hashString("");
				// The app-key hash is tried first only when the cipher key equals one of the two
				// known hashes and an app key is set.
				if (key != null && (key.equals(PushConfig.cipherKey) || PushConfig.cipherKey.equals(key2))
						&& !TextUtils.isEmpty(PushConfig.appKey)) {
					alKey.add(ConfigReader.hashString(PushConfig.appKey));
				}
				alKey.add(PushConfig.cipherKey);
				alKey.add(key2);
				alKey.add(ConfigReader.hashString(StringDecoder._se_v1("").intern()));
				alKey.add(key);
				String clientId = DeviceInfo.getDeviceId();
				if (!TextUtils.isEmpty(clientId)) {
					alKey.add(ConfigReader.hashString(clientId));
				}
				String result = null;
				String patternString = StringDecoder._se_v1("").intern();
				// The first key whose decryption fully matches the pattern wins; later keys are
				// not tried.
				for (String keyString : alKey) {
					String tem = new String(Rc4Cipher.decrypt(buf, keyString));
					Pattern p = Pattern.compile(patternString);
					Matcher m = p.matcher(tem);
					if (m.matches()) {
						result = tem;
						break;
					}

				}
				if (result == null) {
					return null;
				}
				String sign = StringDecoder._se_v1("").intern();
				String[] strings = result.split(sign);
				if (strings.length > 3) {
					email = strings[3];
					if (email != null) {
						if (email.equals(StringDecoder._se_v1("").intern())) {
							email = null;
						}
					}
				}
			}
		} catch (Exception ignored) {
		}

		return email;
	}

	/**
	 * Parses the session id that follows the record header. It returns 0 when the file is missing,
	 * parsing fails, or the parsed id is 0.
	 */
	public static long readSessionId() {
		long pid = 0;
		String path = PushConfig.sessionFilePath;
		try {
			byte[] result = readFile(path);
			if (result == null) {
				LogHelper.log(StringDecoder._se_v1("").intern());
				return 0;
			}
			String tem = new String(Rc4Cipher.decrypt(result, PushConfig.cipherKey));
			String strTime;
			String tim;
			// skip the record header in front of the id
			if (tem.contains(StringDecoder._se_v1("").intern())) {
				// The header length depends on which form the record has: 7 characters when the
				// marker is present, 20 otherwise.
				tim = tem.substring(7);
			} else {
				tim = tem.substring(20);
			}

			int position;
			// The id runs up to the first separator, or to the end if there is none.
			if ((position = tim.indexOf(StringDecoder._se_v1("").intern())) >= 0) {
				strTime = tim.substring(0, position);
			} else {
				strTime = tim;
			}
			long time = Long.parseLong(strTime);
			if (time != 0) {
				pid = time;
			}
		} catch (Exception e) {
			LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
		}

		LogHelper.log(StringDecoder._se_v1("").intern() + String.valueOf(pid));
		return pid;
	}

	/**
	 * Builds a line of the formatted current time, client id, app id, a fixed decoded field and
	 * value, all joined by the decoded delimiter.
	 */
	private static String formatLogLine(String value) {
		Locale lc = Locale.getDefault();
		String pattern = StringDecoder._se_v1("").intern();
		SimpleDateFormat sbf = new SimpleDateFormat(pattern, lc);
		Date date = new Date();

		String s = sbf.format(date);
		String delim = StringDecoder._se_v1("").intern();
		String strength = s + delim + PushConfig.clientId + delim + PushConfig.appId;
		strength += delim + StringDecoder._se_v1("").intern() + delim + value;

		return strength;
	}

	/**
	 * Writes PushConfig.deviceInfo, encoded in the named charset, over the device-info file;
	 * nothing happens when it is null.
	 */
	public static void saveDeviceInfo() {
		String charsetName = StringDecoder._se_v1("").intern();
		if (PushConfig.deviceInfo == null) {
			return;
		}
		LogHelper.log(StringDecoder._se_v1("").intern() + PushConfig.deviceInfoPath);
		FileOutputStream fos = null;
		ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
		ReentrantReadWriteLock.WriteLock write = rwl.writeLock();

		try {
			if (write.tryLock()) {
				File file = new File(PushConfig.deviceInfoPath);
				if (!file.exists()) {
					if (!file.createNewFile()) {
						LogHelper.log(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
						return;
					}
				}

				fos = new FileOutputStream(PushConfig.deviceInfoPath);
				byte[] data = PushConfig.deviceInfo.getBytes(charsetName);
				String tem = new String(data, charsetName);
				fos.write(data);
			}

		} catch (Exception e) {
			LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ignored) {
			}
			write.unlock();
		}
	}

	/**
	 * Treats any exception from getPackageInfo, including not found, as not installed.
	 */
	private static boolean isPackageInstalled(String packageName) {
		boolean installed;
		try {
			PackageManager ipmPackageManager = PushConfig.context.getPackageManager();
			ipmPackageManager.getPackageInfo(packageName, 0);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}

		return installed;
	}

	private static String readAppId(String path) {
		return parseAppId(path);
	}

	/**
	 * XORs each client-id byte with the key byte at i modulo the key length; with a 4-byte key,
	 * byte 5 uses xorKey[1]. The result is stored Base64-encoded in the property file.
	 */
	public static void saveEncodedClientId() {
		byte[] orig = PushConfig.clientId.getBytes();
		byte[] target = new byte[orig.length];
		for (int i = 0; i < orig.length; i++) {
			target[i] = (byte) (orig[i] ^ PushConfig.xorKey[i % PushConfig.xorKey.length]);
		}

		PropertyFile pf = PropertyFile.getInstance();
		String encryptStr = Base64.encodeToString(target, Base64.DEFAULT);
		pf.putString(StringDecoder._se_v1("").intern(), encryptStr);
	}

	/**
	 * Returns field 1 of the session record. It returns null if the file is missing or the field
	 * equals the sentinel, and an empty string if there are fewer than three fields or decryption
	 * throws.
	 */
	private static String parseAppId(String path) {
		String instanceId = "";
		try {
			byte[] result = readFile(path);
			if (result == null) {
				LogHelper.log(StringDecoder._se_v1("").intern());
				return null;
			}
			String tem = new String(Rc4Cipher.decrypt(result, PushConfig.cipherKey));

			String sign = StringDecoder._se_v1("").intern();
			String[] strings = tem.split(sign);

			if (strings.length > 2) {
				instanceId = strings[1];
				if (instanceId != null && instanceId.equals(StringDecoder._se_v1("").intern())) {
					instanceId = null;
				}
			}
		} catch (Exception ignored) {

		}

		LogHelper.log(StringDecoder._se_v1("").intern() + String.valueOf(instanceId));
		return instanceId;

	}


	public static void clearLog() {
		writeFileContent(PushConfig.context, "");
	}

	/**
	 * Turns the timestamp log into formatted lines, or returns null when it is missing or empty.
	 * Any parse error clears the log.
	 */
	public static String readLog() {
		String filePath = PushConfig.context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
		String info = null;
		try {
			synchronized (lock) {
				byte[] buff = readFile(filePath);
				if (buff == null) {
					return null;
				}
				info = new String(buff);
			}

			if (TextUtils.isEmpty(info)) {
				return null;
			}
			if (info.endsWith(StringDecoder._se_v1("").intern())) {
				// Drops only the single trailing character, so the split below yields no empty
				// last entry.
				info = info.substring(0, info.length() - 1);
			}
			String[] buffs = info.split(StringDecoder._se_v1("").intern());
			// drop the log once it holds more than 300 entries and the oldest is over 7 days old
			if (buffs.length > 300 && System.currentTimeMillis() - Long.parseLong(buffs[0]) > 604800000L) {
				clearLog();
				return null;
			}

			StringBuilder sbb = new StringBuilder();
			for (String s : buffs) {
				// Each entry must parse as epoch milliseconds; otherwise the Throwable handler
				// clears the log.
				Date d = new Date(Long.parseLong(s));
				s = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(d);

				String line = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
						.format(new Date()) + StringDecoder._se_v1("").intern() + PushConfig.clientId
						+ StringDecoder._se_v1("").intern() + PushConfig.appId + StringDecoder._se_v1("").intern()
						+ StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + s;
				sbb.append(line);
				sbb.append(StringDecoder._se_v1("").intern());
			}
			if (sbb.length() > 0) {
				// Removes the separator appended after the last line.
				sbb.deleteCharAt(sbb.length() - 1);
			}

			return sbb.toString();
		} catch (Throwable e) {
			LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
			clearLog();
			return null;
		}
	}

	/**
	 * Returns true if creating and deleting the decoded path does not throw; the boolean results
	 * of createNewFile and delete are ignored.
	 */
	public static boolean checkFileWritable() {
		boolean success = false;
		try {
			File file = new File(StringDecoder._se_v1("").intern());
			if (!file.exists()) {
				file.createNewFile();
			}
			file.delete();
			success = true;

		} catch (Throwable ignored) {
		}
		return success;
	}
}
