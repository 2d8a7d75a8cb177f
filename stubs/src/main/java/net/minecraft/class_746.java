// Stand-in for Minecraft's ClientPlayerEntity.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    /**
     * Minecraft's ClientPlayerEntity is instead built from the client, world, network handler and
     * stat data.
     */
    public class_746(class_638 world, UUID uuid, String name, double[] pos, class_1661 inventory) {
        super(world, uuid, name, pos, inventory);
    }
}
