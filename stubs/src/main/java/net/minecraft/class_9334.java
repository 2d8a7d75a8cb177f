// Stand-in for Minecraft's DataComponentTypes: the component types the mod reads.
package net.minecraft;

public final class class_9334 {
    /** FOOD: the value is the nutrition the food gives. */
    public static final class_9331<Integer> field_50075 = new class_9331<>("minecraft:food");
    /** MAX_DAMAGE. */
    public static final class_9331<Integer> field_50072 = new class_9331<>("minecraft:max_damage");
    /** CUSTOM_DATA. */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    /** BLOCK_STATE: held by block items. */
    public static final class_9331<String> field_49623 = new class_9331<>("minecraft:block_state");

    private class_9334() {
    }
}
