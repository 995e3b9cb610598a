/*
 * Builds and classifies socket connection tasks for addresses. createFrame turns an address string
 * and a chain node into a SocketTask, but only when the address has the expected prefix and
 * PushConfig.networkAvailable, set by BackoffScheduler, is true; otherwise it returns null.
 * getFrameType resolves a task's address through HostResolver and maps the first part to 3, 2 or
 * 0. matchesPrefix accepts an address that starts with either of two prefixes. The private helpers
 * perform the same checks on ConnectionTask arguments.
 */
package com.igexin.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.ChainNode;
import com.igexin.base.framework.net.ConnectionTask;
import com.igexin.base64.HostResolver;
import com.igexin.base.framework.net.socket.connection.SocketTask;
import com.igexin.base.core.task.BaseTask;
import com.igexin.base.framework.task.api.RouteType;
import com.igexin.push.core.PushConfig;

public final class PushFrameHandler implements RouteType {
   private static final byte TYPE_ONE = 0x01;
   private static final byte TYPE_TWO = 0x02;
   private static final byte TYPE_THREE = 0x03;
   public Context feignContext;

   public PushFrameHandler(Context ctx) {
      feignContext = ctx;
   }

   // A socket task is only created for a matching address while the network is available
   private static ConnectionTask createSocketTask(String src, ChainNode chain) {
      if (src.startsWith(StringDecoder._se_v1("").intern()) && PushConfig.networkAvailable) {
         return new SocketTask(src, chain);
      }
      return null;
   }

   private static boolean hasKnownPrefix(ConnectionTask frame) {
      return frame.address.startsWith(StringDecoder._se_v1("").intern()) || frame.address.startsWith(StringDecoder._se_v1("").intern());
   }

   private static byte frameTypeOf(ConnectionTask frame) {
      // resolve must return at least one element with a non-null first entry, or the equals call
      // fails.
      String[] sa = HostResolver.resolve(frame.address);
      if (sa[0].equals(StringDecoder._se_v1("").intern())) {
         return TYPE_THREE;
      } else {
         // Any first part that matches neither string maps to 0.
         return sa[0].equals(StringDecoder._se_v1("").intern()) ? TYPE_TWO : 0;
      }
   }

   @Override
   public final byte getFrameType(BaseTask frame) {
      String[] sa = HostResolver.resolve(((ConnectionTask) frame).address);
      if (sa[0].equals(StringDecoder._se_v1("").intern())) {
         return TYPE_THREE;
      } else {
         return sa[0].equals(StringDecoder._se_v1("").intern()) ? TYPE_TWO : 0;
      }
   }

   @Override
   public final BaseTask createFrame(Object frame_raw, Object buffer_raw) {
      // Callers must pass a String address and a ChainNode. Other types throw ClassCastException,
      // and a null address throws at startsWith.
      String src = (String) frame_raw;
      ChainNode chain = (ChainNode) buffer_raw;
      if (src.startsWith(StringDecoder._se_v1("").intern()) && PushConfig.networkAvailable) {
         return new SocketTask(src, chain);
      }
      return null;
   }

   @Override
   public final boolean matchesPrefix(BaseTask frame) {
      // The task must be a ConnectionTask, and a match on either prefix is enough to return true.
      ConnectionTask frameFinal = (ConnectionTask) frame;
      return frameFinal.address.startsWith(StringDecoder._se_v1("").intern()) || frameFinal.address.startsWith(StringDecoder._se_v1("").intern());
   }
}
