/*
 * Builds a DataMessage from a push intent for message types 4103, 4098 and 4108, and reports it
 * through MessageReporter before returning it. parse(Intent, int) reads each string extra through
 * ParamDecoder.decode and sets it on the message. notifyID and msgCommand are parsed as integers,
 * the latter from a field inside the JSON data-extra string. The type number itself is stored as
 * the message type, so callers can tell the three kinds apart.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.report.MessageReporter;
import com.heytap.mcssdk.utils.Logger;
import com.heytap.mcssdk.utils.ParamDecoder;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser {
    @Override
    public BaseMode parse(Intent intent, int i) {
        try {
            int number;
            DataMessage dataMessage = new DataMessage();
            dataMessage.setMessageID(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setTaskID(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setGlobalId(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setAppPackage(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setTitle(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setContent(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setDescription(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            String value = ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()));
            // A missing or empty notify ID becomes 0, while a non-numeric one throws and ends the
            // parse with null.
            if (TextUtils.isEmpty(value)) {
                number = 0;
            } else {
                number = Integer.parseInt(value);
            }
            dataMessage.setNotifyID(number);
            dataMessage.setMiniProgramPkg(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            // Stores the type number parseAll read from the intent.
            dataMessage.setMessageType(i);
            dataMessage.setEventId(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setStatisticsExtra(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            // value is reused here for the data-extra string, which is kept whole and also
            // searched for the command field.
            value = ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()));
            dataMessage.setDataExtra(value);
            // If the data extra is empty, not JSON or lacks the field, parseJsonField returns an
            // empty string and msgCommand becomes 0. A non-numeric field value throws
            // NumberFormatException, which the outer catch turns into null.
            String parseJsonField = parseJsonField(value);
            if (TextUtils.isEmpty(parseJsonField)) {
                number = 0;
            } else {
                number = Integer.parseInt(parseJsonField);
            }
            dataMessage.setMsgCommand(number);
            dataMessage.setBalanceTime(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setStartDate(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setEndDate(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setTimeRanges(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setRule(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setForcedDelivery(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setDistinctContent(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            dataMessage.setAppId(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            return dataMessage;
        } catch (Exception e) {
            Logger.info(StringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public BaseMode parse(Context context, int i, Intent intent) {
        if (4103 == i || 4098 == i || 4108 == i) {
            BaseMode parse = parse(intent, i);
            DataMessage dataMessage = (DataMessage) parse;
            MessageReporter.report(context, StringDecoder.decode("").intern(), dataMessage);
            return parse;
        }
        return null;
    }

    /**
     * Null or empty input gives an empty string, and invalid JSON is logged and also gives one.
     * optString turns a non-string value into text, so a numeric field 5 comes back as 5 in string
     * form.
     */
    public String parseJsonField(String json) {
        String optString = "";
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            optString = new JSONObject(json).optString(StringDecoder.decode("").intern());
        } catch (JSONException e) {
            Logger.info(e.getMessage());
        }
        return optString;
    }
}
