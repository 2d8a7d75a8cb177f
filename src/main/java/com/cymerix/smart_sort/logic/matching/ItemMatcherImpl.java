package com.cymerix.smart_sort.logic.matching;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Item matcher that matches items by their item ID.
 * Supports exact match with the item ID (e.g., minecraft:netherite_sword).
 */
public class ItemMatcherImpl implements ItemMatcher {
    private final String itemId;
    private final int priority;
    /**
     * Parsed once in the constructor, so matches only compares identifiers.
     */
    private final class_2960 identifier;

    /**
     * Creates an ItemMatcherImpl with the specified item ID.
     *
     * @param itemId The item ID (e.g., "minecraft:netherite_sword")
     * @param priority The priority for this matcher
     * @throws IllegalArgumentException if itemId is null or invalid
     */
    public ItemMatcherImpl(String itemId, int priority) {
        if (itemId == null || itemId.isEmpty()) {
            throw new IllegalArgumentException("Item ID cannot be null or empty");
        }

        this.itemId = itemId;
        this.priority = priority;

        // The catch also catches the exception thrown for a null parse result and rewraps it as
        // "Invalid item ID", keeping it as the cause.
        try {
            this.identifier = class_2960.method_12829(itemId);
            if (this.identifier == null) {
                throw new IllegalArgumentException("Invalid item ID format: " + itemId);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid item ID: " + itemId, e);
        }
    }

    /**
     * Only the item type is compared. Count and any other stack data play no part.
     */
    @Override
    public boolean matches(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        // Get the identifier of the item in the stack
        class_2960 stackId = class_7923.field_41178.method_10221(stack.method_7909());
        
        // Check for exact match - only match if it's the exact item type
        return stackId.equals(identifier);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public class_2561 getDisplayName() {
        // Shows the ID string exactly as configured, not its parsed form.
        return class_2561.method_43470(itemId);
    }

    /**
     * Gets the item ID this matcher is configured to match.
     *
     * @return The item ID string
     */
    public String getItemId() {
        return itemId;
    }
}
