package unnamed;

import android.content.Context;
import android.content.Intent;

/** A contract that turns an input into the intent to start, and the activity's answer into an output. */
public abstract class ActivityResultContract<I, O> {
    public abstract Intent a(Context context, I input);

    public abstract O c(int resultCode, Intent intent);
}
