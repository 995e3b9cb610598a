/*
 * Computes how long to wait before the next reconnect attempt, growing a delay that is kept in
 * shared PushConfig state between calls. Each call first refreshes PushConfig.networkAvailable,
 * which PushFrameHandler reads before creating socket tasks, and then logs the flags. The delay
 * grows only when the network, service and push are all on, quiet hours are not in effect, and
 * isExpired is true. Otherwise the call returns 1200000 and leaves the stored delay unchanged.
 */
package com.igexin.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PushEnvChecker;

public final class BackoffScheduler implements IntervalProvider {
   public static final String emptyString = "";

   @Override
   public final long getNextInterval() {
      boolean flag = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
      boolean flag1 = PushEnvChecker.isExpired();
      PushConfig.networkAvailable = PushEnvChecker.isNetworkConnected();
      boolean flag2 = PushConfig.serviceEnabled;
      boolean flag4 = PushConfig.pushEnabled;
      boolean flag3 = PushConfig.networkAvailable;
      Object[] args = new Object[0];
      StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
      sb.append(PushConfig.serviceEnabled);
      sb.append(StringDecoder._se_v1("").intern());
      sb.append(PushConfig.pushEnabled);
      sb.append(StringDecoder._se_v1("").intern());
      sb.append(flag);
      sb.append(StringDecoder._se_v1("").intern());
      sb.append(flag1);
      sb.append(StringDecoder._se_v1("").intern());
      sb.append(PushConfig.networkAvailable);
      LogHelper.log(sb.toString());
      if (PushConfig.networkAvailable && PushConfig.serviceEnabled && PushConfig.pushEnabled && !flag && flag1) {
         long temp = PushConfig.reconnectDelay;
         String feignString;

         // The delay grows in steps that get larger with the current delay
         if (temp <= 0L) {
            // A zero or negative delay restarts at 1 rather than adding a step.
            PushConfig.reconnectDelay = 1;
         } else {
            long step;
            // Traced from 0, the delay goes 1, 151, 301, then 801 because 301 exceeds 300. After
            // that it adds 500 per call up to 10000, 1500 up to 30000, and 120000 beyond; for
            // example, 30001 becomes 150001.
            if (temp <= 300) {
               step = 150L;
            } else if (temp <= 10000) {
               step = 500L;
            } else {
               step = temp <= 30000 ? 1500L : 120000L;
            }

            PushConfig.reconnectDelay = temp + step;
         }

         // Capped at 20 minutes
         if (PushConfig.reconnectDelay > 1200000) {
            PushConfig.reconnectDelay = 1200000;
         }

         feignString = StringDecoder._se_v1("").intern();
         LogHelper.log(feignString.concat(String.valueOf(PushConfig.reconnectDelay)));
         return PushConfig.reconnectDelay;
      } else {
         LogHelper.log(StringDecoder._se_v1("").intern(), args);
         // This fallback equals the cap, so callers wait the maximum whenever any condition fails.
         return 1200000L;
      }
   }
}
