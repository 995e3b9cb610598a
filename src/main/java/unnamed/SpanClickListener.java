package unnamed;

import android.os.Bundle;

/** Told which span was clicked: the span's request code and a bundle with its index. */
public interface SpanClickListener {
    void performAction(int requestCode, Bundle data);
}
