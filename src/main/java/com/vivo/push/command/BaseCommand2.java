/*
 * Base for commands that carry a tag string and an int type, copying both into and out of a
 * PushCommand under keys from StringDecoder. Each subclass shown calls super.saveTo or
 * super.loadFrom before handling its own fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;

public class BaseCommand2 extends AbstractPushCommand
{
  private String tag = null;
  private int type = 0;

  public BaseCommand2(int commandType)
  {
    super(commandType);
  }

  public void saveTo(PushCommand pushCommand)
  {
    String tag = this.tag;
    String tagKey = StringDecoder._se_v1("");
    pushCommand.putString(tagKey.intern(), tag);
    int type = this.type;
    String typeKey = StringDecoder._se_v1("");
    pushCommand.putInt(typeKey.intern(), type);
  }

  public void loadFrom(PushCommand pushCommand)
  {
    String tagKey = StringDecoder._se_v1("");
    String tag = pushCommand.getString(tagKey.intern());
    this.tag = tag;
    // A missing type entry keeps the current field value, 0 on a fresh instance, because that
    // value is passed as the fallback.
    int currentType = this.type;
    String typeKey = StringDecoder._se_v1("");
    int type = pushCommand.getInt(typeKey.intern(), currentType);
    this.type = type;
  }

  public final String getTag()
  {
    return this.tag;
  }

  public final int getType()
  {
    return this.type;
  }

  public String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
