// Stand-in for Minecraft's RegistryKeys.
package net.minecraft;

public final class class_7924 {
    /** ITEM. */
    public static final class_5321<class_2378<class_1792>> field_41197 = new class_5321<>(class_2960.method_60654("item"));
    /** BIOME. */
    public static final class_5321<class_2378<class_1959>> field_41236 = new class_5321<>(class_2960.method_60654("worldgen/biome"));

    private class_7924() {
    }
}
