/*
 * Command type 6 with no fields of its own; saveTo and loadFrom only defer to the base, so it
 * carries just the tag and type entries.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class PingCommand2 extends BaseCommand2
{
  public PingCommand2()
  {
    super(6);
  }

  public final void saveTo(PushCommand pushCommand)
  {
    super.saveTo(pushCommand);
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
