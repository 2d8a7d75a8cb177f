package com.cymerix.smart_sort.logic.matching;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Item matcher that matches items by vanilla tags.
 * The matcher checks tag membership of an item without expanding the tag into a list of items.
 */
public class TagMatcher implements ItemMatcher {
    private final String tagString;
    private final int priority;
    /**
     * Built once in the constructor, so matches does no parsing.
     */
    private final class_6862<class_1792> tagKey;

    /**
     * Creates a TagMatcher with the specified tag string.
     * The tag key is created once at initialization.
     *
     * @param tagString The tag string (e.g., "#minecraft:swords" or "minecraft:swords")
     * @param priority The priority for this matcher
     * @throws IllegalArgumentException if tagString is null or invalid
     */
    public TagMatcher(String tagString, int priority) {
        if (tagString == null || tagString.isEmpty()) {
            throw new IllegalArgumentException("Tag string cannot be null or empty");
        }

        // Kept verbatim, including any leading "#", for the display name.
        this.tagString = tagString;
        this.priority = priority;

        // Handle both formats: "#minecraft:swords" and "minecraft:swords"
        String cleanTag = tagString.startsWith("#") ? tagString.substring(1) : tagString;

        // Strips one leading "#" before parsing: "#minecraft:swords" becomes "minecraft:swords".
        // The catch also catches the null-format exception and rewraps it as "Invalid tag",
        // keeping it as the cause.
        try {
            class_2960 tagId = class_2960.method_12829(cleanTag);
            if (tagId == null) {
                throw new IllegalArgumentException("Invalid tag format: " + tagString);
            }
            
            // Create the tag key for querying
            this.tagKey = class_6862.method_40092(class_7924.field_41197, tagId);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid tag: " + tagString, e);
        }
    }

    @Override
    public boolean matches(class_1799 stack) {
        // Null or empty stacks never match, whatever the tag.
        if (stack == null || stack.method_7960()) {
            return false;
        }

        // Check if the item is in the tag without expanding the tag
        return stack.method_31573(tagKey);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public class_2561 getDisplayName() {
        // Shows the tag string exactly as configured, with or without "#".
        return class_2561.method_43470(tagString);
    }

    /**
     * Gets the tag key for this matcher.
     *
     * @return The tag key
     */
    public class_6862<class_1792> getTagKey() {
        return tagKey;
    }

}
