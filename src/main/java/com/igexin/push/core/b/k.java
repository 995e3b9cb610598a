/*
 * Carries five strings in a BaseActionBean subtype, four of them public and one reachable only
 * through private accessors.
 */
package com.igexin.push.core.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class k extends BaseActionBean
{
  /**
   * e starts null and is read and written only by the private a() and a(String).
   */
  private String e;
  public String a = "";
  public String b = "";
  public String c = "";
  /**
   * d starts with an interned decoded string while a, b and c start empty; e(String) replaces d.
   */
  public String d = StringDecoder._se_v1("").intern();

  private String a()
  {
    return this.e;
  }

  private void a(String e)
  {
    this.e = e;
  }

  private String b()
  {
    return this.a;
  }

  private void b(String a)
  {
    this.a = a;
  }

  private String c()
  {
    return this.b;
  }

  private void c(String b)
  {
    this.b = b;
  }

  private String d()
  {
    return this.c;
  }

  private void d(String c)
  {
    this.c = c;
  }

  private String e()
  {
    return this.d;
  }

  private void e(String d)
  {
    this.d = d;
  }
}
