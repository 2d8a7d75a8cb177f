// Stand-in for Minecraft's Registries: the item, block and status effect registries.
package net.minecraft;

public final class class_7923 {
    /** ITEM. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>("air");
    /** BLOCK. */
    public static final class_2378<class_2248> field_41175 = new class_2378<>("air");
    /** STATUS_EFFECT. */
    public static final class_2378<class_1291> field_41174 = new class_2378<>(null);

    static {
        field_41174.register("speed", new class_1291());
        field_41174.register("haste", new class_1291());
        class_1802.bootstrap();
    }

    private class_7923() {
    }
}
