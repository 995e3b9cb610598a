/*
 * Wraps a byte array as a BI upload request: a constructor passes the target URL to the
 * HttpRequest base, and buildPayload packs a source type, the client id and an encoded form of the
 * data into a JSON object whose bytes go into payload. When the server replies, onSuccess parses
 * the body as JSON. Only when a status field matches the expected value does it set uploaded and,
 * for source type 10, clear the session log. If recordEnabled is set, it also updates a database
 * row and stamps the last report time in SessionManager. Parse errors reach the caller unwrapped.
 */
package com.igexin.push.core.callback;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.HostResolver;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.network.http.HttpRequest;
import com.igexin.push.util.SessionStorage;

import org.json.JSONObject;

/**
 * BI上传回调类
 *
 */
public final class BiUploadCallback extends HttpRequest {

	private boolean recordEnabled = false;
	private int sourceType;
	public static final String EMPTY = "";
	/**
	 * Set to true only after a reply whose status matches; nothing here resets it.
	 */
	public boolean uploaded;

	/**
	 * 构造函数
	 * @param url
	 *            BI 上传的地址
	 * @param data
	 *            BI上传的数据
	 */
	public BiUploadCallback(String url, byte[] data) {
		super(url);
		// Source type 10 is what later makes onSuccess clear the session log.
		sourceType = 10;
		buildPayload(data, sourceType);
	}

	private BiUploadCallback(byte[] data, int sourceType) {
		super(SDKUrlConfig.getBiUploadServiceUrl());
		buildPayload(data, sourceType);
	}

	/**
	 * Any exception while building the JSON is swallowed, leaving payload as it was before the
	 * call.
	 */
	private void buildPayload(byte[] data, int sourceType) {
		JSONObject json = new JSONObject();
		try {
			json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			json.put(StringDecoder._se_v1("").intern(), String.valueOf(sourceType));
			json.put(StringDecoder._se_v1("").intern(), PushConfig.clientId);
			// The raw bytes are encoded by HostResolver, then turned into a String using a named
			// charset before going into the JSON.
			json.put(StringDecoder._se_v1("").intern(), new String(HostResolver.encode(data), StringDecoder._se_v1("").intern()));
			// getBytes() here uses the platform default charset.
			this.payload = json.toString().getBytes();
		} catch (Exception e) {
		}
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void onSuccess(byte[] bytes) {
		try {
			JSONObject responseJson = new JSONObject(new String(bytes));
			String contained = StringDecoder._se_v1("").intern();
			// A reply without the status key is ignored and leaves uploaded untouched.
			if (!responseJson.has(contained)) {
				return;
			}
			String value = responseJson.getString(contained);
			String success = StringDecoder._se_v1("").intern();
			if (success.equals(value)) {
				uploaded = true;
				if (sourceType == 10) {
					SessionStorage.clearLog();
				}
				if (recordEnabled) {
					ContentValues values = new ContentValues();
					String[] columns = new String[1];
					values.put(columns[0] = StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					com.igexin.push.database.DbHelper db = CoreHolder.Holder.getInstance().dbHelper;
					String[] args = {StringDecoder._se_v1("").intern()};
					db.update(StringDecoder._se_v1("").intern(), values, columns, args);
					SessionManager sm = SessionManager.getInstance();
					sm.setLastReport(System.currentTimeMillis());
				}
			} else {
				return;
			}
		} catch (Throwable thrown) {
			// Any Throwable, including a JSONException from a malformed body, propagates unwrapped
			// to the caller.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions such as JSONException without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable is thrown as is; the
		// return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
