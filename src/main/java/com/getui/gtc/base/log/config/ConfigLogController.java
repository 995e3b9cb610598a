/*
 * Decides whether log calls go through by reading one boolean property from up to four properties
 * files: a file in the app's assets and three on-disk files. The constructor runs loadConfig once,
 * so both flags are set before the first isLoggable check. isLoggable accepts only levels whose
 * upper nibble is 0 or 32, and only while either flag is on. log strips the upper nibble and hands
 * the call to the adapted formatter.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.format.FormatterAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 由配置文件决定日志输出级别
 */
public final class ConfigLogController implements ILogController {
  private Context context;
  /**
   * Key looked up in every properties file; loadConfig replaces it with its argument, so later
   * loads can switch keys.
   */
  private String propertyKey =
      StringDecoder._se_v1("").intern(); // 配置文件中读取日志输出开关的key值
  /**
   * Comes only from the bundled asset file, while externalEnabled collects the three on-disk
   * files.
   */
  private boolean assetEnabled;
  private boolean externalEnabled;
  private ILogFormatter formatter;

  public ConfigLogController(Context context, ILogFormatter formatter) {
    this.context = context.getApplicationContext();
    this.formatter = FormatterAdapter.adapt(formatter);
    loadConfig(propertyKey);
  }

  /**
   * Every read failure is swallowed, so a file that cannot be opened or parsed leaves its flag at
   * the value it already had (false on the first load).
   */
  public final void loadConfig(String key) {
    String prefDir = StringDecoder._se_v1("").intern(); // 沙盒文件夹
    String pref = StringDecoder._se_v1("").intern(); // 是否开启打印日志
    String prefSuffix =
        StringDecoder._se_v1("").intern(); // 开关文件后缀

    propertyKey = key;

    // assets目录下的配置文件
    InputStream inputStream = null;
    try {
      inputStream = context.getAssets().open(context.getPackageName() + prefSuffix);
      Properties properties = new Properties();
      properties.load(inputStream);
      // pref is the fallback used when the key is absent, and parseBoolean yields true only for
      // "true" in any case, so any other text disables logging.
      assetEnabled = Boolean.parseBoolean(properties.getProperty(propertyKey, pref));
    } catch (Throwable e) {
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }

    // Plain assignment rather than OR, so this file decides the starting value that the next two
    // files can only turn on.
    try {
      // 文件方式外置配置
      inputStream =
          new FileInputStream(
              new File(
                  GtcProvider.getSdcardPath()
                      + StringDecoder._se_v1("").intern(),
                  context.getPackageName() + prefSuffix));
      Properties properties = new Properties();
      properties.load(inputStream);
      externalEnabled = Boolean.parseBoolean(properties.getProperty(propertyKey, pref));
    } catch (Throwable e) {
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }

    try {
      // 获取存放沙盒文件的目录
      inputStream =
          new FileInputStream(
              context.getExternalFilesDir(null).getAbsolutePath()
                  + prefDir
                  + context.getPackageName()
                  + prefSuffix);
      Properties properties = new Properties();
      properties.load(inputStream);
      // OR so that any one readable file with the switch on is enough to enable output.
      externalEnabled =
          externalEnabled
              || Boolean.parseBoolean(properties.getProperty(propertyKey, pref));
    } catch (Throwable e) {
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }

    try {
      inputStream =
          new FileInputStream(
              context.getFilesDir().getAbsolutePath()
                  + prefDir
                  + context.getPackageName()
                  + prefSuffix);
      Properties properties = new Properties();
      properties.load(inputStream);
      externalEnabled =
          externalEnabled
              || Boolean.parseBoolean(properties.getProperty(propertyKey, pref));
    } catch (Throwable e) {
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }
  }

  @Override
  public final boolean isLoggable(int level, String tag) {
    // Example: level 0x23 masks to 0x20 = 32 and follows the flags; 0x13 masks to 16 and is always
    // refused; a bare level 3 masks to 0.
    if ((level & 0xf0) == 0 || (level & 0xf0) == 32) {
      return assetEnabled || externalEnabled;
    }

    return false;
  }

  @Override
  public final void log(int level, String tag, String msg, Throwable err) {
    if ((level & 0xf0) != 0) {
      // Example: 0x23 & 0xf becomes 3 before it reaches the formatter.
      level = level & 0xf; // 只保留日志真正的 level 等级
    }
    formatter.log(level, tag, msg, err);
  }
}
