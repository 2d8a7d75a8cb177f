package com.cymerix.smart_sort.config;

/**
 * Matcher configuration for the com.cymerix.smart_sort.matcher API
 * Simple serializable POJO
 */
public class MatcherConfig {
    /**
     * Matcher types that com.cymerix.smart_sort.matcher.ItemMatcher.fromConfig can build.
     */
    public enum MatcherType {
        ITEM,
        TAG,
        CATEGORY
    }

    private String type;
    private String value;
    private int priority;
    private boolean invert;

    public MatcherConfig() {
        this.priority = 1;
    }

    public MatcherConfig(String type, String value, int priority, boolean invert) {
        this.type = type;
        this.value = value;
        this.priority = priority;
        this.invert = invert;
    }

    // Getters and setters
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    /**
     * The type as an enum, upper-cased first; null for a null type.
     */
    public MatcherType getTypeEnum() {
        return type != null ? MatcherType.valueOf(type.toUpperCase()) : null;
    }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }

    public boolean isInvert() { return invert; }
    public void setInvert(boolean invert) { this.invert = invert; }
}
