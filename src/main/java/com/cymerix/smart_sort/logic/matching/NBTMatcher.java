package com.cymerix.smart_sort.logic.matching;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Matcher for matching items based on NBT data.
 * Supports checking for presence of specific NBT keys and optionally their values.
 */
public class NBTMatcher implements ItemMatcher {
    private final String nbtKey;
    private final Map<String, String> params;
    private final int priority;

    /**
     * Constructor for NBT matcher.
     *
     * @param nbtKey The NBT key to check for
     * @param params Additional parameters for value matching
     * @param priority The priority of this matcher
     * @throws IllegalArgumentException if nbtKey is null or empty
     */
    public NBTMatcher(String nbtKey, Map<String, String> params, int priority) {
        if (nbtKey == null || nbtKey.isEmpty()) {
            throw new IllegalArgumentException("NBT key cannot be null or empty");
        }

        this.nbtKey = nbtKey;
        // Copies the map so later changes by the caller have no effect. Null becomes an empty map.
        this.params = params != null ? new HashMap<>(params) : new HashMap<>();
        this.priority = priority;
    }

    @Override
    public boolean matches(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        // Get the custom data NBT from the item stack
        class_9279 nbtComponent = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
        class_2487 nbt = nbtComponent.method_57461();

        // Check if the NBT is empty
        if (nbt.method_33133()) {
            // A stack with no data never matches, even when only key presence is asked for.
            return false;
        }

        // Check if the NBT key exists
        if (!nbt.method_10545(nbtKey)) {
            // All keys are looked up at the top level of the same compound. Param keys are not
            // nested under nbtKey.
            return false;
        }

        // If no additional parameters, just check for key existence
        if (params.isEmpty()) {
            // With no params this matcher only tests for the key's presence.
            return true;
        }

        // Check for value matches if parameters are specified
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String expectedValue = entry.getValue();

            // Check if the key exists
            if (!nbt.method_10545(key)) {
                // Every param must hold. One missing key or differing value fails the whole match.
                return false;
            }

            // Compare the value's string form
            String actualValue = nbt.method_10580(key).method_10714();

            // Exact, case-sensitive comparison, so expected values must be written exactly as this
            // string form renders them.
            if (!actualValue.equals(expectedValue)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public class_2561 getDisplayName() {
        return class_2561.method_43470("NBT: " + nbtKey);
    }

    /**
     * Gets the NBT key this matcher is configured to match.
     *
     * @return The NBT key string
     */
    public String getNbtKey() {
        return nbtKey;
    }

    /**
     * Gets the parameters for this matcher.
     *
     * @return A map of parameter keys and values
     */
    public Map<String, String> getParams() {
        // Returns a copy, so callers cannot alter the matcher's params.
        return new HashMap<>(params);
    }
}
