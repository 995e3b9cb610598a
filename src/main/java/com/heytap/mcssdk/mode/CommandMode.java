/*
 * Holds a command message read from a push intent. getType reports 4105, the type number
 * CommandParser checks before building one. Fields are filled through setters and read back
 * through getters. toString joins messageId, appPackage, commandType, content, extra and code,
 * each after a label string, for logging.
 */
package com.heytap.mcssdk.mode;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class CommandMode extends BaseMode {
    private static final String EMPTY = "";
    private String command;
    private int commandType;
    /**
     * Stays -2 unless setCode is called; a mode returned by CommandParser always has it set.
     */
    private int code = -2;
    private String taskId;
    private String appPackage;
    private String content;
    private String extra;
    private String messageId;

    /**
     * Appends each element's toString followed by a separator, including after the last element.
     * An empty list gives an empty string, and a null list throws NullPointerException.
     */
    public static <T> String joinList(List<T> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (T append : list) {
            stringBuilder.append(append);
            stringBuilder.append(StringDecoder.decode("").intern());
        }
        return stringBuilder.toString();
    }

    /**
     * 4105 is the only type CommandParser accepts, so a parsed mode reports the type it was
     * selected by.
     */
    @Override
    public int getType() {
        return 4105;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getCommandType() {
        return this.commandType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Null fields print as null here, since plain string concatenation is used.
     */
    @Override
    public String toString() {
        return StringDecoder.decode("").intern() + this.messageId + StringDecoder.decode("").intern() + this.appPackage + StringDecoder.decode("").intern() + this.commandType + StringDecoder.decode("").intern() + this.content + StringDecoder.decode("").intern() + this.extra + StringDecoder.decode("").intern() + this.code;
    }
}
