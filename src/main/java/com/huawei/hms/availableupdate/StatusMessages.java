/*
 * Maps numeric update status codes to decoded message strings through two nested switches. The
 * outer switch handles codes 1201–1203, 2000, 2100 and 2101. Its default falls into a second
 * switch for 2201–2204 and 1000. Any other code gets a generic prefix with the number appended.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

public final class StatusMessages {
    public static String getStatusMessage(int status) {
        switch (status) {
            case 1201:
                return StringDecoder._se_v1("").intern();
            case 1202:
                return StringDecoder._se_v1("").intern();
            case 1203:
                return StringDecoder._se_v1("").intern();
            case 2000:
                return StringDecoder._se_v1("").intern();
            case 2100:
                return StringDecoder._se_v1("").intern();
            case 2101:
                return StringDecoder._se_v1("").intern();
            default:
                // Reached only for codes the outer switch does not list. Code 1000 is handled here
                // despite being the lowest value.
                switch (status) {
                    case 2201:
                        return StringDecoder._se_v1("").intern();
                    case 2202:
                        return StringDecoder._se_v1("").intern();
                    case 2203:
                        return StringDecoder._se_v1("").intern();
                    case 2204:
                        return StringDecoder._se_v1("").intern();
                    case 1000:
                        return StringDecoder._se_v1("").intern();
                    default:
                        // Unknown codes get a generic prefix followed by the numeric status
                        return StringDecoder._se_v1("").intern() + status;
                }
        }
    }
}
