/*
 * An activity-result contract whose input is a ready-made Intent and whose output pairs the result
 * code with the intent that comes back.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import apkmanager.stringen.v1.H77eed220;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntentActivityResultContract extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public Intent a(Context context, Intent input) {
        Preconditions.checkNotNull(context, H77eed220._se_v1("").intern());
        Preconditions.checkNotNull(input, H77eed220._se_v1("").intern());
        return input;
    }

    @Override
    public ActivityResult c(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
