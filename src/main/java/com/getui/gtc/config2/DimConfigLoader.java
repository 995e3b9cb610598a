/*
 * Fetches a remote configuration map and writes its cache and message settings into DimManager.
 * Getting the singleton through LoaderHolder runs the private constructor. The constructor applies
 * the map returned by RequestSender.requestWithRetry, and applies again any body later delivered
 * to the callback's onComplete. applyConfig reads up to five entries. Three of them are split into
 * numeric commands, whose short names expandKeys turns into key lists, and the other two are
 * stored as raw strings. Every name and delimiter is decoded through StringDecoder each time it is
 * used rather than kept in fields.
 */
package com.getui.gtc.config2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.logutil.LogUtil;
import com.getui.gtc.http.RequestCallback;
import com.getui.gtc.http.RequestSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {

    /**
     * The holder's static field is initialised when the holder class is first used, which happens
     * once and under JVM locking, so the config request starts only on the first getInstance call.
     */
    public static final class LoaderHolder {
        private static final DimConfigLoader instance = new DimConfigLoader();

        public static DimConfigLoader getInstance() {
            return instance;
        }
    }

    private DimConfigLoader() {
        // The map returned by requestWithRetry is applied right away. applyConfig ignores a null
        // or empty map, so if the request yields nothing here, settings stay unchanged until
        // onComplete delivers a body.
        applyConfig(RequestSender.requestWithRetry(new RequestCallback() {
            @Override
            public void onComplete(Map<String, String> headers, Map<String, String> body) {
                // Headers are unused; only the body goes through the same static path as the
                // immediate result, so both routes write the same kind of DimManager entries.
                applyConfig(body);
            }

            @Override
            public void onError(Exception e) {
            }
        }));
    }


    /**
     * Expands a short config name into the keys it covers; an unknown name gives an empty list.
     */
    private static List<String> expandKeys(String key) {
        // The twenty-five branches are tested top to bottom, and only the first equal name adds
        // entries, one to three per branch. A new list is built on every call, and a null key
        // would throw NullPointerException from key.equals.
        List<String> list = new ArrayList<>();
        if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        } else if (key.equals(StringDecoder.decode("").intern())) {
            list.add(StringDecoder.decode("").intern());
        }
        // For an unmatched name, the caller's for loop sets nothing, so that command is skipped
        // without error while the remaining commands still run.
        return list;
    }

    /**
     * Each of the five sections below has its own try/catch, so a bad entry is logged through
     * LogUtil.warn and later sections still run. Within a section, a failure stops the remaining
     * commands of that section but keeps what was already written.
     */
    @SuppressWarnings("ALL")
    public static void applyConfig(Map<String, String> data) {
        final String CLEAR_CACHE_CATEGORY = StringDecoder.decode("").intern();
        final String PAYLOAD_CACHE_STRATEGY = StringDecoder.decode("").intern();
        final String COMMON_CLEAR_CACHE_KEY = StringDecoder.decode("").intern();
        final String PRESENT_CACHE_STRATEGY_KEY = StringDecoder.decode("").intern();
        final String MESSAGE_NUM_KEY = StringDecoder.decode("").intern();
        final String COMMON_CACHE_STRATEGY_KEY = StringDecoder.decode("").intern();
        final String REPORT_CACHE_STRATEGY_KEY = StringDecoder.decode("").intern();

        final String CACHE_DELIMITER = StringDecoder.decode("").intern();
        final String REDUCE_DELIMITER = StringDecoder.decode("").intern();
        // This returns before any DimManager call, so nothing is written for a null or empty map.
        if (data == null || data.size() <= 0) return;

        try {
            if (data.containsKey(REPORT_CACHE_STRATEGY_KEY)) {
                // String.split treats CACHE_DELIMITER as a regular expression and drops trailing
                // empty pieces. An empty piece in the middle reaches Long.parseLong, throws, and
                // ends this section.
                String[] cmds = data.get(REPORT_CACHE_STRATEGY_KEY).split(CACHE_DELIMITER);
                for (String cmd : cmds) {
                    String category = StringDecoder.decode("").intern();
                    // A command containing REDUCE_DELIMITER applies one number to every key its
                    // name expands to: a name, the delimiter and 30 set each such key to "30000".
                    // A plain command such as "30" sets the category under its own name. If the
                    // delimiter ends the command, split leaves no c[1], and the index error is
                    // caught below.
                    if (cmd.contains(REDUCE_DELIMITER)) {
                        String[] c = cmd.split(REDUCE_DELIMITER);
                        List<String> keys = expandKeys(c[0]);
                        long t = Long.parseLong(c[1]);
                        for (String key : keys) {
                            // The number is multiplied by 1000 before storing, and values beyond
                            // Long.MAX_VALUE / 1000 wrap around without an error.
                            DimManager.getInstance().set(category, key, String.valueOf(t * 1000));
                        }

                    } else {
                        long t = Long.parseLong(cmd);
                        DimManager.getInstance().set(category, category, String.valueOf(t * 1000));
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }


        try {
            if (data.containsKey(COMMON_CACHE_STRATEGY_KEY)) {
                // This uses the same command format and the same scaling by 1000 as the section
                // above, under its own decoded category.
                String[] cmds = data.get(COMMON_CACHE_STRATEGY_KEY).split(CACHE_DELIMITER);
                for (String cmd : cmds) {
                    String category = StringDecoder.decode("").intern();
                    if (cmd.contains(REDUCE_DELIMITER)) {
                        String[] c = cmd.split(REDUCE_DELIMITER);
                        List<String> keys = expandKeys(c[0]);
                        long t = Long.parseLong(c[1]);
                        for (String key : keys) {
                            DimManager.getInstance().set(category, key, String.valueOf(t * 1000));
                        }

                    } else {
                        long t = Long.parseLong(cmd);
                        DimManager.getInstance().set(category, category, String.valueOf(t * 1000));
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }
        try {
            if (data.containsKey(MESSAGE_NUM_KEY)) {
                String[] cmds = data.get(MESSAGE_NUM_KEY).split(CACHE_DELIMITER);
                for (String cmd : cmds) {
                    String category = StringDecoder.decode("").intern();
                    if (cmd.contains(REDUCE_DELIMITER)) {
                        String[] c = cmd.split(REDUCE_DELIMITER);
                        List<String> keys = expandKeys(c[0]);
                        // Unlike the two sections above, the count is parsed as an int and stored
                        // unscaled, so "5" stays "5". A value outside the int range throws and
                        // ends this section.
                        int t = Integer.parseInt(c[1]);
                        for (String key : keys) {
                            DimManager.getInstance().set(category, key, String.valueOf(t));
                        }

                    } else {
                        int t = Integer.parseInt(cmd);
                        DimManager.getInstance().set(category, category, String.valueOf(t));
                    }
                }

            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }
        try {
            if (data.containsKey(PRESENT_CACHE_STRATEGY_KEY)) {
                String msg = data.get(PRESENT_CACHE_STRATEGY_KEY);
                // The value is stored verbatim, with PAYLOAD_CACHE_STRATEGY as both category and
                // key, and no parsing is done on it.
                DimManager.getInstance().set(PAYLOAD_CACHE_STRATEGY, PAYLOAD_CACHE_STRATEGY, msg);
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }
        try {
            if (data.containsKey(COMMON_CLEAR_CACHE_KEY)) {
                String msg = data.get(COMMON_CLEAR_CACHE_KEY);
                // As in the section above, the raw string is written with CLEAR_CACHE_CATEGORY as
                // both category and key. This runs last, after all numeric settings.
                DimManager.getInstance().set(CLEAR_CACHE_CATEGORY, CLEAR_CACHE_CATEGORY, msg);
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }

    }


}
