/*
 * Formats log calls and hands them to a wrapped destination. log builds a tag from the given tag,
 * or the default one, plus the calling class and method read from the current thread's stack.
 * buildMessage merges the message with any throwable's stack trace and pretty-prints text that
 * parses as JSON. It appends the caller's class and line only when no throwable is given. tag and
 * stackDepth are public and read on every call, so changing them affects later log calls.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.adapter.FormatterAdapter;
import com.getui.gtc.base.log.destination.DefaultLogDestination;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallerLogFormatter implements ILogFormatter {
  /**
   * Set once in the constructor from FormatterAdapter.wrap; every formatted entry is passed on
   * through it.
   */
  private ILogDestination destination;
  public String tag;
  public int stackDepth;

  public CallerLogFormatter() {
    this(new DefaultLogDestination());
  }

  public CallerLogFormatter(ILogDestination logDestination) {
    tag = "";
    // stackDepth indexes Thread.getStackTrace() from the top, so it names the intended frame only
    // while the number of calls between the logging site and these helpers stays the same; an
    // index past the end throws and is caught.
    stackDepth = 8;
    destination = FormatterAdapter.wrap(logDestination);
  }

  private String getCallerTag() {
    try {
      StackTraceElement element;
      element = Thread.currentThread().getStackTrace()[stackDepth];
      String simpleClassName = element.getClassName();
      String methodName = element.getMethodName();
      // The simple class name is the text after the last occurrence of a separator from
      // StringDecoder; if none is found, lastIndexOf gives -1, so substring(0) keeps the whole
      // name.
      return String.format(StringDecoder._se_v1("").intern(),
          simpleClassName.substring(simpleClassName.lastIndexOf(StringDecoder._se_v1("").intern()) + 1),
          methodName);
    } catch (Throwable ignore) {
      return "";
    }
  }

  private String buildMessage(String message, Throwable throwable) {
    String newMessage = message;
    if (throwable != null && message != null) {
      newMessage = message + StringDecoder._se_v1("").intern() + getStackTraceString(throwable);
    }
    // A null message with a throwable becomes just the stack trace; with both null, newMessage
    // stays null until the empty check below replaces it, so trim never sees null.
    if (throwable != null && message == null) {
      newMessage = getStackTraceString(throwable);
    }
    if (TextUtils.isEmpty(newMessage)) {
      newMessage = StringDecoder._se_v1("").intern();
    }
    newMessage = newMessage.trim();
    // Text between these markers is re-serialized as a JSONObject with two-space indentation; a
    // parse failure leaves it unchanged, and the array check below then runs on whichever form
    // results.
    if (newMessage.startsWith(StringDecoder._se_v1("").intern()) && newMessage.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        newMessage = new JSONObject(newMessage).toString(2);
      } catch (Throwable ignore) {
      }
    }
    if (newMessage.startsWith(StringDecoder._se_v1("").intern()) && newMessage.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        newMessage = new JSONArray(newMessage).toString(2);
      } catch (Throwable ignore) {
      }
    }
    String call = getCallerLocation();
    // The caller location is computed on every call but appended only when there is no throwable.
    if (throwable == null) {
      newMessage += StringDecoder._se_v1("").intern() + call;
    }
    return newMessage;
  }

  private static String getStackTraceString(Throwable th) {
    if (th == null) {
      return "";
    }
    // walks the cause chain without using the result
    Throwable tr = th;
    while (tr != null) {
      tr = tr.getCause();
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos, false);
    th.printStackTrace(pw);
    pw.flush();
    return baos.toString();
  }

  private String getCallerLocation() {
    try {
      StackTraceElement element = Thread.currentThread().getStackTrace()[stackDepth];
      String simpleClassName = element.getClassName();
      return String.format(StringDecoder._se_v1("").intern(), simpleClassName.substring(simpleClassName.lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), element.getLineNumber());
    } catch (Throwable ignore) {
      return "";
    }
  }

  @Override
  public final void log(int priority, String tag, String message, Throwable throwable) {
    String call = getCallerTag();
    if (TextUtils.isEmpty(tag)) {
      // A null or empty tag argument falls back to the public default tag; if that is empty too,
      // the caller tag alone becomes the tag.
      tag = this.tag;
    }
    if (!TextUtils.isEmpty(tag))
      tag += StringDecoder._se_v1("").intern() + call;
    else
      tag = call;
    message = buildMessage(message, throwable);
    destination.log(priority, tag, message);
  }
}
