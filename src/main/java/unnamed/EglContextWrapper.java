/*
 * Wraps one EGLContext as an immutable value: two wrappers are equal when Preconditions.areEqual
 * accepts their contexts, and the hash comes from the context itself.
 */
package unnamed;

import android.opengl.EGLContext;

import apkmanager.stringen.v1.H77eed220;

public final class EglContextWrapper {
    public final EGLContext eglContext;

    public EglContextWrapper(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public final EGLContext getEglContext() {
        return this.eglContext;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EglContextWrapper)) {
            return false;
        }
        EglContextWrapper eglContextWrapper = (EglContextWrapper) other;
        if (Preconditions.areEqual(this.eglContext, eglContextWrapper.eglContext)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        EGLContext eglContext = this.eglContext;
        // A null context hashes to 0 instead of throwing, so a wrapper around null can still be
        // hashed.
        return eglContext == null ? 0 : eglContext.hashCode();
    }

    @Override
    public String toString() {
        return H77eed220._se_v1("").intern() + this.eglContext + "";
    }
}
