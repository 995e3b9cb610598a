/*
 * Adds a name and a long id to the tag and type fields, writing them after the base entries and
 * reading them back in the same order. Subclasses use getId to stamp this id onto the message they
 * parse.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public abstract class IdentifiedCommand extends BaseCommand2
{
  private long id;
  private String name;

  public IdentifiedCommand(int commandType)
  {
    super(commandType);
  }

  public void saveTo(PushCommand pushCommand)
  {
    super.saveTo(pushCommand);
    String name = this.name;
    String nameKey = StringDecoder._se_v1("");
    pushCommand.putString(nameKey.intern(), name);
    long id = this.id;
    String idKey = StringDecoder._se_v1("");
    pushCommand.putLong(idKey.intern(), id);
  }

  public void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
    String nameKey = StringDecoder._se_v1("");
    String name = pushCommand.getString(nameKey.intern());
    this.name = name;
    String idKey = StringDecoder._se_v1("");
    // The fallback is -1L, so a command with no id entry reads its id as -1 rather than 0.
    long id = pushCommand.getLong(idKey.intern(), -1L);
    this.id = id;
  }

  public final long getId()
  {
    return this.id;
  }

  public final String getName()
  {
    return this.name;
  }
}
