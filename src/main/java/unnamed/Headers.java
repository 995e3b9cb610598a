/*
 * Keeps header fields as name/value pairs in insertion order, frozen in an unmodifiable copy, and
 * lookups scan that list matching names without regard to case. The nested builder a collects
 * fields from raw lines or pairs and can remove or replace fields by name; build() copies them
 * into a new Headers. newBuilder() seeds a builder with the current fields, so edits to the
 * builder's list leave this object's list unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** HTTP header fields, in order; names compare without case. */
public final class Headers {
    private final List<String[]> fields;

    Headers(List<String[]> fields) {
        // Copying before wrapping means later changes to the builder's list do not show through
        // this object.
        this.fields = Collections.unmodifiableList(new ArrayList<>(fields));
    }

    /** The last value of the header, or null. */
    public String get(String name) {
        String value = null;
        for (String[] field : fields) {
            if (field[0].equalsIgnoreCase(name)) {
                value = field[1];
            }
        }
        return value;
    }

    public List<String> values(String name) {
        List<String> values = new ArrayList<>();
        for (String[] field : fields) {
            if (field[0].equalsIgnoreCase(name)) {
                values.add(field[1]);
            }
        }
        return values;
    }

    public a newBuilder() {
        a builder = new a();
        builder.fields.addAll(fields);
        return builder;
    }

    public static final class a {
        final List<String[]> fields = new ArrayList<>();

        /** Adds a "name: value" line. */
        public a b(String line) {
            // Searching from index 1 lets a leading colon stay in the name; e.g. ":path: /" splits
            // at the second colon into ":path" and "/". A line with no later colon is stored whole
            // as the value, with an empty name.
            int colon = line.indexOf(':', 1);
            return colon == -1 ? c("", line) : c(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }

        public a c(String name, String value) {
            fields.add(new String[] {name, value});
            return this;
        }

        public a removeAll(String name) {
            fields.removeIf(field -> field[0].equalsIgnoreCase(name));
            return this;
        }

        public a set(String name, String value) {
            // Removing first leaves one field for the name, appended at the end rather than kept
            // at the old position.
            return removeAll(name).c(name, value);
        }

        public Headers build() {
            return new Headers(fields);
        }
    }
}
