/*
 * An immutable pair of a non-null name and an enabled flag, with value equality over both fields
 * and a readable description.
 */
package unnamed;

import apkmanager.stringen.v1.H77eed220;

public final class NamedFlag {
    public final boolean enabled;
    public final String name;

    public NamedFlag(String name, boolean enabled) {
        Preconditions.checkNotNull(name, H77eed220._se_v1("").intern());
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Joins the name, one space, and one of two status strings chosen by the enabled flag.
     */
    public final String getDescription() {
        String statusStr;
        if (this.enabled) {
            statusStr = H77eed220._se_v1("").intern();
        } else {
            statusStr = H77eed220._se_v1("").intern();
        }
        return this.name + " " + statusStr;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NamedFlag)) {
            return false;
        }
        NamedFlag namedFlag = (NamedFlag) other;
        if (Preconditions.areEqual(this.name, namedFlag.name) && this.enabled == namedFlag.enabled) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the name's hash with Boolean.hashCode, which is 1231 for true and 1237 for
        // false; a name hashing to 10 gives 310 + 1231 = 1541 when enabled.
        return (this.name.hashCode() * 31) + Boolean.hashCode(this.enabled);
    }

    @Override
    public String toString() {
        return H77eed220._se_v1("").intern() + this.name + H77eed220._se_v1("").intern() + this.enabled + "";
    }
}
