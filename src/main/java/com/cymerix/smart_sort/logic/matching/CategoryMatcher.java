package com.cymerix.smart_sort.logic.matching;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Item matcher that matches items by automatic category detection.
 * Categories are detected based on item name patterns and data components.
 */
public class CategoryMatcher implements ItemMatcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    private final Category category;
    private final int priority;

    /**
     * Categories that can be automatically detected.
     */
    public enum Category {
        FOOD,
        TOOL,
        WEAPON,
        RANGED,
        ARMOR,
        BLOCK,
        REDSTONE,
        MAGIC,
        POTION,
        MISC
    }

    /**
     * Creates a CategoryMatcher with the specified category name.
     *
     * @param categoryName The category name (e.g., "FOOD", "TOOL", "WEAPON")
     * @param priority The priority for this matcher
     * @throws IllegalArgumentException if categoryName is null or empty, or invalid category
     */
    public CategoryMatcher(String categoryName, int priority) {
        // A null name is rejected here; the catch below handles names that are not enum constants.
        if (categoryName == null || categoryName.isEmpty()) {
            throw new IllegalArgumentException("Category name cannot be null or empty");
        }

        try {
            // Upper-casing makes the name case-insensitive, so "food" and "Food" both select FOOD.
            this.category = Category.valueOf(categoryName.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Replaces the message from valueOf with the list of valid names, which must be kept
            // in step with the enum. The original exception is not chained.
            throw new IllegalArgumentException("Unknown category: " + categoryName +
                ". Valid categories: FOOD, TOOL, WEAPON, RANGED, ARMOR, BLOCK, REDSTONE, MAGIC, POTION, MISC");
        }
        this.priority = priority;
    }

    @Override
    public boolean matches(class_1799 stack) {
        // Null or empty stacks never match, not even a MISC matcher, although resolveCategory
        // reports MISC for them.
        if (stack == null || stack.method_7960()) {
            LOGGER.debug("CategoryMatcher: Stack is null or empty");
            return false;
        }

        // Resolution is static and shared, so every matcher of any category classifies a given
        // item the same way.
        Category foundCategory = resolveCategory(stack);
        boolean matches = foundCategory == this.category;
        
        LOGGER.debug("CategoryMatcher: Item {} - Looking for {}, Found {}, Match: {}", 
            stack.method_7909().toString(), this.category, foundCategory, matches);
        
        return matches;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public class_2561 getDisplayName() {
        return class_2561.method_43470("Category: " + category.name());
    }

    /**
     * Resolves the category of an item based on name patterns and components.
     * This method is made static so it can be used by other classes.
     *
     * @param stack The item stack to analyze
     * @return The detected category
     */
    public static Category resolveCategory(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return Category.MISC;
        }

        class_1792 item = stack.method_7909();
        // All name checks below are substring tests on this lower-cased string, so the order of
        // the checks settles overlaps.
        String itemName = item.toString().toLowerCase();

        // Food component takes precedence over everything else
        if (stack.method_57826(class_9334.field_50075)) {
            return Category.FOOD;
        }

        // Armor pieces
        if (itemName.contains("helmet") || itemName.contains("chestplate") ||
            itemName.contains("leggings") || itemName.contains("boots") ||
            itemName.contains("elytra")) {
            return Category.ARMOR;
        }

        // Tools
        if (stack.method_57826(class_9334.field_50072)) {
            // "pickaxe" contains "axe", hence the exclusion. Without it a pickaxe would become
            // WEAPON.
            if (itemName.contains("sword") || (itemName.contains("axe") && !itemName.contains("pickaxe"))) {
                return Category.WEAPON;
            } else if (itemName.contains("bow") || itemName.contains("crossbow") ||
                       itemName.contains("trident")) {
                return Category.RANGED;
            } else if (itemName.contains("pickaxe") || itemName.contains("shovel") ||
                       itemName.contains("hoe") || itemName.contains("shears")) {
                return Category.TOOL;
            }
            // Items with the component that match none of the names above still count as TOOL.
            return Category.TOOL;
        }

        // Potions
        if (itemName.contains("potion") || itemName.contains("splash") ||
            itemName.contains("lingering")) {
            return Category.POTION;
        }

        // Redstone items
        if (itemName.contains("redstone") || itemName.contains("repeater") ||
            itemName.contains("comparator") || itemName.contains("piston") ||
            itemName.contains("observer") || itemName.contains("hopper")) {
            return Category.REDSTONE;
        }

        // Magic items
        if (itemName.contains("enchanted") || itemName.contains("book")) {
            return Category.MAGIC;
        }

        // Blocks
        if (item.method_57347().method_57832(class_9334.field_49623)) {
            return Category.BLOCK;
        }

        return Category.MISC;
    }

    /**
     * Gets the category of this matcher.
     *
     * @return The matcher's category
     */
    public Category getCategory() {
        return category;
    }
}
