/*
 * Adds title, description and target strings to the fields of BaseCommand2 and takes its command
 * code from the caller. Encode and decode run the parent step first and then handle the three
 * strings in the same order, which keeps both directions aligned.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class NotifyCommand extends BaseCommand2 {
    private String title;
    /**
     * Description is written and read like the other two strings but has no getter in this class.
     */
    private String description;
    private String target;
    public NotifyCommand(int i) {
        super(i);
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.title);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.description);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.target);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
        this.title = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.description = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.target = pushCommand.getString(StringDecoder._se_v1("").intern());
    }


    public final java.lang.String getTarget() {
        return this.target;
    }
    public final java.lang.String toString() {
        return StringDecoder._se_v1("").intern();
    }

}
