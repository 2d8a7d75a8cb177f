package com.cymerix.smart_sort.matcher.impl;

import com.cymerix.smart_sort.logic.matching.TagMatcher;
import com.cymerix.smart_sort.matcher.ItemMatcher;

import net.minecraft.class_1799;

/**
 * Item matcher that matches items with a specific tag.
 */
public class ItemMatcherTag implements ItemMatcher {
    private final String tagId;
    private final int priority;
    private final boolean invert;
    
    /**
     * Constructor
     * @param tagId tag identifier (with or without # prefix)
     * @param priority rule priority
     * @param invert invert matching result
     */
    public ItemMatcherTag(String tagId, int priority, boolean invert) {
        this.tagId = tagId;
        this.priority = priority;
        this.invert = invert;
    }
    
    @Override
    public boolean matches(Object stack) {
        if (stack == null) {
            return false ^ invert;
        }
        
        try {
            // Heurística basada en `toString()`, con y sin el prefijo '#'.
            String s = stack.toString();
            // tagId "#c:ingots" is tried as written and as "c:ingots". replaceFirst takes a regex,
            // but '#' is plain there, so only the first hash is dropped. A game stack is then looked
            // up in the tag itself; a tag id that does not parse throws into the fallback below.
            boolean res = s.contains(tagId) || s.contains(tagId.replaceFirst("#", ""))
                    || stack instanceof class_1799 itemStack && new TagMatcher(tagId, priority).matches(itemStack);
            return res ^ invert;
        } catch (Exception e) {
            // Si algo falla, hacer un fallback sobre toString()
            String s = stack.toString();
            // This repeats only the first test. If toString throws again here, the exception
            // leaves matches uncaught.
            boolean res = s.contains(tagId);
            return res ^ invert;
        }
    }
    
    @Override
    public int getPriority() {
        return priority;
    }
    
    @Override
    public String getDisplayName() {
        return tagId;
    }
}
