/*
 * Carries a list of strings as a push command with code 2004 or 2005, chosen by a flag. It moves
 * the list and the base fields to and from a PushCommand through write and read.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

import java.io.Serializable;
import java.util.ArrayList;

public final class StringListMessage extends BaseCommand {
    private ArrayList<String> items;

    public StringListMessage(boolean firstType, String value, ArrayList<String> items) {
        // A true firstType gives code 2004 and false gives 2005; value passes to the base command
        // unchanged.
        super(firstType ? 2004 : 2005, value);
        this.items = items;
    }

    @Override
    public final void write(PushCommand command) {
        super.write(command);
        // The base fields are written first, then the list under a decoded key; read must fetch it
        // back under that same key.
        command.putSerializable(StringDecoder._se_v1("").intern(), (Serializable) this.items);
    }

    @Override
    public final void read(PushCommand command) {
        super.read(command);
        this.items = command.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        // Returns a fixed decoded string; the list contents are not part of it.
        return StringDecoder._se_v1("").intern();
    }
}
