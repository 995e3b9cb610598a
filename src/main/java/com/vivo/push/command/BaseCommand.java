/*
 * Shared base for commands tied to a package: it holds an alias, package name, channel, expiry and
 * extra string, and serializes them for subclasses that call super.encode and super.decode first.
 * resolveChannel derives the channel from the package through PackageUtils and caches it in the
 * field that encode writes. Calling resolveChannel before encode therefore decides whether -1 or a
 * resolved channel is sent.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLogger;

public class BaseCommand extends AbstractPushCommand {
    private String alias = null;
    private int category;
    /**
     * -1 marks the channel as not yet resolved, and resolveChannel recomputes only while the field
     * holds -1; decode overwrites it, passing 0 as the default.
     */
    private int channel = -1;
    private long expireTime = -1;
    private String extra;
    private String packageName;

    public BaseCommand(int i, String packageName) {
        super(i);
        this.packageName = packageName;
    }

    public final int resolveChannel(Context context) {
        // Resolved once and cached; a non-empty extra forces channel 2.
        if (this.channel == -1) {
            String str;
            String str2 = this.packageName;
            if (TextUtils.isEmpty(str2)) {
                PushLogger.log(str = StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                str2 = getPackageName();
                if (TextUtils.isEmpty(str2)) {
                    PushLogger.log(str, StringDecoder._se_v1("").intern());
                    // When neither source gives a package, -1 is returned without being cached, so
                    // the next call tries again.
                    return -1;
                }
            }
            this.channel = PackageUtils.getChannel(context, str2);
            if (!TextUtils.isEmpty(this.extra)) {
                this.channel = 2;
            }
        }
        return this.channel;
    }


    public final void setCategory(int i) {
        this.category = i;
    }

    public final void setAlias(String str) {
        this.alias = str;
    }


    @Override
    public void encode(PushCommand pushCommand) {
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.alias);
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.packageName);
        // Writes the constant 323 rather than expireTime, so a decoded expiry is not sent back on
        // encode.
        pushCommand.putLong(StringDecoder._se_v1("").intern(), 323L);
        pushCommand.putInt(StringDecoder._se_v1("").intern(), this.channel);
        // The extra key is written only when extra is non-empty, while decode always reads it.
        if (!TextUtils.isEmpty(this.extra)) {
            pushCommand.putString(StringDecoder._se_v1("").intern(), this.extra);
        }
    }

    @Override
    public void decode(PushCommand pushCommand) {
        this.alias = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.packageName = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.expireTime = pushCommand.getLong(StringDecoder._se_v1("").intern(), 0L);
        this.channel = pushCommand.getInt(StringDecoder._se_v1("").intern(), 0);
        this.extra = pushCommand.getString(StringDecoder._se_v1("").intern());
    }

    public final int getCategory() {
        return this.category;
    }

    public final void clearExtra() {
        this.extra = null;
    }


    public String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public final java.lang.String getAlias() {
        return this.alias;
    }
}
