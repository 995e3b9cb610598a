package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every command. The commands keep their fields under three hook pairs
 * (encode/decode, saveTo/loadFrom, write/read); writeToCommand and readFromCommand run all three,
 * so each command's own pair and those of its parents are written and read.
 */
public abstract class AbstractPushCommand {
    /** Intent extras of the envelope: the command number and the sending package. */
    public static final String EXTRA_COMMAND = "com.vivo.push.command";
    public static final String EXTRA_PACKAGE = "com.vivo.push.package";

    private final int command;
    private String packageName;

    public AbstractPushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return command;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isServiceCommand() {
        return false;
    }

    public void encode(PushCommand pushCommand) {
    }

    public void decode(PushCommand pushCommand) {
    }

    public void saveTo(PushCommand pushCommand) {
    }

    public void loadFrom(PushCommand pushCommand) {
    }

    public void write(PushCommand pushCommand) {
    }

    public void read(PushCommand pushCommand) {
    }

    public final void writeToCommand(PushCommand pushCommand) {
        pushCommand.putInt(EXTRA_COMMAND, command);
        pushCommand.putString(EXTRA_PACKAGE, packageName);
        encode(pushCommand);
        saveTo(pushCommand);
        write(pushCommand);
    }

    public final void readFromCommand(PushCommand pushCommand) {
        packageName = pushCommand.getString(EXTRA_PACKAGE);
        decode(pushCommand);
        loadFrom(pushCommand);
        read(pushCommand);
    }

    /** Adds the command's fields to an intent that already carries other extras. */
    public final void writeExtras(Intent intent) {
        PushCommand pushCommand = new PushCommand(packageName, intent.getPackage(), new Bundle());
        writeToCommand(pushCommand);
        intent.putExtras(pushCommand.getPayload());
    }

    public final void writeToIntent(Intent intent) {
        writeExtras(intent);
    }
}
