/*
 * Fetches idc configuration. The constructor stores the given JSON array in a static field shared
 * by all instances. onSuccess Base64-decodes and decrypts the reply, logs it, schedules it for
 * saving and applies it through OptionsLoader. It then clears the idc failure time, schedules the
 * stored array for saving and turns it into the idc URL list. A failure while handling the reply,
 * or a transport failure reported to onFailure, records the current time as the idc failure time.
 */
package com.igexin.push.core.callback;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.util.ConfigReader;
import com.igexin.push.config.ConfigStore;
import com.igexin.push.config.OptionsLoader;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.a.b.RedirectCommand;
import com.igexin.push.network.http.HttpRequest;

import org.json.JSONArray;

/**
 * 区域配置接口
 *
 */
public final class IdcConfigCallback extends HttpRequest {

	public static final String EMPTY = "";
	/**
	 * Static, so each new instance replaces the array that every pending instance later saves and
	 * uses.
	 */
	public static JSONArray idcConfig;

	public IdcConfigCallback(String url, JSONArray config) {
		super(url);
		idcConfig = config;
	}

	private static void setIdcConfig(JSONArray config) {
		idcConfig = config;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void onSuccess(byte[] bytes) throws Exception {
		// A null body is ignored: no config is applied and the failure time is left unchanged.
		if (bytes != null) {
			try {
				byte[] result = ConfigReader.decrypt(Base64.decode(bytes, 0));
				String str = new String(result);
				LogHelper.log(StringDecoder._se_v1("").intern() + str);
				ConfigStore cs = ConfigStore.getInstance();
				TaskExecutor.getInstance().submit(cs.saveRegionConfigTask(str), true, false);
				OptionsLoader.load(str, true);
				
				// 拉取地区配置成功
				SessionManager.getInstance().setIdcFailTime(0L);
				ConfigStore cs2 = ConfigStore.getInstance();
				// Read at success time, so it holds the array from the most recent constructor
				// call; if that was null, the NullPointerException lands in the catch below.
				String idcString = idcConfig.toString();
				TaskExecutor.getInstance().submit(cs2.saveIdcConfigTask(idcString), true, false);
				SDKUrlConfig.setIdcConfigUrl(RedirectCommand.buildUrlArray(idcConfig));
			} catch (Exception e) {
				// The failure time is stamped before rethrowing, so the caller still receives the
				// exception.
				SessionManager.getInstance().setIdcFailTime(System.currentTimeMillis());
				throw e;
			}
		}
	}

	@Override
	public void onFailure(Exception exception) {
		SessionManager.getInstance().setIdcFailTime(System.currentTimeMillis());
		LogHelper.log(StringDecoder._se_v1("").intern() + exception.toString());
	}
}
