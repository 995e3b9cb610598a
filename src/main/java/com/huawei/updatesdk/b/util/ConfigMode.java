/*
 * Works out one numeric mode when the class loads and exposes it through a singleton. The
 * constructor first reads a saved integer. If that is 0, it reads a stored string, takes the part
 * after a separator and maps that name back to a number through the name table. A mode of 0 means
 * neither source gave a value.
 */
package com.huawei.updatesdk.b.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.security.detect.StringTransform;

import java.util.HashMap;
import java.util.Map;

public final class ConfigMode {
    private static ConfigMode instance;
    /**
     * Maps mode numbers to names. Modes 4 and 5 share one name, so the reverse lookup in
     * loadStoredMode returns whichever of the two the map yields first.
     */
    private static final Map<Integer, String> modeNames = new HashMap();
    private int mode = 0;

    static {
        modeNames.put(1, StringDecoder.decode("").intern());
        modeNames.put(2, StringDecoder.decode("").intern());
        modeNames.put(3, StringDecoder.decode("").intern());
        String sharedModeName = StringDecoder.decode("").intern();
        modeNames.put(4, sharedModeName);
        modeNames.put(5, sharedModeName);
        modeNames.put(6, StringDecoder.decode("").intern());
        modeNames.put(7, StringDecoder.decode("").intern());
        modeNames.put(8, StringDecoder.decode("").intern());
        modeNames.put(8, StringDecoder.decode("").intern());
        modeNames.put(9, StringDecoder.decode("").intern());
        modeNames.put(10, StringDecoder.decode("").intern());
        modeNames.put(11, StringDecoder.decode("").intern());
        modeNames.put(12, StringDecoder.decode("").intern());
        // Created last so the constructor can look up the filled name table.
        instance = new ConfigMode();
    }

    private ConfigMode() {
        int loadSavedMode = loadSavedMode();
        this.mode = loadSavedMode;
        // The saved integer takes priority. Only a 0 there falls through to the string lookup.
        if (loadSavedMode == 0) {
            this.mode = loadStoredMode();
        }
        UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + this.mode);
    }

    /**
     * Returns the second field only when the split gives exactly two parts. For the form A,
     * separator, B the result is B. Null, empty, one-part or three-part input gives empty. A
     * trailing separator with nothing after it also gives empty, because split drops trailing
     * empty strings.
     */
    private String parseModeName(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(StringDecoder.decode("").intern());
            if (split.length != 2) {
                return "";
            }
            return split[1];
        }
        return "";
    }

    private int loadStoredMode() {
        // The empty default means a missing stored value leads to mode 0.
        String string = StringTransform.transform(StringDecoder.decode("").intern(), "");
        String parseModeName = parseModeName(string);
        if (!TextUtils.isEmpty(parseModeName)) {
            for (Map.Entry<Integer, String> entry : modeNames.entrySet()) {
                if (parseModeName.equals(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        return 0;
    }

    private int loadSavedMode() {
        // 0 is passed as the default, which the constructor treats as unset.
        return StringTransform.getInt(StringDecoder.decode("").intern(), 0);
    }

    public static ConfigMode getInstance() {
        return instance;
    }

    public int getMode() {
        return this.mode;
    }
}
