/*
 * Holds app identity strings (app key, client id, registration id and package name) on top of
 * BaseCommand, with code 2006 or 2007 chosen by a boolean. Encode writes the base fields, these
 * strings and a fixed long of 323. Decode reads the base fields and the four strings but not the
 * long. clearClientId and clearRegId set single fields to null, so later encodes pass null for
 * those keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class AppInfoCommand extends BaseCommand {
    private String appKey;
    private String pkgName;
    private boolean pending = false;
    private String regId;
    private String clientId;


    public AppInfoCommand(boolean z, String str) {
        super(z ? 2006 : 2007, str);
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.appKey);
        // The long is a constant, not a field, so every encode sends 323 whatever was decoded
        // before.
        pushCommand.putLong(StringDecoder._se_v1("").intern(), 323L);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.clientId);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.regId);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.pkgName);
    }

    public final void clearClientId() {
        this.clientId = null;
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
        this.appKey = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.clientId = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.regId = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.pkgName = pushCommand.getString(StringDecoder._se_v1("").intern());
    }

    public final java.lang.String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(getCommand()).toString();
    }

    public final void clearRegId() {
        this.regId = null;
    }


}
