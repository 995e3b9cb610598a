/*
 * Collects the app's configuration and device details at construction and turns them into a nested
 * JSON payload. The constructor copies values from PushConfig, the build's release version and the
 * current time, so a later change to PushConfig doesn't reach an existing instance. toJson then
 * replaces missing values with empty strings and adds device, service and notification details
 * that it reads at call time.
 */
package com.igexin.push.core.b;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.ConfigReader;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo
{
  /**
   * Not set by the constructor, so it stays null and serializes as an empty string unless
   * assigned.
   */
  public String i;
  public String f = StringDecoder._se_v1("").intern();
  public String e;
  public String b;
  public String c_3;
  public String d;
  public String a_4;
  public String h;
  public String j;
  public String k;
  public String g;
  public long n_2;
  public String l;
  public String m;
  public String o;

  public ClientInfo()
  {
    // Without an app id, f keeps only its fixed initial text.
    if (PushConfig.appId != null)
      this.f = this.f + StringDecoder._se_v1("").intern() + PushConfig.appId;
    this.e = StringDecoder._se_v1("").intern();
    this.b = PushConfig.appName;
    this.c_3 = PushConfig.appKey;
    this.d = PushConfig.channelId;
    this.a_4 = PushConfig.appSecret;
    this.h = StringDecoder._se_v1("").intern();
    this.j = (StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE);
    this.k = StringDecoder._se_v1("").intern();
    this.g = PushConfig.clientId;
    // Creation time in milliseconds, written to the root object as text.
    this.n_2 = System.currentTimeMillis();
    this.l = PushConfig.moduleVersion;
    this.m = PushConfig.pushVersion;
    this.o = PushConfig.sdkEnv;
  }

  /** Serializes the client info into a JSON payload, empty strings standing for missing values. */
  private static String toJson(ClientInfo info)
    throws JSONException
  {
    JSONObject body = new JSONObject();
    String value = info.a_4;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.b;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.c_3;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.d;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.e;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.f;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    // This key always gets a fixed value, not a field.
    body.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    value = info.k;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    // The client id is written after a fixed prefix, so a missing id still yields the prefix
    // alone.
    StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
    value = info.g;
    if (value == null)
      value = "";
    value = builder.append(value).toString();
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.l;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.m;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.j;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.i;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    // Brand and model are put without a null check, and org.json's put drops the key when the
    // value is null.
    value = DeviceInfo.getDeviceBrand();
    body.put(StringDecoder._se_v1("").intern(), value);
    value = DeviceInfo.getDeviceModel();
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.o;
    if (TextUtils.isEmpty(value))
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = PushConfig.deviceTag;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = CoreContext.CoreHelper.getInstance().getServiceClass(PushConfig.appContext).getName();
    // The service class name is included only when it differs from the default service class
    // constant.
    if (!CoreConstants.serviceClassName.equals(value))
      body.put(StringDecoder._se_v1("").intern(), value);
    CoreContext.CoreHelper.getInstance();
    value = CoreContext.getSdkName(PushConfig.appContext);
    body.put(StringDecoder._se_v1("").intern(), value);
    // Notifications enabled is written as 1, disabled as 0.
    int flag = PushEnvChecker.areNotificationsEnabled(PushConfig.appContext) ? 1 : 0;
    body.put(StringDecoder._se_v1("").intern(), flag);
    value = ConfigReader.decode(PushConfig.rawDeviceId, "");
    // The device id from ConfigReader.decode, with an empty default, has every match of a fixed
    // regular expression removed before it is written.
    value = value.replaceAll(StringDecoder._se_v1("").intern(), "");
    body.put(StringDecoder._se_v1("").intern(), value);
    JSONObject root = new JSONObject();
    root.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    // The root holds a fixed pair, the creation time n_2 as a string, and the body object.
    value = String.valueOf(info.n_2);
    root.put(StringDecoder._se_v1("").intern(), value);
    root.put("", body);
    return root.toString();
  }
}
