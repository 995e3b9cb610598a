/*
 * Reads a JSON asset into a JSONObject, derives a RouteType from one of its string values, and
 * wraps the name, route and values in AppOptions. Neither step throws: a missing or malformed
 * asset leaves an empty object, and an unmatched route leaves UNKNOWN, each with a warning logged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Reads the app's config file from its assets into the options of the default instance. */
public final class OptionsReader {
    private OptionsReader() {}

    public static AppOptions readOptions(Context context) {
        JSONObject values = new JSONObject();
        try (InputStream in = context.getAssets().open(StringDecoder.decode("").intern())) {
            values = new JSONObject(new String(StreamUtils.readFully(in, in.available()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
        RouteType route = RouteType.UNKNOWN;
        try {
            // A missing key or a name with no matching constant makes valueOf throw
            // IllegalArgumentException, caught below, so the route stays UNKNOWN.
            route = RouteType.valueOf(values.optString(StringDecoder.decode("").intern()));
        } catch (IllegalArgumentException e) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
        return new AppOptions(StringDecoder.decode("").intern(), route, values);
    }
}
