/*
 * Provides drawable compatibility helpers: a state-refresh workaround for one drawable class
 * matched by its exact class name, optical-insets lookup, and an int-to-PorterDuff.Mode mapping.
 * On API 29 and later, insets come from the public Drawable.getOpticalInsets. Below API 29,
 * getOpticalInsetsRect unwraps the drawable and passes it to InsetsReflector. Its static
 * initializer resolves the reflective method and fields once. If any of those lookups fails, every
 * later call returns the shared EMPTY_RECT.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableCompatHelper {
	/**
	 * forceStateRefresh uses this as the temporary state when the drawable's current state is
	 * empty.
	 */
	public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	public static final int[] EMPTY_STATE_SET = new int[] {};
	/**
	 * This single instance is returned by getInsetsRect on every fallback path, so writing to it
	 * changes the result every later caller sees.
	 */
	public static final Rect EMPTY_RECT = new Rect();

	public static boolean isAvailable(Drawable drawable) {
		return true;
	}

	public static void fixStateForDrawable(Drawable drawable) {
		String name = drawable.getClass().getName();
		// The bounds select API 29 and 30 only, and the class name must match exactly.
		if ((Build.VERSION.SDK_INT >= 29)
		&& (Build.VERSION.SDK_INT < 31)
		&& StringDecoder._se_v1("").intern().equals(name)) {
			forceStateRefresh(drawable);
		}
	}

	// Toggles the state and back so the drawable re-evaluates it.
	public static void forceStateRefresh(Drawable drawable) {
		int[] currentState = drawable.getState();
		// The temporary state always differs from the current one: an empty or null state becomes
		// checked, and anything else becomes empty, so both setState calls see a change.
		if (currentState == null || currentState.length == 0) {
			drawable.setState(CHECKED_STATE_SET);
		} else {
			drawable.setState(EMPTY_STATE_SET);
		}
		// Restores the exact array read before the toggle.
		drawable.setState(currentState);
	}

	public static Rect getOpticalInsetsRect(Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 29) {
			Insets insets = OpticalInsetsWrapper.getOpticalInsets(drawable);
			return new Rect(insets.left, insets.top, insets.right, insets.bottom);
		} else {
			// The drawable is unwrapped first so the reflective read sees the inner drawable's
			// insets.
			return InsetsReflector.getInsetsRect(DrawableCompatUtils.unwrap(drawable));
		}
	}

	/**
	 * Maps integer codes to modes, for example 5 gives SRC_IN, while an unlisted code such as 7
	 * returns fallback unchanged, which may be null.
	 */
	public static PorterDuff.Mode toPorterDuffMode(int src, PorterDuff.Mode fallback) {
		switch (src) {
			case 3:
				return PorterDuff.Mode.SRC_OVER;
			case 5:
				return PorterDuff.Mode.SRC_IN;
			case 9:
				return PorterDuff.Mode.SRC_ATOP;
			case 14:
				return PorterDuff.Mode.MULTIPLY;
			case 15:
				return PorterDuff.Mode.SCREEN;
			case 16:
				return PorterDuff.Mode.ADD;
			default:
				return fallback;
		}
	}

	/**
	 * Only the API 29+ branch of getOpticalInsetsRect calls this.
	 */
	public static class OpticalInsetsWrapper {
		public static Insets getOpticalInsets(Drawable d) {
			return d.getOpticalInsets();
		}
	}

	// Reads optical insets through reflection on versions before API 29.
	public static class InsetsReflector {
		public static Method opticalInsetsMethod;
		public static Field leftField;
		public static Field topField;
		public static Field rightField;
		public static Field bottomField;
		public static boolean available;

		static {
			Method method = null;
			Field left = null;
			Field top = null;
			Field right = null;
			Field bottom = null;
			boolean success = false;

			// All six lookups must succeed, because any exception skips the rest and leaves
			// success false.
			try {
				Class<?> insetsClass = Class.forName(StringDecoder._se_v1("").intern());
				method = Drawable.class.getMethod(StringDecoder._se_v1("").intern());
				left = insetsClass.getField(StringDecoder._se_v1("").intern());
				top = insetsClass.getField(StringDecoder._se_v1("").intern());
				right = insetsClass.getField(StringDecoder._se_v1("").intern());
				bottom = insetsClass.getField(StringDecoder._se_v1("").intern());
				success = true;
			} catch (NoSuchMethodException ignored) {
			} catch (ClassNotFoundException ignored) {
			} catch (NoSuchFieldException ignored) {
			}

			// The fields are published together, so available is true only when every handle is
			// non-null.
			if (success) {
				opticalInsetsMethod = method;
				leftField = left;
				topField = top;
				rightField = right;
				bottomField = bottom;
				available = true;
			} else {
				opticalInsetsMethod = null;
				leftField = null;
				topField = null;
				rightField = null;
				bottomField = null;
				available = false;
			}
		}

		public static Rect getInsetsRect(Drawable d) {
			// Both conditions are required, so on API 29+ this returns EMPTY_RECT even when
			// reflection resolved.
			if (Build.VERSION.SDK_INT < 29 && available) {
				try {
					Object insets = opticalInsetsMethod.invoke(d);
					// A null insets object, or an exception from invoke or getInt, falls through
					// to EMPTY_RECT.
					if (insets != null) {
						return new Rect(leftField.getInt(insets), topField.getInt(insets), rightField.getInt(insets), bottomField.getInt(insets));
					}
				} catch (IllegalAccessException ignored) {
				} catch (InvocationTargetException ignored) {
				}
			}
			return EMPTY_RECT;
		}
	}
}
