package com.cymerix.smart_sort.logic.container;

import com.cymerix.smart_sort.logic.matching.ItemMatcher;
import com.cymerix.smart_sort.logic.optimization.HotbarOptimizer;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2624;
import net.minecraft.class_3417;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container Scanner for Smart Storage
 * Scans nearby containers (chests, barrels, etc.) for items that match retrieval goals
 */
public class ContainerScanner {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    private static final int DEFAULT_SCAN_RANGE = 8; // blocks radius
    
    /**
     * Result of a container scan
     */
    public static class ScanResult {
        /**
         * Captures position, slot and stack at scan time; takeItemFromContainer re-reads and
         * rechecks the slot because its contents may have changed since.
         */
        public final class_2338 containerPos;
        public final int slotIndex;
        public final class_1799 itemStack;
        
        public ScanResult(class_2338 containerPos, int slotIndex, class_1799 itemStack) {
            this.containerPos = containerPos;
            this.slotIndex = slotIndex;
            this.itemStack = itemStack;
        }
    }
    
    /**
     * Scan for containers near the player and check if any contain matching items
     * @param world The world to scan in
     * @param playerPos Player's position
     * @param matcher The item matcher to use
     * @param maxRange Maximum search radius
     * @return Optional containing scan result if found
     */
    public static Optional<ScanResult> scanForItem(class_1937 world, class_2338 playerPos, 
                                                     ItemMatcher matcher, int maxRange) {
        // Null inputs give an empty result instead of throwing.
        if (world == null || playerPos == null || matcher == null) {
            LOGGER.warn("scanForItem called with null parameters");
            return Optional.empty();
        }
        
        // Visits a cube of side 2*maxRange+1; maxRange 5 means 11*11*11 = 1331 positions. Order is
        // dx, then dy, then dz, each ascending, so the first match found is returned, not the
        // nearest. A negative maxRange skips the loops and returns empty.
        LOGGER.debug("Client-side container scan (deprecated - server-side preferred)");
        
        // Scan radius around player
        for (int dx = -maxRange; dx <= maxRange; dx++) {
            for (int dy = -maxRange; dy <= maxRange; dy++) {
                for (int dz = -maxRange; dz <= maxRange; dz++) {
                    class_2338 checkPos = playerPos.method_10069(dx, dy, dz);
                    class_2586 blockEntity = world.method_8321(checkPos);
                    
                    if (blockEntity instanceof class_2624 container) {
                        // Skip containers whose custom name marks them as locked
                        if (container.method_5797() != null && 
                            container.method_5797().getString().contains("Locked")) {
                            // The name test is a case-sensitive substring, so a name containing
                            // only lowercase "locked" is not skipped.
                            continue; // Skip locked containers
                        }
                        
                        // Scan through container slots
                        int slotCount = container.method_5439();
                        
                        for (int slot = 0; slot < slotCount; slot++) {
                            class_1799 stack = container.method_5438(slot);
                            
                            // Empty stacks are filtered first, so the matcher is never called with
                            // one.
                            if (!stack.method_7960() && matcher.matches(stack)) {
                                LOGGER.info("Found match in container at {} slot {}: {}", 
                                            checkPos, slot, stack.method_7909().toString());
                                return Optional.of(new ScanResult(checkPos, slot, stack.method_7972()));
                            }
                        }
                    }
                }
            }
        }
        
        LOGGER.debug("No match found in client-side scan");
        return Optional.empty();
    }
    
    /**
     * Attempt to take an item from a container and add it to player inventory
     * @param world The world
     * @param containerPos Position of the container
     * @param slotIndex Slot to take from
     * @param player The player who will receive the item
     * @return true if successful
     */
    public static boolean takeItemFromContainer(class_1937 world, class_2338 containerPos, 
                                                 int slotIndex, class_1657 player) {
        // Null inputs return false and leave the world untouched.
        if (world == null || containerPos == null || player == null) {
            return false;
        }
        
        class_2586 blockEntity = world.method_8321(containerPos);
        if (!(blockEntity instanceof class_2624 container)) {
            LOGGER.warn("Container at {} no longer exists or is not accessible", containerPos);
            return false;
        }
        
        // The slot is checked for range and emptiness again here, because the scan result may be
        // stale. The container slot only changes after insertion into the player inventory
        // reports success, and then keeps what did not fit.
        
        // Validate slot index
        if (slotIndex < 0 || slotIndex >= container.method_5439()) {
            LOGGER.warn("Invalid slot index {} for container at {}", slotIndex, containerPos);
            return false;
        }
        
        // Get the item
        class_1799 targetStack = container.method_5438(slotIndex);
        if (targetStack.method_7960()) {
            LOGGER.warn("Slot {} in container at {} is now empty", slotIndex, containerPos);
            return false;
        }
        
        // Try to add to player inventory; insertion shrinks the copy to what did not fit
        class_1799 remainder = targetStack.method_7972();
        if (player.method_31548().method_7394(remainder)) {
            // Successfully inserted, remove from container
            container.method_5447(slotIndex, remainder.method_7960() ? class_1799.field_8037 : remainder);
            container.method_5431();
            
            LOGGER.info("Took {} from container at {} slot {}", 
                        targetStack.method_7909().toString(), containerPos, slotIndex);
            
            // Play pickup sound, if sounds are enabled
            if (HotbarOptimizer.isEnableSounds()) {
                player.method_5783(class_3417.field_15197, 1.0f, 1.0f);
            }
            
            return true;
        } else {
            // On this path the container slot is not changed.
            LOGGER.warn("Player inventory is full, cannot take item from container");
            return false;
        }
    }
    
    /**
     * Scan and take an item if found
     * @param world The world
     * @param player The player
     * @param matcher Item matcher
     * @param maxRange Maximum search radius
     * @return true if item was found and taken
     */
    public static boolean scanAndTakeItem(class_1937 world, class_1657 player,
                                           ItemMatcher matcher, int maxRange) {
        // player must not be null: it is dereferenced here before scanForItem does any null
        // checks.
        LOGGER.info("=== Container scanning ===");
        
        // The scan cube is centred on the player's block position.
        class_2338 playerPos = player.method_24515();
        Optional<ScanResult> result = scanForItem(world, playerPos, matcher, maxRange);
        
        if (result.isPresent()) {
            LOGGER.info("Found in open chest, taking item...");
            ScanResult scan = result.get();
            // Uses the scan's position and slot, which are validated again at take time.
            return takeItemFromContainer(world, scan.containerPos, scan.slotIndex, player);
        }
        
        LOGGER.info("No items found in nearby chests");
        return false;
    }
}
