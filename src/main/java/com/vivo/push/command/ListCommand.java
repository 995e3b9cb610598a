/*
 * Carries two string lists, topics and aliases, on top of the base tag and type, saving and
 * loading them through the PushCommand's string-list entries.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

import java.util.ArrayList;
import java.util.List;

public final class ListCommand extends BaseCommand2
{
  /**
   * Both lists start null and are filled only by loadFrom; getTopics and getAliases return the
   * stored list itself, not a copy.
   */
  private ArrayList<String> aliases = null;
  private ArrayList<String> topics = null;

  public ListCommand(int commandType)
  {
    super(commandType);
  }

  public final void saveTo(PushCommand pushCommand)
  {
    super.saveTo(pushCommand);
    ArrayList<String> topics = this.topics;
    String topicsKey = StringDecoder._se_v1("");
    pushCommand.putStringArrayList(topicsKey.intern(), topics);
    ArrayList<String> aliases = this.aliases;
    String aliasesKey = StringDecoder._se_v1("");
    pushCommand.putStringArrayList(aliasesKey.intern(), aliases);
  }

  public final ArrayList<String> getTopics()
  {
    return this.topics;
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
    String topicsKey = StringDecoder._se_v1("");
    // The returned list replaces the field outright, so any list held before is dropped.
    ArrayList<String> topics = pushCommand.getStringArrayList(topicsKey.intern());
    this.topics = topics;
    String aliasesKey = StringDecoder._se_v1("");
    ArrayList<String> aliases = pushCommand.getStringArrayList(aliasesKey.intern());
    this.aliases = aliases;
  }

  public final List<String> getAliases()
  {
    return this.aliases;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
