/*
 * Command type 20 that adds a long timestamp and an int status to the id and name fields, with -1
 * marking an unset timestamp.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class TimestampCommand extends IdentifiedCommand
{
  private int status;
  /**
   * Starting at -1 lets getTimestampString tell an unset timestamp from a real one.
   */
  private long timestamp = -1L;

  public TimestampCommand()
  {
    super(20);
  }

  public final void saveTo(PushCommand pushCommand)
  {
    super.saveTo(pushCommand);
    long timestamp = this.timestamp;
    String timestampKey = StringDecoder._se_v1("");
    pushCommand.putLong(timestampKey.intern(), timestamp);
    int status = this.status;
    String statusKey = StringDecoder._se_v1("");
    pushCommand.putInt(statusKey.intern(), status);
  }

  public final long getTimestamp()
  {
    return this.timestamp;
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
    String timestampKey = StringDecoder._se_v1("");
    long currentTimestamp = this.timestamp;
    // A missing entry keeps the current value, which is -1 on a fresh instance.
    long timestamp = pushCommand.getLong(timestampKey.intern(), currentTimestamp);
    this.timestamp = timestamp;
    String statusKey = StringDecoder._se_v1("");
    int status = pushCommand.getInt(statusKey.intern(), 0);
    this.status = status;
  }

  public final String getTimestampString()
  {
    long timestamp = this.timestamp;
    // For example, a timestamp of 1500 gives "1500", while the unset value -1 gives null rather
    // than "-1".
    if (timestamp != -1L)
    {
      return String.valueOf(timestamp);
    }
    return null;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
