package unnamed;

import android.util.Log;

/** The log of the audio controller. */
public class AudioLogger {
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
