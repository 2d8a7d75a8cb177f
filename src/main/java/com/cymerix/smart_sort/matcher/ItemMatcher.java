package com.cymerix.smart_sort.matcher;

import com.cymerix.smart_sort.config.MatcherConfig;
import com.cymerix.smart_sort.matcher.impl.ItemMatcherCategory;
import com.cymerix.smart_sort.matcher.impl.ItemMatcherItem;
import com.cymerix.smart_sort.matcher.impl.ItemMatcherTag;

/**
 * Interface for item matching strategies.
 * Delegates to specific implementations (Item, Tag, Category).
 */
public interface ItemMatcher {
    /**
     * Check if item stack matches this matcher
     * @param stack ItemStack to check
     * @return true if matches
     */
    boolean matches(Object stack);
    
    /**
     * Get priority for this matcher
     * @return priority value
     */
    int getPriority();
    
    /**
     * Get matcher display name
     * @return name for UI
     */
    String getDisplayName();
    
    /**
     * Create matcher from config
     * @param config matcher configuration
     * @return ItemMatcher instance
     */
    static ItemMatcher fromConfig(MatcherConfig config) {
        // Every type receives the same value, priority and invert arguments in the same order. A
        // type enum without a case here throws IllegalArgumentException. A null type enum throws
        // NullPointerException from the switch itself, before any case is reached.
        switch (config.getTypeEnum()) {
            case ITEM:
                return new ItemMatcherItem(config.getValue(), config.getPriority(), config.isInvert());
            case TAG:
                return new ItemMatcherTag(config.getValue(), config.getPriority(), config.isInvert());
            case CATEGORY:
                return new ItemMatcherCategory(config.getValue(), config.getPriority(), config.isInvert());
            default:
                throw new IllegalArgumentException("Unknown matcher type: " + config.getType());
        }
    }
}
