package com.cymerix.smart_sort.matcher.impl;

import com.cymerix.smart_sort.matcher.ItemMatcher;

/**
 * Item matcher that matches items belonging to a specific category.
 * The category is matched case-insensitively against the stack's string form.
 */
public class ItemMatcherCategory implements ItemMatcher {
    private final String category;
    private final int priority;
    private final boolean invert;
    
    /**
     * Constructor
     * @param category category identifier
     * @param priority rule priority
     * @param invert invert matching result
     */
    public ItemMatcherCategory(String category, int priority, boolean invert) {
        this.category = category;
        this.priority = priority;
        this.invert = invert;
    }
    
    @Override
    public boolean matches(Object stack) {
        if (stack == null) {
            // A null stack never matches, so with invert set it counts as a match.
            return false ^ invert;
        }
        
        try {
            String itemString = stack.toString().toLowerCase();
            // This is a substring test on lowercased text. Category "Ore" matches a stack whose
            // string holds "iron_ore" or "ores".
            boolean matches = itemString.contains(category.toLowerCase());
            
            return matches ^ invert;
        } catch (Exception e) {
            // A null category or a failing toString lands here and counts as no match, still
            // flipped by invert.
            return false ^ invert;
        }
    }
    
    @Override
    public int getPriority() {
        return priority;
    }
    
    @Override
    public String getDisplayName() {
        return category;
    }
}
