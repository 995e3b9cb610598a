/*
 * Converts between packet objects and wire frames inside a chain of nodes. transform turns a
 * Packet or Packet[] into Message frames, copying the type, encoded body, flags and version. emit
 * and decodeFrame go the other way: they pick a packet class from the frame's body type, accept
 * only commands 1 and 7, parse the body, and then filter the result through isValidResponse. A
 * rejected frame yields null, not an exception, so callers must treat null as "no packet".
 */
package com.igexin.push.codec;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.ChainNode;
import com.igexin.core.io.net.message.Payload;
import com.igexin.push.handler.packet.CommandPacket;
import com.igexin.push.packet.ExtraDataPacket;
import com.igexin.push.packet.HeartbeatResponse;
import com.igexin.push.packet.LoginResponse;
import com.igexin.push.packet.MessagePacket;
import com.igexin.push.packet.Packet;
import com.igexin.push.packet.Message;
import com.igexin.push.packet.ResultPacket;
import com.igexin.push.packet.StatusMessage;

import org.json.JSONObject;

public final class PacketConverter extends ChainNode {
   private static final String jsonKey = "";

   public PacketConverter(String nodeId, ChainNode next) {
      super(nodeId, (byte) 0);
      this.linkBefore(next);
   }

   // Only type-26 packets whose JSON payload holds the expected value under the key pass
   private static boolean isValidResponse(Message rawPacket, Packet pkt) {
      String keyFinal = StringDecoder._se_v1("").intern();
      boolean parsed = false;
      boolean processRes = false;
      // Only body type 26 has a case here, so every other type yields false; such frames can get
      // through decoding only by the command-7 rule in the callers.
      switch (rawPacket.bodyType) {
         case 26:
            // The casts hold because the callers build an ExtraDataPacket for body type 26. If the
            // flag is unset or there is no payload, the result is false.
            if (((ExtraDataPacket) pkt).isFlag128() && ((ExtraDataPacket) pkt).payload != null) {
               try {
                  // The payload is cast to String and parsed as JSON. A cast or JSON error lands
                  // in the catch, which logs it and returns false, since processRes is still unset
                  // at that point.
                  JSONObject jsonObj = new JSONObject((String) ((ExtraDataPacket) pkt).payload);
                  if (jsonObj.has(keyFinal)) {
                     String statusStr = jsonObj.getString(keyFinal);
                     if (statusStr != null) {
                        // Both results get the equality outcome, so the later return of parsed is
                        // true only on an exact match of the stored value.
                        parsed = processRes = statusStr.equals(StringDecoder._se_v1("").intern()) ? true : false;
                     }
                  }
               } catch (Exception parseStr) {
                  LogHelper.log(StringDecoder._se_v1("").intern() + parseStr.toString());
                  return processRes;
               }
            } else {
               parsed = false;
            }
            return parsed;
      }
      return parsed;
   }

   /**
    * Decodes by the same steps as emit; null input gives null.
    */
   private static Payload decodeFrame(Object frame_raw) {
      boolean isReceiver = false;
      Payload payload;
      if (frame_raw == null) {
         payload = null;
      } else {
         Message frame = (Message) frame_raw;
         byte pktType = frame.bodyType;
         int pkt_t;
         Packet pkt = null;
         // Body types without a case leave pkt null, which the check below turns into a null
         // result.
         switch (pktType) {
            case 0:
               pkt = new HeartbeatResponse();
               break;
            case 5:
               pkt = new ResultPacket();
               break;
            case 9:
               pkt = new MessagePacket();
               break;
            case 20:
               pkt = new LoginResponse();
               break;
            case 26:
               pkt = new ExtraDataPacket();
               break;
            case 37:
               pkt = new CommandPacket();
               break;
            case 97:
               pkt = new StatusMessage();
               break;
         }
         pkt_t = frame.command;
         // The && binds before ||, so this reads "command is neither 1 nor 7, or no packet class".
         // For example, command 3 with body type 5 is dropped, and so is command 7 with body type
         // 12.
         if (pkt_t != 1 && pkt_t != 7 || pkt == null) {
            return null;
         }
         // Parsing must come before the filter because isValidResponse reads the parsed payload.
         pkt.parse(frame.body);
         if (frame.command == 7) {
            // A command-7 frame passes unless encryptType is 32, in which case the payload check
            // decides. A command-1 frame always needs the check, so a command-1 heartbeat (type 0)
            // is dropped.
            isReceiver = frame.encryptType != 32 || isValidResponse(frame, pkt);
         } else {
            isReceiver = isValidResponse(frame, pkt);
         }
         return !isReceiver ? null : pkt;
      }

      return payload;
   }

   @Override
   public final Object transform(Object frame_raw) {
      if (frame_raw instanceof Packet) {
         Packet pkt = (Packet) frame_raw;
         Message packet = new Message();
         // packetType is narrowed to a byte, so values above 127 wrap to negative numbers.
         packet.bodyType = (byte) pkt.packetType;
         packet.setBody(pkt.encode());
         packet.flags = pkt.flags;
         // The packet version is carried in the frame's options field.
         packet.options = pkt.version;
         return packet;
      } else if (frame_raw instanceof Packet[]) {
         Packet[] pkts = (Packet[]) frame_raw;
         // The output keeps the input's order and length, with one frame per packet.
         Message[] packets = new Message[pkts.length];

         for (int i = 0; i < pkts.length; ++i) {
            packets[i] = new Message();
            packets[i].bodyType = (byte) pkts[i].packetType;
            packets[i].setBody(pkts[i].encode());
            packets[i].flags = pkts[i].flags;
            packets[i].options = pkts[i].version;
         }
         return packets;
      }

      // Any other input, including null, gives null.
      return null;
   }

   @Override
   public final Object emit(Object frame_raw) {
      boolean isReceiver = false;
      Object result;
      if (frame_raw != null) {
         Message frame = (Message) frame_raw;
         byte pktType = frame.bodyType;
         int pkt_t;
         Packet pkt = null;
         switch (pktType) {
            case 0:
               pkt = new HeartbeatResponse();
               break;
            case 5:
               pkt = new ResultPacket();
               break;
            case 9:
               pkt = new MessagePacket();
               break;
            case 20:
               pkt = new LoginResponse();
               break;
            case 26:
               pkt = new ExtraDataPacket();
               break;
            case 37:
               pkt = new CommandPacket();
               break;
            case 97:
               pkt = new StatusMessage();
               break;
         }

         pkt_t = frame.command;
         if (pkt_t != 1 && pkt_t != 7 || pkt == null) {
            return null;
         }
         pkt.parse(frame.body);
         if (frame.command == 7) {
            // Same rule as decodeFrame: for example, command 7 with encryptType 0 and body type 9
            // returns the MessagePacket without a payload check.
            isReceiver = frame.encryptType != 32 || isValidResponse(frame, pkt);
         } else {
            isReceiver = isValidResponse(frame, pkt);
         }
         if (!isReceiver) {
            result = null;
         } else {
            result = pkt;
         }
      } else {
         result = null;
      }

      return result;
   }
}
