// Stand-in for Minecraft's ArmorItem: an item worn in one armor slot.
package net.minecraft;

import java.util.Set;

/**
 * Protection comes straight from the constructor, not from an armor material as in Minecraft.
 */
public class class_1738 extends class_1792 {
    /** Stand-in for ArmorItem.Type. */
    public enum class_8051 {
        HELMET(class_1304.HEAD), CHESTPLATE(class_1304.CHEST), LEGGINGS(class_1304.LEGS), BOOTS(class_1304.FEET);

        private final class_1304 slot;

        class_8051(class_1304 slot) {
            this.slot = slot;
        }

        /** getEquipmentSlot. */
        public class_1304 method_48399() {
            return slot;
        }
    }

    private final class_8051 type;
    final int protection;

    public class_1738(class_8051 type, int protection, Set<class_2960> tags) {
        super(1, tags);
        this.type = type;
        this.protection = protection;
    }

    /** getType. */
    public class_8051 method_48398() {
        return type;
    }
}
