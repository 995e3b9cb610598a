/*
 * Builds complete log lines for a wrapped destination. The constructor resolves the process name
 * once by matching this process's pid among the running app processes. log then maps the priority
 * to a level label and reads the caller frame at stackDepth from the current thread's stack.
 * buildMessage merges the message with any throwable's stack trace and pretty-prints JSON text.
 * The result is forwarded behind a prefix of time, pid, process name, level and caller tag.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.adapter.FormatterAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimestampLogFormatter implements ILogFormatter {
  /**
   * The pattern comes from StringDecoder and uses the default locale, so the time text in each
   * prefix follows the device locale.
   */
  private SimpleDateFormat dateFormat;
  private ILogDestination destination;
  public String tag;
  /**
   * Resolved once in the constructor; it keeps the StringDecoder default when the lookup throws or
   * finds no matching pid.
   */
  private String processName;
  public int stackDepth;

  public TimestampLogFormatter(Context context, ILogDestination logDestination) {
    dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    tag = "";
    processName = "";
    this.stackDepth = 8;
    destination = FormatterAdapter.wrap(logDestination);
    // This is the only lookup; log reuses the stored name and never refreshes it.
    processName = getProcessName(context.getApplicationContext());
  }

  private String getCallerTag() {
    try {
      // The index counts frames from the top of the current stack, so changes to the call chain
      // shift which frame is read; an index past the end throws and yields an empty string.
      StackTraceElement element = Thread.currentThread().getStackTrace()[stackDepth];
      String simpleClassName = element.getClassName();
      return String.format(StringDecoder._se_v1("").intern(), simpleClassName.substring(simpleClassName.lastIndexOf(StringDecoder._se_v1("").intern()) + 1), element.getMethodName());
    } catch (Throwable ignore) {
      return "";
    }
  }

  private static String getProcessName(Context context) {
    String processName = StringDecoder._se_v1("").intern();
    try {
      int pid = android.os.Process.myPid();
      // A null manager or a null process list throws inside the try and is swallowed, leaving the
      // default name.
      ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
      for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
        // The first entry whose pid equals this process's pid supplies the name.
        if (appProcess.pid == pid) {
          processName = appProcess.processName;
          break;
        }
      }
    } catch (Throwable ignore) {
    }
    return processName;
  }

  private String buildMessage(String message, Throwable throwable) {
    String newMessage;
    newMessage = message;
    if (throwable != null && message != null) {
      newMessage += StringDecoder._se_v1("").intern() + getStackTraceString(throwable);
    }
    // With a throwable and no message, only the stack trace is kept; with both null, the empty
    // check below supplies a fallback before trim runs.
    if (throwable != null && message == null) {
      newMessage = getStackTraceString(throwable);
    }
    if (TextUtils.isEmpty(newMessage)) {
      newMessage = StringDecoder._se_v1("").intern();
    }
    newMessage = newMessage.trim();
    // Marked text is re-serialized as a JSONObject with two-space indentation; a parse failure
    // keeps the text as it was.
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
    // The caller's class and line are appended only when there is no throwable.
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
    // priorities 1 to 5 get their own label, any other value the default one
    String level = StringDecoder._se_v1("").intern();
    switch (priority) {
      case 1:
        level = StringDecoder._se_v1("").intern();
        break;
      case 2:
        level = StringDecoder._se_v1("").intern();
        break;
      case 3:
        level = StringDecoder._se_v1("").intern();
        break;
      case 4:
        level = StringDecoder._se_v1("").intern();
        break;
      case 5:
        level = StringDecoder._se_v1("").intern();
        break;
    }
    String call = getCallerTag();
    String callerTag = tag;
    // This caller tag is built only for the prefix: a null or empty argument falls back to the
    // default tag, and if both are empty the caller tag stands alone.
    if (TextUtils.isEmpty(callerTag)) {
      callerTag = this.tag;
    }
    if (!TextUtils.isEmpty(callerTag))
      callerTag += StringDecoder._se_v1("").intern() + call;
    else
      callerTag = call;
    // The time is taken here on each call, so it reflects when log runs; the parts are joined by
    // separators from StringDecoder.
    String prefix = dateFormat.format(new Date()) + StringDecoder._se_v1("").intern()
        + android.os.Process.myPid()
        + StringDecoder._se_v1("").intern()
        + processName
        + StringDecoder._se_v1("").intern()
        + level
        + StringDecoder._se_v1("").intern()
        + callerTag + StringDecoder._se_v1("").intern();
    message = prefix + buildMessage(message, throwable);
    // The terminator is added only when the built message does not already end with it, so it is
    // never doubled.
    if (!message.endsWith(StringDecoder._se_v1("").intern()))
      message += StringDecoder._se_v1("").intern();
    // The destination gets the tag argument as passed, possibly empty; the default tag and caller
    // tag appear only inside the prefix.
    destination.log(priority, tag, message);
  }
}
