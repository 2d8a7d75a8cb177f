// Stand-in for Minecraft's DynamicRegistryManager: the world's registries (here only biomes).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public <T> void put(class_5321<? extends class_2378<T>> key, class_2378<T> registry) {
        registries.put(key, registry);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        // An absent key gives null here; Minecraft's get throws instead.
        return (class_2378<T>) registries.get(key);
    }
}
