/*
 * Turns each broadcast from the push channel into a call on the app's HandlerCallback. onReceive
 * builds a fresh set of handlers around the callback PushCore holds and reads the handler type
 * from the intent. Handlers of that type then try the intent in array order. The first whose
 * processIntent returns true ends the search; if none does, the broadcast is dropped without any
 * notice.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.notify.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.notify.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.notify.SelfDefineMessageHandler;
import com.meizu.cloud.pushsdk.handler.notify.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.notify.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.statuscallback.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.statuscallback.StringMessageHandler;

/**
 * Receives what the push channel sends the app and hands it to the handler of the type the intent
 * names, which calls the app's {@link HandlerCallback} (set on {@link PushCore}).
 */
public class MessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_HANDLER_TYPE = "handler_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched on every broadcast, so a callback set on PushCore later is used from the next
        // message on.
        HandlerCallback callback = PushCore.getInstance(context).getHandlerCallback();
        AbstractMessageHandler[] handlers = {
                new NotificationMessageHandler(context, callback),
                new SelfDefineMessageHandler(context, callback),
                new ThroughMessageHandler(context, callback),
                new PushIdHandler(context, callback),
                new SwitchStatusHandler(context, callback),
                new NotificationClickHandler(context, callback),
                new com.meizu.cloud.pushsdk.handler.statuscallback.SwitchStatusHandler(context, callback),
                new RegisterStatusHandler(context, callback),
                new StringMessageHandler(context, callback),
                new PassThroughHandler(context, callback),
                new NotificationHandler(context, callback),
        };
        // An intent without the extra reads as type 0 and reaches only a handler whose getType
        // returns 0.
        int type = intent.getIntExtra(EXTRA_HANDLER_TYPE, 0);
        for (AbstractMessageHandler handler : handlers) {
            // When two handlers share a type, the later one sees the intent only if the earlier
            // one returned false.
            if (handler.getType() == type && handler.processIntent(intent)) {
                return;
            }
        }
    }
}
