/*
 * Command type 4 that carries a notification item with the id and name fields, converting the item
 * to JSON through NotifyMessageParser on save and parsing it back on load. The JSON text is cached
 * in itemJson, and getItemJson prefers that cache over a fresh conversion of item.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotifyMessageParser;

public final class NotificationCommand extends IdentifiedCommand
{
  public InsideNotificationItem item;
  private String itemJson;

  public NotificationCommand()
  {
    super(4);
  }

  public final void saveTo(PushCommand pushCommand)
  {
    super.saveTo(pushCommand);
    InsideNotificationItem item = this.item;
    String json = NotifyMessageParser.toJson(item);
    // Saving refreshes the cache, so a later getItemJson returns this text unless it is empty.
    this.itemJson = json;
    String itemKey = StringDecoder._se_v1("");
    pushCommand.putString(itemKey.intern(), json);
  }

  public final void loadFrom(PushCommand pushCommand)
  {
    super.loadFrom(pushCommand);
    String itemKey = StringDecoder._se_v1("");
    String json = pushCommand.getString(itemKey.intern());
    this.itemJson = json;
    if (!TextUtils.isEmpty(json))
    {
      InsideNotificationItem parsedItem = NotifyMessageParser.fromJson(this.itemJson);
      this.item = parsedItem;
      InsideNotificationItem item = this.item;
      // When the parser returns null, item stays null and no id is set; otherwise the item takes
      // the command id that the base loadFrom has just read.
      if (item != null)
      {
        long id = getId();
        item.setMsgId(id);
      }
    }
  }

  public final InsideNotificationItem getItem()
  {
    return this.item;
  }

  public final String getItemJson()
  {
    boolean empty = TextUtils.isEmpty(this.itemJson);
    if (empty)
    {
      InsideNotificationItem item = this.item;
      if (item == null)
        return null;
      return NotifyMessageParser.toJson(item);
    }
    return this.itemJson;
  }

  public final String toString()
  {
    return StringDecoder._se_v1("").intern();
  }
}
