/*
 * Carries a list of tag strings under command code 8; encode writes the list after the
 * BaseCommand2 fields, and decode reads it back in the same order.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

import java.util.ArrayList;

public final class TagsCommand extends BaseCommand2 {
    private ArrayList<String> tags;


    public TagsCommand() {
        super(8);
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
        pushCommand.putStringArrayList(StringDecoder._se_v1("").intern(), this.tags);
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in what is later passed to
     * encode.
     */
    public final java.util.ArrayList<java.lang.String> getTags() {
        return this.tags;
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
        this.tags = pushCommand.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    public final java.lang.String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
