// Stand-in for Minecraft's GameOptions: the key bindings, vanilla ones and those mods registered.
package net.minecraft;

public class class_315 {
    /** allKeys. */
    public final class_304[] field_1839;

    public class_315(class_304[] modKeys) {
        class_304[] vanilla = {
            new class_304("key.sneak", class_3675.class_307.field_1668, 340, "key.categories.movement"),
            new class_304("key.jump", class_3675.class_307.field_1668, 32, "key.categories.movement"),
        };
        field_1839 = new class_304[vanilla.length + modKeys.length];
        System.arraycopy(vanilla, 0, field_1839, 0, vanilla.length);
        System.arraycopy(modKeys, 0, field_1839, vanilla.length, modKeys.length);
    }
}
