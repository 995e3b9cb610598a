/*
 * Holds a flat set of string, int and boolean values as a BaseActionBean subtype, with every field
 * but none of its helpers public, so callers read and write the fields directly. Private one-line
 * getters and setters mirror most fields, but their names do not match the fields they touch. The
 * only public method is the range-checked setter for l.
 */
package com.igexin.push.core.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class h extends BaseActionBean
{
  public String a;
  public String b;
  public String i;
  public int m;
  public boolean n;
  /**
   * c, d, e, y and z start true while n and s start false; d(boolean), e(boolean), f(boolean),
   * c(boolean) and b(boolean) overwrite c, d, e, y and z in that order, a(boolean) sets s, and b()
   * can only raise n to true.
   */
  public boolean c = true;
  public boolean d = true;
  public boolean e = true;
  public String f = null;
  public String g = null;
  public int h = 0;
  public String j;
  /**
   * j and k are given the same interned string from one decoder call, so j == k holds until
   * a(String) replaces j or b(String) replaces k.
   */
  public String k = j = StringDecoder._se_v1("").intern();
  /**
   * The default of 3 matches the value a(int) falls back to, so a rejected input leaves l at its
   * starting value; e() reads it back.
   */
  public int l = 3;
  public int o = 0;
  public String p = "";
  public int q = 1;
  public String r = null;
  public boolean s = false;
  public String t = null;
  public String u = null;
  public int v = 0;
  public String w = null;
  public String x = null;
  public boolean y = true;
  public boolean z = true;
  public int A = 0;
  public int B = 0;

  private boolean A()
  {
    return this.e;
  }

  private int B()
  {
    return this.o;
  }

  private String C()
  {
    return this.p;
  }

  private void a(String j)
  {
    this.j = j;
  }

  private void a(boolean s)
  {
    this.s = s;
  }

  private boolean a()
  {
    return this.n;
  }

  private void b()
  {
    this.n = true;
  }

  private void b(int q)
  {
    this.q = q;
  }

  private void b(String k)
  {
    this.k = k;
  }

  private void b(boolean z)
  {
    this.z = z;
  }

  private String c()
  {
    return this.j;
  }

  private void c(int v)
  {
    this.v = v;
  }

  private void c(String r)
  {
    this.r = r;
  }

  private void c(boolean y)
  {
    this.y = y;
  }

  private String d()
  {
    return this.k;
  }

  /**
   * Writes B, which m() reads, while e(int) below writes A, which u() reads.
   */
  private void d(int i)
  {
    this.B = i;
  }

  private void d(String u)
  {
    this.u = u;
  }

  private void d(boolean c)
  {
    this.c = c;
  }

  private int e()
  {
    return this.l;
  }

  private void e(int i)
  {
    this.A = i;
  }

  private void e(String x)
  {
    this.x = x;
  }

  private void e(boolean d)
  {
    this.d = d;
  }

  private int f()
  {
    return this.q;
  }

  private void f(int h)
  {
    this.h = h;
  }

  private void f(String t)
  {
    this.t = t;
  }

  private void f(boolean e)
  {
    this.e = e;
  }

  private String g()
  {
    return this.r;
  }

  private void g(int m)
  {
    this.m = m;
  }

  private void g(String a)
  {
    this.a = a;
  }

  private void h(int o)
  {
    this.o = o;
  }

  private void h(String b)
  {
    this.b = b;
  }

  private boolean h()
  {
    return this.s;
  }

  private String i()
  {
    return this.u;
  }

  private void i(String f)
  {
    this.f = f;
  }

  private int j()
  {
    return this.v;
  }

  private void j(String g)
  {
    this.g = g;
  }

  private String k()
  {
    return this.x;
  }

  private void k(String w)
  {
    this.w = w;
  }

  /**
   * Writes field i, which w() reads back.
   */
  private void l(String i)
  {
    this.i = i;
  }

  private boolean l()
  {
    return this.z;
  }

  private int m()
  {
    return this.B;
  }

  private void m(String p)
  {
    this.p = p;
  }

  private String n()
  {
    return this.t;
  }

  private String o()
  {
    return this.a;
  }

  private String p()
  {
    return this.b;
  }

  private String q()
  {
    return this.f;
  }

  private String r()
  {
    return this.g;
  }

  private String s()
  {
    return this.w;
  }

  private boolean t()
  {
    return this.y;
  }

  private int u()
  {
    return this.A;
  }

  private int v()
  {
    return this.h;
  }

  private String w()
  {
    return this.i;
  }

  private int x()
  {
    return this.m;
  }

  private boolean y()
  {
    return this.c;
  }

  private boolean z()
  {
    return this.d;
  }

  /** Accepts values from 0 to 4; anything else falls back to 3. */
  public final void a(int l)
  {
    // Both bounds are inclusive: a(0) and a(4) store their argument, while a(5) or a(-1) store 3.
    // Direct writes to the public field skip this check.
    if ((l <= 4) && (l >= 0)) {
      this.l = l;
      return;
    }
    this.l = 3;
  }
}
