/*
 * Describes a range of data at a uri together with an HTTP method code, body, request headers,
 * key, flags and custom data, all in immutable fields. The constructor checks the position and
 * length and copies the headers; Builder, made fresh or from an existing spec by buildUpon, sets
 * fields one by one, and e and f derive a spec for a later sub-range.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.ExtractorUtil;
import unnamed.ModuleRegistry;

public final class DataSpec {
  static {
    ModuleRegistry.register(StringDecoder.decode("").intern());
  }

  public static final class Builder {
    /**
     * Builder has no setter for b or j, so they keep 0 and null unless copied from an existing
     * spec.
     */
    public Uri a;
    public long b;
    public int c;
    public byte[] d;
    public Map<String, String> e;
    public long f;
    public long g;
    public String h;
    public int i;
    public Object j;

    public Builder() {
      // Defaults are method code 1, no headers and length -1; position, offset and flags start at
      // 0.
      this.c = 1;
      this.e = Collections.emptyMap();
      this.g = -1L;
    }

    public Builder(DataSpec dataSpec) {
      this.a = dataSpec.a;
      this.b = dataSpec.b;
      this.c = dataSpec.c;
      this.d = dataSpec.d;
      this.e = dataSpec.e;
      // f takes the spec's g, the position without the uri offset, because the constructor adds b
      // again when it rebuilds.
      this.f = dataSpec.g;
      this.g = dataSpec.h;
      this.h = dataSpec.i;
      this.i = dataSpec.j;
      this.j = dataSpec.k;
    }

    public DataSpec build() {
      ExtractorUtil.checkNotNull(this.a, StringDecoder.decode("").intern());
      return new DataSpec(
          a,
          b,
          c,
          d,
          e,
          f,
          g,
          h,
          i,
          j);
    }

    @CanIgnoreReturnValue
    public Builder setFlags(int flags) {
      this.i = flags;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setHttpBody(byte[] httpBody) {
      this.d = httpBody;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setHttpMethod(int httpMethod) {
      this.c = httpMethod;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setHttpRequestHeaders(Map<String, String> httpRequestHeaders) {
      this.e = httpRequestHeaders;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setKey(String key) {
      this.h = key;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setLength(long length) {
      this.g = length;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setPosition(long position) {
      this.f = position;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setUri(Uri uri) {
      this.a = uri;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setUri(String uri) {
      this.a = Uri.parse(uri);
      return this;
    }
  }

  public final Uri a;
  @Deprecated public final long f;

  public final long b;
  public final int c;
  public final byte[] d;
  public final Map<String, String> e;
  public final long g;
  public final long h;
  public final String i;
  public final int j;
  public final Object k;

  public DataSpec(Uri uri) {
    this(uri, 0, -1);
  }

  public DataSpec(Uri uri, long position, long length) {
    this(uri, 0, 1, null, Collections.emptyMap(), position, length, null, 0, null);
  }

  /**
   * Maps method codes 1 to 3 to their names; any other code, even one accepted by the constructor,
   * throws IllegalStateException only when b or toString asks for the name.
   */
  public static String c(int method) {
    switch (method) {
      case 1:
        return StringDecoder.decode("").intern();
      case 2:
        return StringDecoder.decode("").intern();
      case 3:
        return StringDecoder.decode("").intern();
      default:
        throw new IllegalStateException();
    }
  }

  public DataSpec(
      Uri uri,
      long uriPositionOffset,
      int httpMethod,
      byte[] httpBody,
      Map<String, String> httpRequestHeaders,
      long position,
      long length,
      String key,
      int flags,
      Object customData) {
    long absoluteStreamPosition = uriPositionOffset + position;
    // E.g. offset 10 with position 5 gives f = 15; a negative position or a length below -1 fails
    // these checks.
    ExtractorUtil.checkArgument(absoluteStreamPosition >= 0);
    ExtractorUtil.checkArgument(position >= 0);
    ExtractorUtil.checkArgument(length >= 0 || length == -1);
    this.a = uri;
    this.b = uriPositionOffset;
    this.c = httpMethod;
    this.d =
        (httpBody == null || httpBody.length == 0) ? null : httpBody;
    // The headers are copied into an unmodifiable map, so later changes to the caller's map do not
    // show here; a null map throws.
    this.e = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    this.g = position;
    this.f = absoluteStreamPosition;
    this.h = length;
    this.i = key;
    this.j = flags;
    this.k = customData;
  }

  public Builder buildUpon() {
    return new Builder(this);
  }

  public final String b() {
    return c(c);
  }

  /**
   * True only when every bit of flag is set in j: with j = 0b101, flag 0b100 gives true and 0b110
   * false; flag 0 always gives true.
   */
  public boolean d(int flag) {
    return (this.j & flag) == flag;
  }

  public DataSpec e(long offset) {
    // A length of -1 stays -1; otherwise the remaining length shrinks by offset, e.g. g = 100, h =
    // 50 and offset 20 give position 120, length 30.
    long length = h == -1 ? -1 : h - offset;
    return f(offset, length);
  }

  public DataSpec f(long offset, long length) {
    // With nothing to change the same instance is returned; otherwise the new spec's position is g
    // + offset and b is carried over, so f is recomputed.
    if (offset == 0 && h == length) {
      return this;
    }
    return new DataSpec(
        a,
        b,
        c,
        d,
        e,
        g + offset,
        length,
        i,
        j,
        k);
  }

  @Override
  public String toString() {
    return StringDecoder.decode("").intern()
        + b()
        + StringDecoder.decode("").intern()
        + a
        + StringDecoder.decode("").intern()
        + g
        + StringDecoder.decode("").intern()
        + h
        + StringDecoder.decode("").intern()
        + i
        + StringDecoder.decode("").intern()
        + j
        + StringDecoder.decode("").intern();
  }
}
