package com.cymerix.smart_sort.matcher.impl;

import com.cymerix.smart_sort.matcher.ItemMatcher;

/**
 * Item matcher that matches item IDs.
 * Example: "minecraft:diamond" matches diamond items.
 */
public class ItemMatcherItem implements ItemMatcher {
    private final String itemId;
    private final int priority;
    private final boolean invert;
    
    /**
     * Constructor
     * @param itemId item ID to match
     * @param priority rule priority
     * @param invert invert matching result
     */
    public ItemMatcherItem(String itemId, int priority, boolean invert) {
        this.itemId = itemId;
        this.priority = priority;
        this.invert = invert;
    }
    
    @Override
    public boolean matches(Object stack) {
        if (stack == null) {
            return false ^ invert;
        }
        
        // getMethod finds only public methods. A missing method, or one that throws, raises
        // ReflectiveOperationException and falls through to the toString check below.
        try {
            // Implementación con reflexión para preservar compatibilidad con la firma `Object`.
            // Intentamos obtener `itemStack.getItem().getRegistryName()` y compararlo con `itemId`.
            Object item = stack.getClass().getMethod("getItem").invoke(stack);
            // A stack whose item is null never matches.
            if (item == null) return false ^ invert;

            Object key = item.getClass().getMethod("getRegistryName").invoke(item);
            if (key == null) {
                // Fallback: comparar por toString del item si no puede obtener un ID
                boolean res = item.toString().contains(itemId);
                return res ^ invert;
            }

            String id = key.toString(); // e.g. minecraft:diamond
            // This accepts the exact id, or a suffix after a slash. itemId "diamond" matches
            // "minecraft:gems/diamond" but not "minecraft:diamond", because that has a colon, not
            // a slash.
            boolean result = id.equals(itemId) || id.endsWith("/" + itemId);
            return result ^ invert;
        } catch (ReflectiveOperationException e) {
            // Si por alguna razón falla la reflexión, hacer un último recurso razonable
            boolean res = stack.toString().contains(itemId);
            return res ^ invert;
        }
    }
    
    @Override
    public int getPriority() {
        return priority;
    }
    
    @Override
    public String getDisplayName() {
        return itemId;
    }
}
