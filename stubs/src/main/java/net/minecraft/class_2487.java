// Stand-in for Minecraft's NbtCompound: named string and int values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * asString gives Java's map text rather than Minecraft's SNBT form, and putInt stores the number
 * as a text value.
 */
public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    private record Value(String text) implements class_2520 {
        @Override
        public String method_10714() {
            return text;
        }
    }

    /** putString. */
    public void method_10582(String key, String value) {
        entries.put(key, new Value(value));
    }

    /** putInt. */
    public void method_10569(String key, int value) {
        entries.put(key, new Value(Integer.toString(value)));
    }

    /** isEmpty. */
    public boolean method_33133() {
        return entries.isEmpty();
    }

    /** contains. */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** get. */
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    /** copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        copy.entries.putAll(entries);
        return copy;
    }

    @Override
    public String method_10714() {
        return entries.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
