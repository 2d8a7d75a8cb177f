package com.cymerix.smart_sort.logic.matching;

import com.cymerix.smart_sort.logic.profile.SlotPreference;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

/**
 * Interface for matching items based on various criteria.
 */
public interface ItemMatcher {
    /**
     * Checks if the given item stack matches the criteria of this matcher.
     *
     * @param stack The item stack to check
     * @return true if the item matches, false otherwise
     */
    boolean matches(class_1799 stack);

    /**
     * Gets the priority of this matcher.
     *
     * @return The priority value
     */
    int getPriority();

    /**
     * Gets a display name for this matcher for UI purposes.
     *
     * @return The display name as a Text component
     */
    class_2561 getDisplayName();

    /**
     * Creates an ItemMatcher from a MatcherConfig.
     *
     * @param config The matcher configuration
     * @return A new ItemMatcher instance
     * @throws IllegalArgumentException if the config type is unknown
     */
    static ItemMatcher fromConfig(SlotPreference.MatcherConfig config) {
        // Rejects null input up front. Invalid values are rejected by each matcher's constructor,
        // also with IllegalArgumentException.
        if (config == null || config.getType() == null) {
            throw new IllegalArgumentException("MatcherConfig and type cannot be null");
        }

        ItemMatcher matcher;
        // The type is upper-cased, so "tag" and "Tag" both select TAG. Value and priority are
        // passed through unchanged.
        switch (config.getType().toUpperCase()) {
            case "ITEM":
                matcher = new ItemMatcherImpl(config.getValue(), config.getPriority());
                break;
            case "TAG":
                matcher = new TagMatcher(config.getValue(), config.getPriority());
                break;
            case "CATEGORY":
                matcher = new CategoryMatcher(config.getValue(), config.getPriority());
                break;
            case "NBT":
                // Only the NBT matcher takes the extra params. All other types ignore them.
                matcher = new NBTMatcher(config.getValue(), config.getParams(), config.getPriority());
                break;
            case "STATISTIC":
                matcher = new StatisticMatcher(config.getValue(), config.getPriority());
                break;
            default:
                throw new IllegalArgumentException("Unknown matcher type: " + config.getType());
        }

        return matcher;
    }
}
