/*
 * Tests ServerContainerScanner.scanAndMoveItems, which fills a player's slots from nearby
 * containers according to a profile's slot preferences and puts the player's unwanted items into
 * those containers. Each test builds a player with TestSupport.player and registers containers
 * with that player's world. It runs one scan with 5 as the last argument, then reads slots back as
 * text through TestSupport.slot. The tests fix which containers are in reach, the moved count,
 * that a partial fallback insert keeps every item, and that stored items go only into slots that
 * accept them.
 */
package com.cymerix.smart_sort.network;

import static com.cymerix.smart_sort.TestSupport.pref;
import static com.cymerix.smart_sort.TestSupport.profile;
import static com.cymerix.smart_sort.TestSupport.slot;
import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cymerix.smart_sort.TestSupport;

import net.minecraft.class_1263;
import net.minecraft.class_1278;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2595;
import net.minecraft.class_2624;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ServerContainerScannerTest {
    /**
     * Builds a class_2595 from class_2338(x, 64, 0) and hands each stack to method_5447 with its
     * index. It then registers the container through setBlockEntity so the scanner can find it;
     * the tests vary only x.
     */
    private static class_2595 chest(class_3222 player, int x, class_1799... stacks) {
        class_2595 chest = new class_2595(new class_2338(x, 64, 0));
        for (int i = 0; i < stacks.length; i++) chest.method_5447(i, stacks[i]);
        player.method_37908().setBlockEntity(chest);
        return chest;
    }

    @Test
    void fetchesIntoProfileSlotsAndStoresTheRestInChests() {
        class_3222 player = TestSupport.player();
        class_2595 near = chest(player, 1, stack("torch", 10), stack("stone", 5));
        class_2595 far = chest(player, 6, stack("torch", 64));
        player.method_31548().method_5447(1, stack("dirt", 3));
        player.method_31548().method_5447(5, stack("apple", 2));

        // The profile asks for 8 torches in slot 0 and 64 stone in slot 1, while the player's dirt
        // and apples match no preference.
        ServerContainerScanner.ScanResult result = ServerContainerScanner.scanAndMoveItems(player,
                profile("p", pref(0, "ITEM", "minecraft:torch", 8), pref(1, "ITEM", "minecraft:stone", 64)), 5);

        // near's 10 torches give slot 0 its 8 and keep 2; slot 1 wants 64 stone, but only 5 exist,
        // so it takes all 5.
        assertEquals("minecraft:torch x8", slot(player.method_31548(), 0));
        assertEquals("minecraft:stone x5", slot(player.method_31548(), 1));
        assertEquals("empty", slot(player.method_31548(), 5));
        // Slot 9 staying empty shows that the dirt pushed out of slot 1 went into the chest, not
        // into another player slot.
        assertEquals("empty", slot(player.method_31548(), 9));
        assertEquals("minecraft:torch x2", slot(near, 0));
        // The apples land in near's slot 1, which the stone left empty, and the dirt goes into the
        // next free slot.
        assertEquals("minecraft:apple x2", slot(near, 1));
        assertEquals("minecraft:dirt x3", slot(near, 2));
        assertEquals("minecraft:torch x64", slot(far, 0));
        // 8 torches plus 5 stone fetched and 2 apples plus 3 dirt stored make 18.
        assertEquals(18, result.itemsMoved);
        // The container at x=6 is not counted, and its 64 torches stay untouched.
        assertEquals(1, result.containersScanned);
    }

    @Test
    void aPartialFallbackInsertLosesNothing() {
        class_3222 player = TestSupport.player();
        // All 36 slots are filled, so anything displaced from slot 0 has no free player slot to go
        // to.
        for (int i = 0; i < 36; i++) player.method_31548().method_5447(i, stack("dirt", 64));
        player.method_31548().method_5447(7, stack("torch", 60));
        class_2595 near = chest(player, 1, stack("torch", 20));

        ServerContainerScanner.scanAndMoveItems(player, profile("p", pref(0, "ITEM", "minecraft:torch", 64)), 5);

        int torches = 0;
        for (class_1263 inventory : new class_1263[] {player.method_31548(), near}) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 held = inventory.method_5438(i);
                // Torches are recognized by comparing method_7909 against that of a fresh torch
                // stack, so the count does not depend on which slot or container they ended up in.
                if (held.method_7909() == stack("torch", 1).method_7909()) torches += held.method_7947();
            }
        }
        // 60 in the player plus 20 in the chest: however the move splits or falls back, the total
        // must stay 80.
        assertEquals(80, torches);
    }

    /** A furnace-like container: slot 0 refuses every stack, slot 1 refuses insertion from any side. */
    private static class Picky extends class_2624 implements class_1278 {
        Picky(class_2338 pos) {
            super(pos, 3);
        }

        @Override
        public boolean method_5437(int slot, class_1799 stack) {
            return slot != 0;
        }

        @Override
        public boolean method_5492(int slot, class_1799 stack, class_2350 side) {
            return slot != 1;
        }
    }

    @Test
    void excessGoesOnlyIntoSlotsThatAcceptIt() {
        class_3222 player = TestSupport.player();
        Picky picky = new Picky(new class_2338(1, 64, 0));
        player.method_37908().setBlockEntity(picky);
        player.method_31548().method_5447(5, stack("apple", 2));

        // No container holds torches, so this scan can only store the player's apples.
        ServerContainerScanner.scanAndMoveItems(player, profile("p", pref(0, "ITEM", "minecraft:torch", 8)), 5);

        // Slot 0 rejects every stack and slot 1 rejects sided insertion, so both refusals must
        // hold and the two apples can land only in slot 2.
        assertEquals("empty", slot(picky, 0));
        assertEquals("empty", slot(picky, 1));
        assertEquals("minecraft:apple x2", slot(picky, 2));
    }
}
