/*
 * Command type 3 that carries an UnvarnishedMessage as JSON on top of the id and name fields, and
 * rebuilds the message from that JSON on load.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.model.UnvarnishedMessage;

public final class UnvarnishedCommand extends IdentifiedCommand
{
  public UnvarnishedMessage message;

  public UnvarnishedCommand()
  {
    super(3);
  }

  public final void saveTo(PushCommand pushCommand)
  {
    super.saveTo(pushCommand);
    String json = this.message.unpackToJson();
    String messageKey = StringDecoder._se_v1("");
    pushCommand.putString(messageKey.intern(), json);
  }

  public final String getMessageJson()
  {
    UnvarnishedMessage message = this.message;
    if (message == null)
      return null;
    return message.unpackToJson();
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
    String messageKey = StringDecoder._se_v1("");
    String json = pushCommand.getString(messageKey.intern());
    // An empty or absent JSON entry leaves message untouched. Otherwise a new message is built and
    // takes the id that super.loadFrom has just read, which is why the base load must run first.
    if (!TextUtils.isEmpty(json))
    {
      this.message = new UnvarnishedMessage(json);
      UnvarnishedMessage message = this.message;
      long id = getId();
      message.setMsgId(id);
    }
  }

  public final UnvarnishedMessage getMessage()
  {
    return this.message;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
