// Stand-in for Minecraft's Items: a small set of real 1.21.1 items with their stack sizes,
// components, tags and armor slots. Block items also register their block.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Only the items in the two tables are registered, each with just the components and tags written
 * there. Minecraft registers every item, and its item tags come from data packs rather than being
 * fixed on the item.
 */
public final class class_1802 {
    /** AIR: registered, but counts as no item. */
    public static final class_1792 field_8162;

    // id, max stack size, max damage (0 for none), food nutrition (0 for none), block item, tags
    private static final String[] ITEMS = {
        "wooden_sword 1 59 0 - minecraft:swords",
        "iron_sword 1 250 0 - minecraft:swords",
        "diamond_sword 1 1561 0 - minecraft:swords",
        "netherite_sword 1 2031 0 - minecraft:swords",
        "iron_pickaxe 1 250 0 - minecraft:pickaxes",
        "diamond_pickaxe 1 1561 0 - minecraft:pickaxes",
        "netherite_pickaxe 1 2031 0 - minecraft:pickaxes",
        "iron_axe 1 250 0 - minecraft:axes",
        "diamond_axe 1 1561 0 - minecraft:axes",
        "iron_shovel 1 250 0 - minecraft:shovels",
        "iron_hoe 1 250 0 - minecraft:hoes",
        "shears 1 238 0 -",
        "bow 1 384 0 -",
        "crossbow 1 465 0 -",
        "trident 1 250 0 -",
        "fishing_rod 1 64 0 -",
        "bread 64 0 5 -",
        "apple 64 0 4 -",
        "cooked_beef 64 0 8 -",
        "golden_carrot 64 0 6 -",
        "elytra 1 432 0 -",
        "potion 1 0 0 -",
        "splash_potion 1 0 0 -",
        "redstone 64 0 0 -",
        "repeater 64 0 0 block",
        "piston 64 0 0 block",
        "hopper 64 0 0 block",
        "book 64 0 0 -",
        "enchanted_book 1 0 0 -",
        "stone 64 0 0 block minecraft:stone_crafting_materials",
        "dirt 64 0 0 block minecraft:dirt",
        "cobblestone 64 0 0 block minecraft:stone_crafting_materials",
        "oak_log 64 0 0 block minecraft:logs minecraft:oak_logs",
        "birch_log 64 0 0 block minecraft:logs",
        "oak_planks 64 0 0 block minecraft:planks",
        "torch 64 0 0 block",
        "chest 64 0 0 block",
        "iron_ingot 64 0 0 -",
        "gold_ingot 64 0 0 -",
        "diamond 64 0 0 -",
        "stick 64 0 0 -",
        "arrow 64 0 0 - minecraft:arrows",
        "ender_pearl 16 0 0 -",
    };

    // id, armor type, protection, max damage
    private static final String[] ARMOR = {
        "iron_helmet HELMET 2 165", "iron_chestplate CHESTPLATE 6 240",
        "iron_leggings LEGGINGS 5 225", "iron_boots BOOTS 2 195",
        "diamond_helmet HELMET 3 363", "diamond_chestplate CHESTPLATE 8 528",
        "diamond_leggings LEGGINGS 6 495", "diamond_boots BOOTS 3 429",
    };

    static {
        class_7923.field_41175.register("air", new class_2248());
        field_8162 = class_7923.field_41178.register("air", new class_1792(64, Set.of()));
        for (String row : ITEMS) {
            String[] f = row.split(" ");
            Set<class_2960> tags = new HashSet<>();
            for (int i = 5; i < f.length; i++) tags.add(class_2960.method_60654(f[i]));
            class_1792 item = class_7923.field_41178.register(f[0], new class_1792(Integer.parseInt(f[1]), tags));
            if (!f[2].equals("0")) item.components.set(class_9334.field_50072, Integer.parseInt(f[2]));
            if (!f[3].equals("0")) item.components.set(class_9334.field_50075, Integer.parseInt(f[3]));
            if (f[4].equals("block")) {
                item.components.set(class_9334.field_49623, "{}");
                class_7923.field_41175.register(f[0], new class_2248());
            }
        }
        for (String row : ARMOR) {
            String[] f = row.split(" ");
            class_1738 armor = class_7923.field_41178.register(f[0], new class_1738(
                    class_1738.class_8051.valueOf(f[1]), Integer.parseInt(f[2]), Set.of()));
            armor.components.set(class_9334.field_50072, Integer.parseInt(f[3]));
        }
    }

    private class_1802() {
    }

    /** Loads this class, and so registers the items, once. */
    static void bootstrap() {
    }
}
