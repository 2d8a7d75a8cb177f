/*
 * Checks that taking one chest slot into a nearly full inventory moves only what fits. All 36 main
 * slots hold dirt except slot 7, which holds 60 torches. Of the chest's 10 torches, 4 fill slot 7
 * to 64 and 6 must stay in the chest, and takeItemFromContainer must still return true for that
 * partial move.
 */
package com.cymerix.smart_sort.logic.container;

import static com.cymerix.smart_sort.TestSupport.slot;
import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.TestSupport;

import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ContainerScannerTest {
    @Test
    void whatDoesNotFitStaysInTheChest() {
        class_3222 player = TestSupport.player();
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < 36; i++) inventory.method_5447(i, stack("dirt", 64));
        inventory.method_5447(7, stack("torch", 60));
        class_2595 chest = new class_2595(new class_2338(1, 64, 0));
        chest.method_5447(0, stack("torch", 10));
        player.method_37908().setBlockEntity(chest);

        assertTrue(ContainerScanner.takeItemFromContainer(player.method_37908(), new class_2338(1, 64, 0), 0, player));

        assertEquals("minecraft:torch x64", slot(inventory, 7));
        assertEquals("minecraft:torch x6", slot(chest, 0));
    }
}
