/*
 * Calls ContextDetector.evaluateCondition for each condition type, and calculateConfidence for
 * sets of rules. They run against a server player at 0 64 0 in a new overworld, and holds wraps a
 * single condition. Player, inventory, effects and world are set directly before each check, and
 * one check passes a separate nether world. PlayerDataTracker is static and shared with other
 * tests, so it is cleared around the recent-action checks.
 */
package com.cymerix.smart_sort.logic.detection;

import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.TestSupport;
import com.cymerix.smart_sort.logic.detection.Condition.ConditionType;
import com.cymerix.smart_sort.logic.detection.Condition.Operator;
import com.cymerix.smart_sort.logic.persistence.PlayerDataTracker;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ContextDetectorTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with its own player and
     * world.
     */
    private final class_3222 player = TestSupport.player();
    private final class_1937 world = player.method_37908();

    private boolean holds(ConditionType type, String value, Operator operator) {
        return ContextDetector.evaluateCondition(new Condition(type, value, operator), player, world);
    }

    @Test
    void heldItemAndTagConditions() {
        player.method_31548().method_5447(0, stack("diamond_pickaxe", 1));
        // The pickaxe in slot 0 counts as held. An item id can match exactly or by CONTAINS on
        // part of the id, such as pickaxe.
        assertTrue(holds(ConditionType.HOLDING_ITEM, "minecraft:diamond_pickaxe", Operator.EQUALS));
        assertTrue(holds(ConditionType.HOLDING_ITEM, "pickaxe", Operator.CONTAINS));
        assertFalse(holds(ConditionType.HOLDING_ITEM, "minecraft:diamond_pickaxe", Operator.NOT_EQUALS));
        // GREATER_THAN has no meaning for item ids and is expected to give false.
        assertFalse(holds(ConditionType.HOLDING_ITEM, "minecraft:diamond_pickaxe", Operator.GREATER_THAN));
        // A tag is accepted with or without the leading #, and minecraft:swords does not match a
        // pickaxe.
        assertTrue(holds(ConditionType.HOLDING_TAG, "#minecraft:pickaxes", null));
        assertFalse(holds(ConditionType.HOLDING_TAG, "minecraft:swords", null));
        player.method_31548().field_7545 = 1;
        assertFalse(holds(ConditionType.HOLDING_ITEM, "minecraft:diamond_pickaxe", Operator.NOT_EQUALS));
    }

    @Test
    void numericConditionsCompareWithTheirOperator() {
        // The player is at Y 64: EQUALS 64 and GREATER_THAN 40 hold, LESS_THAN 64 does not, and
        // LESS_OR_EQUAL 64 does. A value that is not a number, or CONTAINS on a number, gives
        // false.
        assertTrue(holds(ConditionType.Y_LEVEL, "64", Operator.EQUALS));
        assertTrue(holds(ConditionType.Y_LEVEL, "40", Operator.GREATER_THAN));
        assertFalse(holds(ConditionType.Y_LEVEL, "64", Operator.LESS_THAN));
        assertTrue(holds(ConditionType.Y_LEVEL, "64", Operator.LESS_OR_EQUAL));
        assertFalse(holds(ConditionType.Y_LEVEL, "deep", Operator.LESS_THAN));
        assertFalse(holds(ConditionType.Y_LEVEL, "64", Operator.CONTAINS));
        player.setHealth(5);
        // Health 5 is expected to read as 25 percent, which is 5 / 20 * 100, so 50 with LESS_THAN
        // holds too.
        assertTrue(holds(ConditionType.HEALTH_PERCENTAGE, "25", Operator.EQUALS));
        assertTrue(holds(ConditionType.HEALTH_PERCENTAGE, "50", Operator.LESS_THAN));
        player.method_31548().method_5447(38, stack("iron_chestplate", 1));
        player.method_31548().method_5447(39, stack("iron_helmet", 1));
        // A chestplate in slot 38 and a helmet in slot 39 are expected to add up to exactly 8
        // armor, so GREATER_OR_EQUAL 8 holds and GREATER_THAN 8 does not.
        assertTrue(holds(ConditionType.ARMOR_VALUE, "8", Operator.GREATER_OR_EQUAL));
        assertFalse(holds(ConditionType.ARMOR_VALUE, "8", Operator.GREATER_THAN));
    }

    @Test
    void worldConditions() {
        // A new world's biome must read as minecraft:plains. After setBiome("desert"), CONTAINS
        // with desert matches.
        assertTrue(holds(ConditionType.BIOME, "minecraft:plains", Operator.EQUALS));
        world.setBiome("desert");
        assertTrue(holds(ConditionType.BIOME, "desert", Operator.CONTAINS));
        assertTrue(holds(ConditionType.DIMENSION, "minecraft:overworld", Operator.EQUALS));
        // The dimension comes from the world argument, not from the player's own world: the same
        // player checked against a nether world does not match the overworld.
        assertFalse(ContextDetector.evaluateCondition(new Condition(ConditionType.DIMENSION, "minecraft:overworld",
                Operator.EQUALS), player, new class_3218("the_nether")));
        // Time of day is compared without regard to case, since day and NIGHT both match. At 37000
        // the time must read as NIGHT and not as DUSK.
        assertTrue(holds(ConditionType.TIME_OF_DAY, "day", null));
        world.setTimeOfDay(37000);
        assertTrue(holds(ConditionType.TIME_OF_DAY, "NIGHT", null));
        assertFalse(holds(ConditionType.TIME_OF_DAY, "DUSK", null));

        Condition ore = new Condition(ConditionType.NEARBY_BLOCKS, "minecraft:oak_log", null);
        ore.setRadius(2);
        // The log is 3 blocks along X from the player at 0 64 0, so radius 2 misses it and radius
        // 3 reaches it.
        world.setBlockState(new class_2338(3, 64, 0), class_7923.field_41175.method_10223(class_2960.method_60654("oak_log")));
        assertFalse(ContextDetector.evaluateCondition(ore, player, world));
        ore.setRadius(3);
        assertTrue(ContextDetector.evaluateCondition(ore, player, world));
    }

    @Test
    void playerStateConditions() {
        player.method_31548().method_5447(20, stack("torch", 5));
        // A bare name such as torch finds the stack in main slot 20, while minecraft:stone is
        // absent.
        assertTrue(holds(ConditionType.INVENTORY_CONTAINS, "torch", null));
        assertFalse(holds(ConditionType.INVENTORY_CONTAINS, "minecraft:stone", null));
        assertFalse(holds(ConditionType.HAS_EFFECT, "minecraft:haste", null));
        // Only the applied effect counts: after haste is added, haste matches and speed still does
        // not.
        class_6880<net.minecraft.class_1291> haste = new class_6880<>(class_7923.field_41174.method_10223(class_2960.method_60654("haste")));
        player.method_6092(new class_1293(haste, 200));
        assertTrue(holds(ConditionType.HAS_EFFECT, "minecraft:haste", null));
        assertFalse(holds(ConditionType.HAS_EFFECT, "minecraft:speed", null));
        assertTrue(holds(ConditionType.MOD_LOADED, "minecraft", null));
        assertFalse(holds(ConditionType.MOD_LOADED, "sodium", null));

        // With the tracker cleared, USE_ITEM is not recent; one recorded use makes it recent. A
        // second clear leaves the tracker empty for later tests, and a Condition built with no
        // arguments evaluates false.
        PlayerDataTracker.clear();
        assertFalse(holds(ConditionType.RECENT_ACTION, "USE_ITEM", null));
        PlayerDataTracker.recordItemUse(stack("bread", 1).method_7909());
        assertTrue(holds(ConditionType.RECENT_ACTION, "USE_ITEM", null));
        PlayerDataTracker.clear();
        assertFalse(ContextDetector.evaluateCondition(new Condition(), player, world));
    }

    @Test
    void confidenceNeedsEveryAllOfAndOneAnyOf() {
        // The player is at Y 64 in daytime, so high and day hold and low does not.
        Condition high = new Condition(ConditionType.Y_LEVEL, "0", Operator.GREATER_THAN);
        Condition low = new Condition(ConditionType.Y_LEVEL, "0", Operator.LESS_THAN);
        Condition day = new Condition(ConditionType.TIME_OF_DAY, "DAY", null);
        // Every allOf holds and one of three anyOf holds, giving 0.6. With an empty anyOf the
        // result is 1.0. A failing allOf, or no anyOf holding, gives 0, and so do default rules
        // and null.
        assertEquals(0.6f, ContextDetector.calculateConfidence(
                new DetectionRules(List.of(high, day), List.of(high, low, low), 0.7f, 40), player, world), 1e-6);
        assertEquals(1.0f, ContextDetector.calculateConfidence(
                new DetectionRules(List.of(high), List.of(), 0.7f, 40), player, world));
        assertEquals(0f, ContextDetector.calculateConfidence(
                new DetectionRules(List.of(high, low), List.of(day), 0.7f, 40), player, world));
        assertEquals(0f, ContextDetector.calculateConfidence(
                new DetectionRules(List.of(), List.of(low), 0.7f, 40), player, world));
        assertEquals(0f, ContextDetector.calculateConfidence(new DetectionRules(), player, world));
        assertEquals(0f, ContextDetector.calculateConfidence(null, player, world));
    }
}
