/*
 * Static entry points to the dynamic config layer. Each method first hands the given Context to
 * GtcProvider when not running in the main process. It then delegates to the ConfigManager or
 * OptionsLoader singleton, which does the loading, saving and listener bookkeeping. Only getConfig
 * checks its SdkConfig first, and it returns null when a required field is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.OptionsLoader;
import com.getui.gtc.dyc.logger.DycLogger;

import java.util.Map;

public class ConfigApi {

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        //加载全部配置
        return ConfigManager.getInstance().loadAllConfigs();
    }

    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        //校验配置
        if (!isValid(sdkConfig)) {
            // A null result here means validation failed and loadConfig was never called.
            return null;
        }
        //加载配置
        return ConfigManager.getInstance().loadConfig(sdkConfig);
    }

    public static Map<String, String> getConfigByName(Context context, String configName) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        //加载配置
        return ConfigManager.getInstance().loadConfigByName(configName);
    }

    public static void addListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // Listeners are held by OptionsLoader, not by ConfigManager, so removeListener has to be
        // called on the same object.
        OptionsLoader.getInstance().addListener(listener);
    }

    public static void putConfig(Context context, String configName, Map<String, String> configOptions) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigManager.getInstance().saveConfig(configName, configOptions);
    }

    private static boolean isValid(SdkConfig sdkConfig) {
        // Every check runs even after an earlier one fails, so each empty field gets its own error
        // line with the tag appended. For example, an empty appKey and an empty tag log two lines
        // and return false; the last line carries the empty tag itself.
        boolean result = true;
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            DycLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }
        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            DycLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }
        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            DycLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }
        if (TextUtils.isEmpty(sdkConfig.getTag())) {
            DycLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }
        return result;
    }


    public static void removeListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        OptionsLoader.getInstance().removeListener(listener);
    }
}
