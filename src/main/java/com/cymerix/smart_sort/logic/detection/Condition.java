package com.cymerix.smart_sort.logic.detection;

/**
 * Individual condition for context detection
 * Represents a single check to be performed
 */
public class Condition {
    /**
     * ContextDetector switches over every constant with no default branch, so adding a constant
     * requires a matching case there or that switch no longer compiles.
     */
    public enum ConditionType {
        HOLDING_ITEM,           // Checking what item player holds
        HOLDING_TAG,            // Checking if held item has a tag
        Y_LEVEL,                // Height in the world
        BIOME,                  // Current biome
        NEARBY_BLOCKS,          // Blocks in radius
        RECENT_ACTION,          // Last actions tracked
        TIME_OF_DAY,            // Day/Night
        DIMENSION,              // Current dimension
        HAS_EFFECT,             // Status effects
        INVENTORY_CONTAINS,     // Has item in inventory
        KEYBIND_PRESSED,        // Keybind activation
        MOD_LOADED,             // Mod detection
        HEALTH_PERCENTAGE,      // Health constraints
        ARMOR_VALUE,            // Armor value
    }
    
    /**
     * String comparisons support only EQUALS, CONTAINS and NOT_EQUALS; numeric ones support all
     * except CONTAINS. An unsupported operator evaluates to false.
     */
    public enum Operator {
        EQUALS,
        CONTAINS,
        GREATER_THAN,
        LESS_THAN,
        GREATER_OR_EQUAL,
        LESS_OR_EQUAL,
        NOT_EQUALS,
    }
    
    private ConditionType type;
    private String value;           // Item/Block/etc ID or value to compare
    private Operator operator;      // How to compare
    /**
     * When null, ContextDetector uses a window of 10000.
     */
    private Integer timeWindow;     // For RECENT_ACTION
    /**
     * When null, ContextDetector uses a radius of 5.
     */
    private Integer radius;         // For NEARBY_BLOCKS
    
    /**
     * type and value start as null; evaluating such a condition throws inside evaluateCondition,
     * which turns it into false.
     */
    public Condition() {
        this.operator = Operator.EQUALS;
    }
    
    public Condition(ConditionType type, String value, Operator operator) {
        this.type = type;
        this.value = value;
        // Only this constructor maps a null operator to EQUALS; setOperator stores null as given,
        // and a null operator then makes evaluation return false.
        this.operator = operator != null ? operator : Operator.EQUALS;
    }
    
    // Getters and Setters
    public ConditionType getType() {
        return type;
    }
    
    public void setType(ConditionType type) {
        this.type = type;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public Operator getOperator() {
        return operator;
    }
    
    public void setOperator(Operator operator) {
        this.operator = operator;
    }
    
    public Integer getTimeWindow() {
        return timeWindow;
    }
    
    public void setTimeWindow(Integer timeWindow) {
        this.timeWindow = timeWindow;
    }
    
    public Integer getRadius() {
        return radius;
    }
    
    public void setRadius(Integer radius) {
        this.radius = radius;
    }
}
