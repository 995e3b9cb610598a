/*
 * Command type 2012 that carries a string-to-string map of parameters and a long sequence number.
 * The map is stored whole as a Serializable entry and cast back to HashMap on load. logResult
 * writes a debug line built from the sequence and one of two map values.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

public final class ParamsCommand extends AbstractPushCommand
{
  private HashMap<String, String> params;
  private long sequence;

  public ParamsCommand()
  {
    super(2012);
  }

  /**
   * The sequence given here is echoed by logResult and toString.
   */
  public ParamsCommand(long sequence)
  {
    this();
    this.sequence = sequence;
  }

  public final void setParams(HashMap<String, String> params)
  {
    this.params = params;
  }

  public final void saveTo(PushCommand pushCommand)
  {
    HashMap<String, String> params = this.params;
    String paramsKey = StringDecoder._se_v1("");
    pushCommand.putSerializable(paramsKey.intern(), params);
    long sequence = this.sequence;
    String sequenceKey = StringDecoder._se_v1("");
    pushCommand.putLong(sequenceKey.intern(), sequence);
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    String paramsKey = StringDecoder._se_v1("");
    // The cast checks only that the object is a HashMap; the String key and value types are not
    // checked.
    HashMap params = (HashMap)pushCommand.getSerializable(paramsKey.intern());
    this.params = params;
    String sequenceKey = StringDecoder._se_v1("");
    long currentSequence = this.sequence;
    // A missing entry keeps the current sequence, 0 unless the constructor set it.
    long sequence = pushCommand.getLong(sequenceKey.intern(), currentSequence);
    this.sequence = sequence;
  }

  public final void logResult()
  {
    HashMap<String, String> params = this.params;
    String tag = StringDecoder._se_v1("").intern();
    String message;
    // With no map there are no values to pick from, so a fixed message is logged instead.
    if (params == null)
    {
      message = StringDecoder._se_v1("").intern();
    }
    else
    {
      StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(this.sequence).append(StringDecoder._se_v1("").intern());
      String code = this.params.get(StringDecoder._se_v1("").intern());
      // falls back to the second entry when the first one is empty
      message = builder.append(TextUtils.isEmpty(code) ? this.params.get(StringDecoder._se_v1("").intern()) : code).toString();
    }
    PushLogger.d(tag, message);
  }

  public final String toString()
  {
    return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.sequence).append(StringDecoder._se_v1("").intern()).toString();
  }
}
