/*
 * Describes what should occupy one inventory slot: an index from 0 to 40, a list of matcher
 * configs each with type, value, priority, params and count, a strict flag, a fallback strategy
 * string and a desired stack count. The setters for index, desired count and matcher count enforce
 * their ranges by throwing IllegalArgumentException, but the constructors and JSON loading assign
 * fields directly. getSlotType maps the index onto the hotbar, main, armor and offhand bands for
 * the UI.
 */
package com.cymerix.smart_sort.logic.profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration for a single profile slot.
 * Supports all inventory slots (0-40) including armor and offhand.
 */
public class SlotPreference {
    private int slotIndex; // 0-40 (0-8=hotbar, 9-35=main, 36-39=armor, 40=offhand)
    private List<MatcherConfig> preferredItems;
    private boolean strict;
    private String fallbackStrategy; // defaults to "KEEP_CURRENT"
    private int desiredCount;
    
    /**
     * Leaves slotIndex at 0, the first slot, until it is set.
     */
    public SlotPreference() {
        this.preferredItems = new ArrayList<>();
        this.strict = false;
        this.fallbackStrategy = "KEEP_CURRENT";
        this.desiredCount = 64;
    }
    
    /**
     * slotIndex is stored without the setter's range check; a null list or strategy becomes an
     * empty list or KEEP_CURRENT.
     */
    public SlotPreference(int slotIndex, List<MatcherConfig> preferredItems, boolean strict, String fallbackStrategy) {
        this.slotIndex = slotIndex;
        this.preferredItems = preferredItems != null ? new ArrayList<>(preferredItems) : new ArrayList<>();
        this.strict = strict;
        this.fallbackStrategy = fallbackStrategy != null ? fallbackStrategy : "KEEP_CURRENT";
        this.desiredCount = 64;
    }
    
    // Getters and setters
    public int getSlotIndex() { return slotIndex; }
    public void setSlotIndex(int slotIndex) { 
        if (slotIndex < 0 || slotIndex > 40) {
            throw new IllegalArgumentException("Slot index must be between 0 and 40 (0-8: hotbar, 9-35: main, 36-39: armor, 40: offhand)");
        }
        this.slotIndex = slotIndex; 
    }
    
    public int getDesiredCount() { return desiredCount; }
    public void setDesiredCount(int desiredCount) {
        if (desiredCount < 1 || desiredCount > 64) {
            throw new IllegalArgumentException("Desired count must be between 1 and 64");
        }
        this.desiredCount = desiredCount;
    }
    
    /**
     * Get slot type for UI categorization
     */
    public String getSlotType() {
        // Bands are checked upward, e.g. 36 passes the 8 and 35 checks and returns armor; any
        // index above 39 returns offhand and a negative one returns hotbar.
        if (slotIndex <= 8) return "hotbar";
        if (slotIndex <= 35) return "main";
        if (slotIndex <= 39) return "armor";
        return "offhand";
    }
    
    public List<MatcherConfig> getPreferredItems() { return preferredItems; }
    public void setPreferredItems(List<MatcherConfig> preferredItems) {
        this.preferredItems = preferredItems != null ? new ArrayList<>(preferredItems) : new ArrayList<>();
    }
    
    public boolean isStrict() { return strict; }
    public void setStrict(boolean strict) { this.strict = strict; }
    
    public String getFallbackStrategy() { return fallbackStrategy; }
    /**
     * Unlike the constructors, this accepts null and does not restore KEEP_CURRENT.
     */
    public void setFallbackStrategy(String fallbackStrategy) { this.fallbackStrategy = fallbackStrategy; }
    
    /**
     * Matcher configuration within a slot preference
     */
    public static class MatcherConfig {
        /**
         * type and value must both be non-empty for ProfileValidator to accept the owning slot.
         */
        private String type;
        private String value;
        private int priority;
        private Map<String, String> params;
        private int count; // How many of this specific matcher
        
        /**
         * Defaults priority to 1 and count to 64, so JSON that omits these fields keeps those
         * values.
         */
        public MatcherConfig() {
            this.priority = 1;
            this.params = new HashMap<>();
            this.count = 64;
        }
        
        public MatcherConfig(String type, String value, int priority) {
            this.type = type;
            this.value = value;
            this.priority = priority;
            this.params = new HashMap<>();
            this.count = 64;
        }
        
        // Getters and setters
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        
        public int getPriority() { return priority; }
        public void setPriority(int priority) { this.priority = priority; }
        
        public Map<String, String> getParams() { return params; }
        public void setParams(Map<String, String> params) { 
            this.params = params != null ? new HashMap<>(params) : new HashMap<>(); 
        }
        
        public int getCount() { return count; }
        /**
         * The 1 to 64 range matches the slot's desired count; 0 or 65 throws.
         */
        public void setCount(int count) {
            if (count < 1 || count > 64) {
                throw new IllegalArgumentException("Count must be between 1 and 64");
            }
            this.count = count;
        }
    }
}
