// Stand-in for Minecraft's EquipmentSlot (armor slots only).
package net.minecraft;

public enum class_1304 {
    FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int entitySlotId;

    class_1304(int entitySlotId) {
        this.entitySlotId = entitySlotId;
    }

    /** getEntitySlotId. */
    public int method_5927() {
        return entitySlotId;
    }
}
