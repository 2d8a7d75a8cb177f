/*
 * Checks that ItemMatcher.fromConfig builds a matcher from a type string and a value, and how each
 * kind decides a match. Item ids and tags are compared, categories come from
 * CategoryMatcher.resolveCategory, and NBT keys and values are read from compound data on the
 * stack. Statistics come from PlayerDataTracker or the client player's inventory, and malformed
 * configs are refused with IllegalArgumentException. The MatcherConfig used is the one nested in
 * SlotPreference, and the matcher helper always gives it priority 1.
 */
package com.cymerix.smart_sort.logic.matching;

import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.logic.persistence.PlayerDataTracker;
import com.cymerix.smart_sort.logic.profile.SlotPreference.MatcherConfig;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class MatchersTest {
    private static ItemMatcher matcher(String type, String value) {
        return ItemMatcher.fromConfig(new MatcherConfig(type, value, 1));
    }

    @Test
    void itemAndTagMatchersCompareIdsAndTags() {
        // The type name is case-insensitive and a bare id such as diamond_sword matches its
        // minecraft: form. A tag works with or without #, and the empty stack never matches, even
        // an ITEM matcher for minecraft:air.
        assertTrue(matcher("item", "diamond_sword").matches(stack("diamond_sword", 1)));
        assertFalse(matcher("ITEM", "minecraft:diamond_sword").matches(stack("iron_sword", 1)));
        assertTrue(matcher("TAG", "#minecraft:swords").matches(stack("iron_sword", 1)));
        assertTrue(matcher("TAG", "minecraft:logs").matches(stack("oak_log", 1)));
        assertFalse(matcher("TAG", "minecraft:logs").matches(stack("oak_planks", 1)));
        assertFalse(matcher("ITEM", "minecraft:air").matches(class_1799.field_8037));
    }

    @Test
    void categoriesFollowComponentsThenNames() {
        // Each row pairs an item with its expected category; for example, golden_carrot is FOOD
        // and elytra is ARMOR, while stick and diamond end up in MISC.
        String[][] expected = {
            {"bread", "FOOD"}, {"golden_carrot", "FOOD"}, {"elytra", "ARMOR"}, {"iron_helmet", "ARMOR"},
            {"diamond_sword", "WEAPON"}, {"iron_axe", "WEAPON"}, {"iron_pickaxe", "TOOL"}, {"shears", "TOOL"},
            {"bow", "RANGED"}, {"crossbow", "RANGED"}, {"trident", "RANGED"}, {"splash_potion", "POTION"},
            {"redstone", "REDSTONE"}, {"piston", "REDSTONE"}, {"enchanted_book", "MAGIC"}, {"book", "MAGIC"},
            {"cobblestone", "BLOCK"}, {"torch", "BLOCK"}, {"stick", "MISC"}, {"diamond", "MISC"},
        };
        for (String[] row : expected) {
            // The item name is the failure message, so a broken row names itself.
            assertEquals(row[1], CategoryMatcher.resolveCategory(stack(row[0], 1)).name(), row[0]);
        }
        // Category values are case-insensitive, so food matches an apple. The empty stack matches
        // no category, not even MISC.
        assertTrue(matcher("CATEGORY", "food").matches(stack("apple", 3)));
        assertFalse(matcher("CATEGORY", "MISC").matches(class_1799.field_8037));
    }

    @Test
    void nbtMatcherNeedsTheKeyAndEveryParam() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("role", "mining");
        nbt.method_10569("level", 3);
        class_1799 tagged = stack("iron_pickaxe", 1);
        // The stack carries role=mining and level=3 as compound data attached through
        // method_57379.
        tagged.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));

        // The first argument is the key that must be present. Each param must exist with an equal
        // string value, so level compares as "3". level 4 fails, an absent owner fails, and a
        // stack with no data never matches.
        assertTrue(new NBTMatcher("role", null, 1).matches(tagged));
        assertTrue(new NBTMatcher("role", Map.of("role", "mining", "level", "3"), 1).matches(tagged));
        assertFalse(new NBTMatcher("role", Map.of("level", "4"), 1).matches(tagged));
        assertFalse(new NBTMatcher("role", Map.of("owner", "x"), 1).matches(tagged));
        assertFalse(new NBTMatcher("color", null, 1).matches(tagged));
        assertFalse(new NBTMatcher("role", null, 1).matches(stack("iron_pickaxe", 1)));
    }

    @Test
    void statisticMatchersReadTheTracker() throws InterruptedException {
        PlayerDataTracker.clear();
        // With an empty tracker, no item is LAST_USED.
        assertFalse(matcher("STATISTIC", "LAST_USED").matches(stack("bread", 1)));
        PlayerDataTracker.recordItemUse(stack("bread", 1).method_7909());
        PlayerDataTracker.recordItemUse(stack("bread", 1).method_7909());
        // The pause keeps the sword's timestamp after bread's. Bread then leads on count, 2 uses
        // to 1, while the sword is the last used.
        Thread.sleep(5);
        PlayerDataTracker.recordItemUse(stack("netherite_sword", 1).method_7909());
        assertTrue(matcher("STATISTIC", "most_used").matches(stack("bread", 1)));
        assertFalse(matcher("STATISTIC", "MOST_USED").matches(stack("netherite_sword", 1)));
        assertTrue(matcher("STATISTIC", "LAST_USED").matches(stack("netherite_sword", 1)));
        assertFalse(matcher("STATISTIC", "LAST_USED").matches(stack("bread", 1)));

        // The same matcher answers differently once the tracker is cleared: netherite wins over
        // diamond before the clear, and diamond wins over iron after it. So it reads tracker state
        // on every call, not when it is built.
        ItemMatcher highest = matcher("STATISTIC", "HIGHEST_TIER");
        assertTrue(highest.matches(stack("netherite_pickaxe", 1)));
        assertFalse(highest.matches(stack("diamond_pickaxe", 1)));
        PlayerDataTracker.clear();
        assertTrue(highest.matches(stack("diamond_pickaxe", 1)));
        assertFalse(highest.matches(stack("iron_pickaxe", 1)));
    }

    @Test
    void mostNumerousBlockSumsTheClientPlayersStacks() {
        class_310 client = new class_310();
        class_638 world = new class_638("overworld");
        // The matcher reads the inventory of the player set here on the client, which is reset to
        // null at the end.
        client.field_1724 = new class_746(world, UUID.randomUUID(), "Player", new double[] {0, 64, 0}, new class_1661());
        class_1661 inventory = client.field_1724.method_31548();
        inventory.method_5447(0, stack("cobblestone", 40));
        inventory.method_5447(20, stack("cobblestone", 40));
        inventory.method_5447(1, stack("dirt", 64));
        inventory.method_5447(2, stack("diamond", 99));

        ItemMatcher mostNumerous = matcher("STATISTIC", "INVENTORY_MOST_NUMEROUS_BLOCK");
        // Cobblestone totals 80 over slots 0 and 20 and beats dirt's 64 in one slot. Diamond,
        // though 99, is expected not to match, so only block items take part.
        assertTrue(mostNumerous.matches(stack("cobblestone", 1)));
        assertFalse(mostNumerous.matches(stack("dirt", 64)));
        assertFalse(mostNumerous.matches(stack("diamond", 1)));
        client.field_1724 = null;
    }

    @Test
    void badConfigsAreRefused() {
        // Each bad shape must fail when the matcher is built: a null config or type, an unknown
        // type, item ids with spaces or capitals or empty, a malformed tag, an unknown category or
        // statistic, and an empty NBT key.
        assertThrows(IllegalArgumentException.class, () -> ItemMatcher.fromConfig(null));
        assertThrows(IllegalArgumentException.class, () -> matcher(null, "x"));
        assertThrows(IllegalArgumentException.class, () -> matcher("COLOR", "red"));
        assertThrows(IllegalArgumentException.class, () -> matcher("ITEM", "Diamond Sword"));
        assertThrows(IllegalArgumentException.class, () -> matcher("ITEM", ""));
        assertThrows(IllegalArgumentException.class, () -> matcher("TAG", "#Bad Tag"));
        assertThrows(IllegalArgumentException.class, () -> matcher("CATEGORY", "gems"));
        assertThrows(IllegalArgumentException.class, () -> matcher("STATISTIC", "RANDOM"));
        assertThrows(IllegalArgumentException.class, () -> matcher("NBT", ""));
    }
}
