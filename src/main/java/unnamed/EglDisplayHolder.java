/*
 * Immutable holder for an EGLDisplay. Equality and hash code follow the wrapped display, and a
 * null display hashes to 0. toString prepends a fixed label to the display.
 */
package unnamed;

import android.opengl.EGLDisplay;

import apkmanager.stringen.v1.StringDecoder;

public final class EglDisplayHolder {
	public final EGLDisplay display;

	public EglDisplayHolder(EGLDisplay display) {
		this.display = display;
	}

	public final EGLDisplay getDisplay() {
		return display;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof EglDisplayHolder)) return false;
		EglDisplayHolder that = (EglDisplayHolder) other;
		if (!Preconditions.areEqual(display, that.display)) return false;
		return true;
	}

	public int hashCode() {
		return display != null ? display.hashCode() : 0;
	}

	public String toString() {
		return StringDecoder._se_v1("").intern() + display + "";
	}

}
