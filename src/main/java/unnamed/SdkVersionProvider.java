package unnamed;

import android.os.Build;

/** The running Android version. */
public class SdkVersionProvider {
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
