// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    private final class_3218 world;

    public class_3222(class_3218 world, UUID uuid, String name, double[] pos, class_1661 inventory) {
        super(world, uuid, name, pos, inventory);
        this.world = world;
    }

    /** getServerWorld. */
    public class_3218 method_51469() {
        // The world is fixed at construction here, unlike Minecraft, where it follows the player's
        // current world.
        return world;
    }
}
