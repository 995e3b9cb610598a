/*
 * Adds a list of strings to the BaseCommand fields and picks code 2002 or 2003 from a boolean at
 * construction. Encode and decode call the base versions first, so the shared fields and then the
 * list are handled in the same order in both directions.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

import java.util.ArrayList;

public final class AliasListCommand extends BaseCommand {
    private ArrayList<String> items;

    public AliasListCommand(boolean z, String packageName, ArrayList<String> arrayList) {
        super(z ? 2002 : 2003, packageName);
        this.items = arrayList;
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
        pushCommand.putStringArrayList(StringDecoder._se_v1("").intern(), this.items);
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
        this.items = pushCommand.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    public final java.lang.String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(getCommand()).toString();
    }
}
