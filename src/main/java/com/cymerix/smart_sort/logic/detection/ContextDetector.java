/*
 * Decides whether a player's current situation matches detection conditions and scores whole rule
 * sets. evaluateCondition sends each Condition by its type to a private check. Each check reads
 * one source: the held stack, the player's position, effects, inventory, health or armor; the
 * world's biome, time or dimension; the client's key bindings; the loaded mods; or
 * PlayerDataTracker's action log. Most checks then compare through compareValues or
 * compareNumeric. calculateConfidence runs evaluateCondition over a DetectionRules' allOf and
 * anyOf lists and turns the results into a fraction from 0 to 1.
 */
package com.cymerix.smart_sort.logic.detection;

import com.cymerix.smart_sort.logic.persistence.PlayerDataTracker;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Advanced Context Detector for multi-criteria pattern matching
 * 
 * Evaluates complex rules combining:
 * - Held items and tags
 * - Player state (health, armor, effects)
 * - World conditions (biome, time, dimension, Y-level)
 * - Nearby blocks and environment
 * - Recent player actions
 * - Inventory contents
 * - Mod availability
 */
public class ContextDetector {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    
    /**
     * Evaluate a single detection condition
     * 
     * @param condition Condition to evaluate
     * @param player Current player
     * @param world Current world
     * @return true if the condition matches; false on null input or evaluation error
     */
    public static boolean evaluateCondition(Condition condition, class_1657 player, class_1937 world) {
        // Null inputs give false instead of throwing, so calculateConfidence counts a missing
        // player or world as an unmet condition.
        if (condition == null || player == null || world == null) {
            return false;
        }
        
        // Any exception from a check is caught below, logged and returned as false. Examples are a
        // null type reaching the switch, or a null value reaching startsWith or toUpperCase. One
        // broken condition therefore cannot abort a whole rule evaluation.
        try {
            return switch (condition.getType()) {
                case HOLDING_ITEM -> checkHoldingItem(condition, player);
                case HOLDING_TAG -> checkHoldingTag(condition, player);
                case Y_LEVEL -> checkYLevel(condition, player);
                case BIOME -> checkBiome(condition, player, world);
                case NEARBY_BLOCKS -> checkNearbyBlocks(condition, player, world);
                case RECENT_ACTION -> checkRecentAction(condition);
                case TIME_OF_DAY -> checkTimeOfDay(condition, world);
                case DIMENSION -> checkDimension(condition, world);
                case HAS_EFFECT -> checkHasEffect(condition, player);
                case INVENTORY_CONTAINS -> checkInventoryContains(condition, player);
                case KEYBIND_PRESSED -> checkKeybindPressed(condition);
                case MOD_LOADED -> checkModLoaded(condition);
                case HEALTH_PERCENTAGE -> checkHealthPercentage(condition, player);
                case ARMOR_VALUE -> checkArmorValue(condition, player);
            };
        } catch (Exception e) {
            LOGGER.error("Error evaluating condition: {}", condition.getType(), e);
            return false;
        }
    }
    
    /**
     * Check if player is holding a specific item
     */
    private static boolean checkHoldingItem(Condition condition, class_1657 player) {
        class_1799 mainHand = player.method_6047();
        if (mainHand.method_7960()) {
            return false;
        }
        
        // The registry id string, such as "minecraft:diamond_pickaxe", is the compared value.
        // EQUALS needs the full namespaced id, while CONTAINS also accepts a fragment such as
        // "pickaxe".
        String itemId = class_7923.field_41178.method_10221(mainHand.method_7909()).toString();
        return compareValues(itemId, condition.getValue(), condition.getOperator());
    }
    
    /**
     * Check if held item has a specific tag
     */
    private static boolean checkHoldingTag(Condition condition, class_1657 player) {
        class_1799 mainHand = player.method_6047();
        if (mainHand.method_7960()) {
            return false;
        }
        
        // Strip # prefix if present
        String tagValue = condition.getValue();
        // Both "#minecraft:logs" and "minecraft:logs" therefore name the same tag. This check
        // ignores the operator and only tests tag membership.
        if (tagValue.startsWith("#")) {
            tagValue = tagValue.substring(1);
        }
        
        // Check if item has the specified tag
        class_2960 tagId = class_2960.method_12829(tagValue);
        // A null parse result means the value is not a usable id, so the check fails instead of
        // building a tag key.
        if (tagId == null) {
            return false;
        }
        
        class_6862<class_1792> tagKey = class_6862.method_40092(class_7924.field_41197, tagId);
        return mainHand.method_31573(tagKey);
    }
    
    /**
     * Check player's Y level (height)
     */
    private static boolean checkYLevel(Condition condition, class_1657 player) {
        double yLevel = player.method_23318();
        try {
            // The value is parsed on every call. For example, a player at y 62.5 against "64" with
            // LESS_THAN gives true. Text that is not a number is logged and gives false.
            double targetY = Double.parseDouble(condition.getValue());
            return compareNumeric(yLevel, targetY, condition.getOperator());
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid Y level value: {}", condition.getValue());
            return false;
        }
    }
    
    /**
     * Check current biome
     */
    private static boolean checkBiome(Condition condition, class_1657 player, class_1937 world) {
        class_2338 pos = player.method_24515();
        class_6880<class_1959> biomeEntry = world.method_23753(pos);
        class_2960 biomeId = world.method_30349()
            .method_30530(class_7924.field_41236)
            .method_10221(biomeEntry.comp_349());
        
        if (biomeId == null) {
            return false;
        }
        
        return compareValues(biomeId.toString(), condition.getValue(), condition.getOperator());
    }
    
    /**
     * Check blocks within radius
     */
    private static boolean checkNearbyBlocks(Condition condition, class_1657 player, class_1937 world) {
        class_2338 playerPos = player.method_24515();
        // The default radius of 5 scans an 11×11×11 cube of 1331 positions, and the cost grows
        // with the cube of the radius: radius 10 means 9261 lookups. The loop stops at the first
        // match. The operator is ignored, and only exact id equality counts.
        int radius = condition.getRadius() != null ? condition.getRadius() : 5;
        
        class_2960 targetBlockId = class_2960.method_12829(condition.getValue());
        if (targetBlockId == null) {
            return false;
        }
        
        // Scan radius for target block
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(checkPos).method_26204());
                    
                    if (blockId.equals(targetBlockId)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Check recent player actions (tracked via PlayerDataTracker)
     */
    private static boolean checkRecentAction(Condition condition) {
        // When no window is set, 10000 is passed, in whatever units
        // PlayerDataTracker.getRecentActions uses. The operator is ignored; any logged action
        // within the window makes this true.
        int timeWindow = condition.getTimeWindow() != null ? condition.getTimeWindow() : 10000;
        
        List<PlayerDataTracker.ActionLog> actions = 
            PlayerDataTracker.getRecentActions(condition.getValue(), timeWindow);
        
        return !actions.isEmpty();
    }
    
    /**
     * Check time of day (Day/Night)
     */
    private static boolean checkTimeOfDay(Condition condition, class_1937 world) {
        // The remainder maps the running world time into one 24000-tick cycle. 0–12999 counts as
        // day and everything else as night, so 37000 becomes 13000, which is night. A negative
        // remainder also falls outside the day range and counts as night.
        long timeOfDay = world.method_8532() % 24000;
        // The value is matched case-insensitively. Anything other than DAY or NIGHT gives false,
        // and the operator is ignored.
        String targetTime = condition.getValue().toUpperCase();
        
        boolean isDay = timeOfDay >= 0 && timeOfDay < 13000;
        boolean isNight = !isDay;
        
        return switch (targetTime) {
            case "DAY" -> isDay;
            case "NIGHT" -> isNight;
            default -> false;
        };
    }
    
    /**
     * Check current dimension
     */
    private static boolean checkDimension(Condition condition, class_1937 world) {
        class_2960 dimensionId = world.method_27983().method_29177();
        return compareValues(dimensionId.toString(), condition.getValue(), condition.getOperator());
    }
    
    /**
     * Check if player has a status effect
     */
    private static boolean checkHasEffect(Condition condition, class_1657 player) {
        String effectId = condition.getValue();
        class_2960 effectIdentifier = class_2960.method_12829(effectId);
        if (effectIdentifier == null) {
            return false;
        }
        
        // Active effects are matched by registry id against the parsed value, and the operator is
        // ignored.
        return player.method_6088().keySet().stream()
            .anyMatch(effect -> class_7923.field_41174.method_10221(effect.comp_349()).equals(effectIdentifier));
    }
    
    /**
     * Check if inventory contains an item
     */
    private static boolean checkInventoryContains(Condition condition, class_1657 player) {
        String itemId = condition.getValue();
        class_2960 itemIdentifier = class_2960.method_12829(itemId);
        if (itemIdentifier == null) {
            return false;
        }
        
        // Only the stacks in field_7547 are searched, with empty ones skipped. A match needs exact
        // id equality, and the operator is ignored.
        return player.method_31548().field_7547.stream()
            .filter(stack -> !stack.method_7960())
            .anyMatch(stack -> class_7923.field_41178.method_10221(stack.method_7909()).equals(itemIdentifier));
    }
    
    /**
     * Check if the key binding with the condition's translation key (e.g. key.sneak) is held down
     */
    private static boolean checkKeybindPressed(Condition condition) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) {
            return false;
        }
        // The operator is ignored; an unknown translation key never matches.
        for (class_304 key : client.field_1690.field_1839) {
            // The first binding whose translation key equals the value decides the result, so
            // later bindings with the same key are never consulted.
            if (key.method_1431().equals(condition.getValue())) {
                return key.method_1434();
            }
        }
        return false;
    }
    
    /**
     * Check if mod is loaded
     */
    private static boolean checkModLoaded(Condition condition) {
        String modId = condition.getValue();
        return FabricLoader.getInstance().isModLoaded(modId);
    }
    
    /**
     * Check health percentage
     */
    private static boolean checkHealthPercentage(Condition condition, class_1657 player) {
        // Health is expressed as a percentage of the maximum, so 10 of 20 gives 50.0. EQUALS
        // compares floating-point values exactly, so "50" only matches when the ratio lands on
        // 50.0 precisely.
        float healthPercentage = (player.method_6032() / player.method_6063()) * 100;
        try {
            double targetPercentage = Double.parseDouble(condition.getValue());
            return compareNumeric(healthPercentage, targetPercentage, condition.getOperator());
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid health percentage value: {}", condition.getValue());
            return false;
        }
    }
    
    /**
     * Check armor value
     */
    private static boolean checkArmorValue(Condition condition, class_1657 player) {
        // The integer armor value is widened to double, so "10" with EQUALS matches armor 10
        // exactly.
        int armorValue = player.method_6096();
        try {
            double targetArmor = Double.parseDouble(condition.getValue());
            return compareNumeric(armorValue, targetArmor, condition.getOperator());
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid armor value: {}", condition.getValue());
            return false;
        }
    }
    
    /**
     * Compare string values with various operators
     */
    private static boolean compareValues(String actual, String expected, Condition.Operator operator) {
        // Only EQUALS, CONTAINS and NOT_EQUALS mean anything for strings. Numeric operators such
        // as GREATER_THAN always give false here. A null expected value makes CONTAINS throw, and
        // evaluateCondition turns that into false.
        return switch (operator) {
            case EQUALS -> actual.equals(expected);
            case CONTAINS -> actual.contains(expected);
            case NOT_EQUALS -> !actual.equals(expected);
            default -> false;
        };
    }
    
    /**
     * Compare numeric values with various operators
     */
    private static boolean compareNumeric(double actual, double expected, Condition.Operator operator) {
        // CONTAINS has no numeric meaning and falls to the default, so it always fails here.
        return switch (operator) {
            case EQUALS -> actual == expected;
            case GREATER_THAN -> actual > expected;
            case LESS_THAN -> actual < expected;
            case GREATER_OR_EQUAL -> actual >= expected;
            case LESS_OR_EQUAL -> actual <= expected;
            case NOT_EQUALS -> actual != expected;
            default -> false;
        };
    }
    
    /**
     * Calculate confidence score for a set of detection rules.
     */
    public static float calculateConfidence(DetectionRules rules, class_1657 player, class_1937 world) {
        if (rules == null) {
            return 0.0f;
        }
        
        // Both lists count toward the denominator. A rule set with no conditions scores 0, so it
        // never activates.
        int totalConditions = rules.getAllOf().size() + rules.getAnyOf().size();
        if (totalConditions == 0) {
            return 0.0f;
        }
        
        int satisfiedConditions = 0;
        
        // all_of conditions (must all be satisfied)
        if (!rules.getAllOf().isEmpty()) {
            // allMatch stops at the first failing condition, so later allOf checks are skipped
            // once one fails.
            boolean allSatisfied = rules.getAllOf().stream()
                .allMatch(c -> evaluateCondition(c, player, world));
            
            if (!allSatisfied) {
                return 0.0f; // all_of must be fully satisfied
            }
            satisfiedConditions += rules.getAllOf().size();
        }
        
        // any_of conditions (at least one must be satisfied)
        if (!rules.getAnyOf().isEmpty()) {
            // Every anyOf condition is evaluated, even after one succeeds, because the count of
            // successes raises the score.
            long satisfiedAnyOf = rules.getAnyOf().stream()
                .filter(c -> evaluateCondition(c, player, world))
                .count();
            
            if (satisfiedAnyOf > 0) {
                satisfiedConditions += satisfiedAnyOf;
            } else {
                return 0.0f; // at least one any_of must be satisfied
            }
        }
        
        // For example, 2 allOf conditions that hold plus 1 of 3 anyOf conditions gives (2 + 1) / 5
        // = 0.6. That is below DetectionRules' default threshold of 0.7, while 2 of 3 anyOf
        // conditions gives 0.8. The threshold itself is not applied here.
        return (float) satisfiedConditions / totalConditions;
    }
}
