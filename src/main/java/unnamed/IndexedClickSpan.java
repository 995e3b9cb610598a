/*
 * A clickable text span that, when tapped, reports its stored index to a listener together with a
 * fixed request code.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import apkmanager.stringen.v1.H77eed220;

public final class IndexedClickSpan extends ClickableSpan {
    public final int index;
    public final SpanClickListener callback;
    public final int requestCode;

    public IndexedClickSpan(int index, SpanClickListener callback, int requestCode) {
        this.index = index;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View view) {
        // Each click builds a new Bundle that holds only the index under one key.
        Bundle bundle = new Bundle();
        int index = this.index;
        bundle.putInt(H77eed220._se_v1("").intern(), index);
        this.callback.performAction(this.requestCode, bundle);
    }
}
