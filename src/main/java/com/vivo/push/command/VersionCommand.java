/*
 * Command type 2011 that carries a single int version, with no tag or type entries, since it
 * extends AbstractPushCommand directly.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;

public final class VersionCommand extends AbstractPushCommand
{
  private int version = 0;

  public VersionCommand()
  {
    super(2011);
  }

  public final void saveTo(PushCommand pushCommand)
  {
    int version = this.version;
    String versionKey = StringDecoder._se_v1("");
    pushCommand.putInt(versionKey.intern(), version);
  }

  /**
   * Returns true for every instance, with no condition.
   */
  public final boolean isFlagged()
  {
    return true;
  }

  public final int getVersion()
  {
    return this.version;
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    String versionKey = StringDecoder._se_v1("");
    // A missing version entry reads as 0, the same as the field's initial value.
    int version = pushCommand.getInt(versionKey.intern(), 0);
    this.version = version;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
