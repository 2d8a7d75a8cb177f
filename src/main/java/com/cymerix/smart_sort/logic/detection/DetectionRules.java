package com.cymerix.smart_sort.logic.detection;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced detection rules with all_of/any_of logic.
 * Determines when a preset should auto-activate based on player context.
 */
public class DetectionRules {
    private List<Condition> allOf;      // All conditions must be true (AND logic)
    private List<Condition> anyOf;      // At least one must be true (OR logic)
    private float confidenceThreshold;  // 0.0-1.0, for partial matching
    private int cooldownTicks;          // Ticks before re-triggering same preset
    
    /**
     * Defaults are a 0.7 threshold and a 40-tick cooldown.
     */
    public DetectionRules() {
        this.allOf = new ArrayList<>();
        this.anyOf = new ArrayList<>();
        this.confidenceThreshold = 0.7f;
        this.cooldownTicks = 40; // 2 seconds at 20 TPS
    }
    
    /**
     * Unlike the setters, this stores threshold and cooldown without range checks.
     */
    public DetectionRules(List<Condition> allOf, List<Condition> anyOf, float confidenceThreshold, int cooldownTicks) {
        // Lists are copied and null becomes empty, so getAllOf and getAnyOf never return null,
        // which calculateConfidence relies on.
        this.allOf = allOf != null ? new ArrayList<>(allOf) : new ArrayList<>();
        this.anyOf = anyOf != null ? new ArrayList<>(anyOf) : new ArrayList<>();
        this.confidenceThreshold = confidenceThreshold;
        this.cooldownTicks = cooldownTicks;
    }
    
    // Getters and Setters
    public List<Condition> getAllOf() {
        // Returns the internal list itself; changes to it change these rules.
        return allOf;
    }
    
    public void setAllOf(List<Condition> allOf) {
        this.allOf = allOf != null ? new ArrayList<>(allOf) : new ArrayList<>();
    }
    
    public List<Condition> getAnyOf() {
        return anyOf;
    }
    
    public void setAnyOf(List<Condition> anyOf) {
        this.anyOf = anyOf != null ? new ArrayList<>(anyOf) : new ArrayList<>();
    }
    
    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }
    
    public void setConfidenceThreshold(float confidenceThreshold) {
        // Both bounds are inclusive, so 0.0 and 1.0 are accepted.
        if (confidenceThreshold < 0.0f || confidenceThreshold > 1.0f) {
            throw new IllegalArgumentException("Confidence threshold must be between 0.0 and 1.0");
        }
        this.confidenceThreshold = confidenceThreshold;
    }
    
    public int getCooldownTicks() {
        return cooldownTicks;
    }
    
    public void setCooldownTicks(int cooldownTicks) {
        if (cooldownTicks < 0) {
            throw new IllegalArgumentException("Cooldown ticks cannot be negative");
        }
        this.cooldownTicks = cooldownTicks;
    }
}
