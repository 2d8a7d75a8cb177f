// Stand-in for Minecraft's ComponentMap: component type to value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mutable class here; Minecraft's ComponentMap is an interface built through a builder.
 */
public final class class_9323 {
    final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

    public class_9323() {
    }

    class_9323(class_9323 copyOf) {
        values.putAll(copyOf.values);
    }

    /** contains. */
    public boolean method_57832(class_9331<?> type) {
        return values.containsKey(type);
    }

    <T> void set(class_9331<T> type, T value) {
        values.put(type, value);
    }

    @SuppressWarnings("unchecked")
    <T> T get(class_9331<T> type) {
        return (T) values.get(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9323 other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
