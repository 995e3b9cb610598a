package com.igexin.push.core.b;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.b_2;
import com.igexin.push.core.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class a
{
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

  public a()
  {
    if (e_2.d != null)
      this.f = this.f + StringDecoder._se_v1("").intern() + e_2.d;
    this.e = StringDecoder._se_v1("").intern();
    this.b = e_2.B;
    this.c_3 = e_2.A;
    this.d = e_2.E;
    this.a_4 = e_2.C;
    this.h = StringDecoder._se_v1("").intern();
    this.j = (StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE);
    this.k = StringDecoder._se_v1("").intern();
    this.g = e_2.F;
    this.n_2 = System.currentTimeMillis();
    this.l = e_2.G;
    this.m = e_2.D;
    this.o = e_2.z;
  }

  /** Serializes the client info into a JSON payload, empty strings standing for missing values. */
  private static String a(a info)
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
    body.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    value = info.k;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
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
    value = com.igexin.push.f.n.g();
    body.put(StringDecoder._se_v1("").intern(), value);
    value = com.igexin.push.f.n.h();
    body.put(StringDecoder._se_v1("").intern(), value);
    value = info.o;
    if (TextUtils.isEmpty(value))
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = e_2.e_3;
    if (value == null)
      value = "";
    body.put(StringDecoder._se_v1("").intern(), value);
    value = com.igexin.push.core.p.a.a().a(e_2.i).getName();
    if (!b_2.ak.equals(value))
      body.put(StringDecoder._se_v1("").intern(), value);
    com.igexin.push.core.p.a.a();
    value = com.igexin.push.core.p.c(e_2.i);
    body.put(StringDecoder._se_v1("").intern(), value);
    int flag = com.igexin.push.f.c.b(e_2.i) ? 1 : 0;
    body.put(StringDecoder._se_v1("").intern(), flag);
    value = com.igexin.b.b.a.b(e_2.b, "");
    value = value.replaceAll(StringDecoder._se_v1("").intern(), "");
    body.put(StringDecoder._se_v1("").intern(), value);
    JSONObject root = new JSONObject();
    root.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    value = String.valueOf(info.n_2);
    root.put(StringDecoder._se_v1("").intern(), value);
    root.put("", body);
    return root.toString();
  }
}
