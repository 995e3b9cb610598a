// Stand-in for photo_manager's media-store access interface (a third-party Flutter plugin, not served):
// only its companion's "is Android Q or later" test, by which media paths are relative.
package com.fluttercandies.photo_manager.core.utils;

import android.os.Build;

public interface IDBUtils {
    Companion a_4 = new Companion();

    final class Companion {
        public boolean f() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }
}
