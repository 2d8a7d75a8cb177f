// Stand-in for Minecraft's Item: default components, max stack size and item tags.
package net.minecraft;

import java.util.Set;

public class class_1792 {
    final class_9323 components = new class_9323();
    final int maxCount;
    final Set<class_2960> tags;

    public class_1792(int maxCount, Set<class_2960> tags) {
        this.maxCount = maxCount;
        this.tags = tags;
    }

    /** getComponents. */
    public class_9323 method_57347() {
        return components;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
