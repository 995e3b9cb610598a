/*
 * Follows DrawableWrapper layers inward until it reaches a drawable that is not a wrapper, or a
 * wrapper whose inner drawable is null, and returns it. A non-wrapper comes back unchanged.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Reaches the drawable inside wrapping drawables. */
public final class DrawableCompatUtils {
    private DrawableCompatUtils() {}

    public static Drawable unwrap(Drawable drawable) {
        while (drawable instanceof DrawableWrapper && ((DrawableWrapper) drawable).getDrawable() != null) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        return drawable;
    }
}
