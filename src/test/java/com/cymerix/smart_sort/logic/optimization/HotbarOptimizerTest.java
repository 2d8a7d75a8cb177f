/*
 * Checks HotbarOptimizer.applyProfile on a new server player's inventory. It moves, splits and
 * merges stacks into the preferred hotbar slots, swaps other items out, clears strict slots that
 * have no match, and takes missing items from a nearby chest. It also checks undoLastChange.
 * JUnit's per-test instance gives each test its own player and inventory, and slot formats a slot
 * the same way as TestSupport.slot.
 */
package com.cymerix.smart_sort.logic.optimization;

import static com.cymerix.smart_sort.TestSupport.pref;
import static com.cymerix.smart_sort.TestSupport.profile;
import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.TestSupport;
import com.cymerix.smart_sort.logic.profile.SlotPreference;

import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class HotbarOptimizerTest {
    private final class_3222 player = TestSupport.player();
    private final class_1661 inventory = player.method_31548();

    private String slot(int index) {
        return TestSupport.slot(inventory, index);
    }

    @Test
    void movesSplitsAndMergesIntoTheProfileSlots() {
        inventory.method_5447(20, stack("diamond_sword", 1));
        inventory.method_5447(21, stack("cobblestone", 64));
        inventory.method_5447(2, stack("bread", 10));
        inventory.method_5447(22, stack("bread", 20));
        inventory.method_5447(3, stack("iron_pickaxe", 1));

        // The sword moves from 20 to 0. Cobblestone 64 in slot 21 is split, so 16 go to slot 1 and
        // 48 stay. Bread 10 in slot 2 merges with 20 from slot 22 to make 30, under its
        // desiredCount of 64. The pickaxe already in slot 3 matches the tag and stays.
        HotbarOptimizer.applyProfile(profile("p",
                pref(0, "ITEM", "minecraft:diamond_sword", 1),
                pref(1, "ITEM", "minecraft:cobblestone", 16),
                pref(2, "CATEGORY", "FOOD", 64),
                pref(3, "TAG", "minecraft:pickaxes", 1)), inventory);

        assertEquals("minecraft:diamond_sword x1", slot(0));
        assertEquals("empty", slot(20));
        assertEquals("minecraft:cobblestone x16", slot(1));
        assertEquals("minecraft:cobblestone x48", slot(21));
        assertEquals("minecraft:bread x30", slot(2));
        assertEquals("empty", slot(22));
        assertEquals("minecraft:iron_pickaxe x1", slot(3));
    }

    @Test
    void swapsOtherItemsOutButNeverTurnsOrOverfillsStacks() {
        inventory.method_5447(0, stack("bread", 5));
        inventory.method_5447(30, stack("iron_sword", 1));
        inventory.method_5447(1, stack("oak_log", 10));
        inventory.method_5447(20, stack("birch_log", 20));
        inventory.method_5447(2, stack("diamond_sword", 1));
        inventory.method_5447(23, stack("diamond_sword", 1));

        // The bread in slot 0 trades places with the iron sword from slot 30. Oak log already fits
        // the logs tag, so birch log is not merged in although desiredCount is 64. Diamond swords
        // do not stack, so slot 2 keeps one and the other stays in slot 23.
        HotbarOptimizer.applyProfile(profile("p",
                pref(0, "ITEM", "minecraft:iron_sword", 1),
                pref(1, "TAG", "minecraft:logs", 64),
                pref(2, "ITEM", "minecraft:diamond_sword", 64)), inventory);

        assertEquals("minecraft:iron_sword x1", slot(0));
        assertEquals("minecraft:bread x5", slot(30));
        assertEquals("minecraft:oak_log x10", slot(1));
        assertEquals("minecraft:birch_log x20", slot(20));
        assertEquals("minecraft:diamond_sword x1", slot(2));
        assertEquals("minecraft:diamond_sword x1", slot(23));
    }

    @Test
    void strictSlotsAreClearedWhenNothingMatches() {
        inventory.method_5447(4, stack("dirt", 5));
        inventory.method_5447(5, stack("dirt", 5));
        inventory.method_5447(9, stack("stick", 1));
        inventory.method_5447(6, stack("bow", 1));
        SlotPreference strict = pref(4, "ITEM", "minecraft:torch", 64);
        strict.setStrict(true);
        SlotPreference strictBow = pref(6, "ITEM", "minecraft:bow", 64);
        strictBow.setStrict(true);

        // Strict slot 4 has no torch to take, so its dirt moves out to slot 10, past the stick in
        // slot 9. Non-strict slot 5 keeps its dirt, and strict slot 6 already holds a bow and
        // keeps it.
        HotbarOptimizer.applyProfile(profile("p", strict, pref(5, "ITEM", "minecraft:torch", 64), strictBow), inventory);

        assertEquals("empty", slot(4));
        assertEquals("minecraft:dirt x5", slot(10));
        assertEquals("minecraft:dirt x5", slot(5));
        assertEquals("minecraft:bow x1", slot(6));
    }

    @Test
    void takesMissingItemsFromANearbyChestAndUndoRestoresTheHotbar() {
        class_2595 chest = new class_2595(new class_2338(2, 64, 1));
        chest.method_5447(0, stack("iron_pickaxe", 1));
        player.method_37908().setBlockEntity(chest);
        inventory.method_5447(3, stack("torch", 8));

        // Only this overload, which gets the player and world, is expected to reach the chest at 2
        // 64 1 near the player at 0 64 0. The torches move from slot 3 to slot 0 to make room.
        // Undo puts them back in slot 3 and leaves the pickaxe in slot 0 rather than returning it
        // to the chest.
        HotbarOptimizer.applyProfile(profile("p", pref(3, "ITEM", "minecraft:iron_pickaxe", 1)),
                inventory, player, player.method_37908());

        assertEquals("minecraft:iron_pickaxe x1", slot(3));
        assertEquals("minecraft:torch x8", slot(0));
        assertTrue(chest.method_5438(0).method_7960());
        assertTrue(HotbarOptimizer.undoLastChange(inventory));
        assertEquals("minecraft:torch x8", slot(3));
        assertEquals("minecraft:iron_pickaxe x1", slot(0));
    }
}
