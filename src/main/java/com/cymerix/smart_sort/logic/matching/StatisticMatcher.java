package com.cymerix.smart_sort.logic.matching;

import com.cymerix.smart_sort.logic.persistence.PlayerDataTracker;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Item matcher that matches items based on player statistics.
 * Works with PlayerDataTracker to make context-aware sorting decisions.
 */
public class StatisticMatcher implements ItemMatcher {
    private final StatisticType type;
    private final int priority;

    /**
     * Statistic types that can be matched.
     */
    public enum StatisticType {
        LAST_USED,          // Most recently used item
        MOST_USED,          // Most frequently used item
        HIGHEST_TIER,       // Highest tier item in inventory
        INVENTORY_MOST_NUMEROUS_BLOCK  // Most numerous block type
    }

    /**
     * Creates a StatisticMatcher with the specified statistic type.
     *
     * @param typeName The statistic type name (e.g., "LAST_USED", "MOST_USED")
     * @param priority The priority for this matcher
     * @throws IllegalArgumentException if typeName is null or empty, or invalid type
     */
    public StatisticMatcher(String typeName, int priority) {
        if (typeName == null || typeName.isEmpty()) {
            throw new IllegalArgumentException("Statistic type cannot be null or empty");
        }

        try {
            // Upper-casing makes the type name case-insensitive.
            this.type = StatisticType.valueOf(typeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown statistic type: " + typeName +
                ". Valid types: LAST_USED, MOST_USED, HIGHEST_TIER, INVENTORY_MOST_NUMEROUS_BLOCK");
        }
        this.priority = priority;
    }

    @Override
    public boolean matches(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        // The switch covers every constant, so a new StatisticType needs a case here or this will
        // not compile.
        return switch (type) {
            case LAST_USED -> checkLastUsed(stack);
            case MOST_USED -> checkMostUsed(stack);
            case HIGHEST_TIER -> checkHighestTier(stack);
            case INVENTORY_MOST_NUMEROUS_BLOCK -> checkMostNumerous(stack);
        };
    }

    /**
     * Checks if the item is the last used item.
     *
     * @param stack The item stack to check
     * @return true if this is the last used item
     */
    private boolean checkLastUsed(class_1799 stack) {
        class_1792 item = stack.method_7909();
        class_1792 lastUsed = PlayerDataTracker.getLastUsedItem();
        // If the tracker has no last-used item, equals(null) is false and no stack matches.
        return item.equals(lastUsed);
    }

    /**
     * Checks if the item is the most used item.
     *
     * @param stack The item stack to check
     * @return true if this is the most used item
     */
    private boolean checkMostUsed(class_1799 stack) {
        class_1792 item = stack.method_7909();
        class_1792 mostUsed = PlayerDataTracker.getMostUsedItem();
        // As with last-used, no stack matches when the tracker reports no most-used item.
        return item.equals(mostUsed);
    }

    /**
     * Checks if the item is of the highest tier, judged by its name.
     *
     * @param stack The item stack to check
     * @return true for netherite items, or for diamond items when no netherite is in the inventory
     */
    private boolean checkHighestTier(class_1799 stack) {
        // Uses the registry path without the namespace, unlike CategoryMatcher, which reads the
        // item's toString.
        String itemName = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        
        // Any item whose path contains "netherite" matches regardless of kind, so a netherite hoe
        // ranks as high as a netherite sword.
        if (itemName.contains("netherite")) {
            return true;
        }
        
        // Diamond items qualify only while the tracker reports no netherite in the inventory. The
        // tracker is asked once per diamond stack.
        if (itemName.contains("diamond")) {
            // Check if no netherite item exists in inventory
            return !PlayerDataTracker.hasItemInInventory("netherite");
        }
        
        return false;
    }

    /**
     * Checks if the item is the most numerous block type in inventory.
     *
     * @param stack The item stack to check
     * @return true if this item is the block item with the largest total count in the client
     *         player's inventory
     */
    private boolean checkMostNumerous(class_1799 stack) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return false;
        }

        // Counts are summed over all slots; on a tie, whichever block the map yields first wins.
        class_1661 inventory = client.field_1724.method_31548();
        Map<class_1792, Integer> blockCounts = new HashMap<>();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 invStack = inventory.method_5438(i);
            if (CategoryMatcher.resolveCategory(invStack) == CategoryMatcher.Category.BLOCK) {
                blockCounts.merge(invStack.method_7909(), invStack.method_7947(), Integer::sum);
            }
        }

        return blockCounts.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(entry -> entry.getKey() == stack.method_7909())
                .orElse(false);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public class_2561 getDisplayName() {
        return class_2561.method_43470("Statistic: " + type.name());
    }

    /**
     * Gets the statistic type of this matcher.
     *
     * @return The matcher's statistic type
     */
    public StatisticType getType() {
        return type;
    }
}
