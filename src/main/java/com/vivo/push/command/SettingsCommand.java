/*
 * Command type 7 that holds a text string, an int count and a boolean flag. These are set through
 * the setters before saveTo and read back by loadFrom after the base tag and type.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class SettingsCommand extends BaseCommand2
{
  private int count = 0;
  private boolean enabled = false;
  private String text;

  public SettingsCommand()
  {
    super(7);
  }

  public final void setCount(int count)
  {
    this.count = count;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final void setText(String text)
  {
    this.text = text;
  }

  public final void saveTo(PushCommand pushCommand)
  {
    // Entries are written in the order text, count, flag after the base entries, and loadFrom
    // reads them in that same order.
    super.saveTo(pushCommand);
    String text = this.text;
    String textKey = StringDecoder._se_v1("");
    pushCommand.putString(textKey.intern(), text);
    int count = this.count;
    String countKey = StringDecoder._se_v1("");
    pushCommand.putInt(countKey.intern(), count);
    boolean enabled = this.enabled;
    String enabledKey = StringDecoder._se_v1("");
    pushCommand.putBoolean(enabledKey.intern(), enabled);
  }

  public final String getText()
  {
    return this.text;
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
    String textKey = StringDecoder._se_v1("");
    String text = pushCommand.getString(textKey.intern());
    this.text = text;
    String countKey = StringDecoder._se_v1("");
    // Unlike the base type, a missing count resets to 0 rather than keeping the current value.
    int count = pushCommand.getInt(countKey.intern(), 0);
    this.count = count;
    String enabledKey = StringDecoder._se_v1("");
    // getBoolean takes no fallback here, so the current enabled value is not consulted; whatever
    // the PushCommand returns replaces it.
    boolean enabled = pushCommand.getBoolean(enabledKey.intern());
    this.enabled = enabled;
  }

  public final int getCount()
  {
    return this.count;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
