/*
 * Command type 5 that packs a registration id, a message id, a notification item, an extra string
 * and a byte payload into a PushCommand, without the tag and type entries of BaseCommand2. The
 * item crosses as JSON text via NotifyMessageParser, while the payload is stored as a raw byte
 * array. On load the message id is copied onto the parsed item, so the item carries the same id as
 * the command.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotifyMessageParser;

public final class NotificationItemCommand extends AbstractPushCommand
{
  private String extra;
  private byte[] payload;
  private InsideNotificationItem item;
  private long msgId;
  private String regId;

  public NotificationItemCommand()
  {
    super(5);
  }

  /**
   * This constructor does not set extra or payload, and within this class only loadFrom writes
   * them, so they stay null until then.
   */
  public NotificationItemCommand(String regId, long msgId, InsideNotificationItem item)
  {
    super(5);
    this.regId = regId;
    this.msgId = msgId;
    this.item = item;
  }

  public final void saveTo(PushCommand pushCommand)
  {
    String regId = this.regId;
    String regIdKey = StringDecoder._se_v1("");
    pushCommand.putString(regIdKey.intern(), regId);
    long msgId = this.msgId;
    String msgIdKey = StringDecoder._se_v1("");
    pushCommand.putLong(msgIdKey.intern(), msgId);
    InsideNotificationItem item = this.item;
    String itemJson = NotifyMessageParser.toJson(item);
    String itemKey = StringDecoder._se_v1("");
    pushCommand.putString(itemKey.intern(), itemJson);
    String extra = this.extra;
    String extraKey = StringDecoder._se_v1("");
    pushCommand.putString(extraKey.intern(), extra);
    byte[] payload = this.payload;
    String payloadKey = StringDecoder._se_v1("");
    pushCommand.putByteArray(payloadKey.intern(), payload);
  }

  public final String getRegId()
  {
    return this.regId;
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    String regIdKey = StringDecoder._se_v1("");
    String regId = pushCommand.getString(regIdKey.intern());
    this.regId = regId;
    String msgIdKey = StringDecoder._se_v1("");
    // An absent message id reads as -1, and that is the value later stamped onto the item.
    long msgId = pushCommand.getLong(msgIdKey.intern(), -1L);
    this.msgId = msgId;
    String extraKey = StringDecoder._se_v1("");
    String extra = pushCommand.getString(extraKey.intern());
    this.extra = extra;
    String payloadKey = StringDecoder._se_v1("");
    byte[] payload = pushCommand.getByteArray(payloadKey.intern());
    this.payload = payload;
    String itemKey = StringDecoder._se_v1("");
    String itemJson = pushCommand.getString(itemKey.intern());
    // With empty or null JSON the current item is kept rather than cleared, so loading into an
    // instance built with the three-argument constructor keeps its item.
    if (!TextUtils.isEmpty(itemJson))
      this.item = NotifyMessageParser.fromJson(itemJson);
    InsideNotificationItem item = this.item;
    if (item != null)
    {
      long id = this.msgId;
      item.setMsgId(id);
    }
  }

  public final long getMsgId()
  {
    return this.msgId;
  }

  public final InsideNotificationItem getItem()
  {
    return this.item;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
