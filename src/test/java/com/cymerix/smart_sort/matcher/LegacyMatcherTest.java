/*
 * Checks ItemMatcher.fromConfig, which turns a MatcherConfig's type, value, priority and negate
 * flag into a matcher that tests stacks. Types are accepted in mixed case ("item", "TAG",
 * "Category"). TAG values work with or without a namespace after the '#'. A Category type yields
 * an ItemMatcherCategory, while an unknown type and an empty config each throw.
 */
package com.cymerix.smart_sort.matcher;

import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.config.MatcherConfig;
import com.cymerix.smart_sort.matcher.impl.ItemMatcherCategory;

import org.junit.jupiter.api.Test;

class LegacyMatcherTest {
    @Test
    void configsBuildMatchersThatMatchByStackText() {
        ItemMatcher item = ItemMatcher.fromConfig(new MatcherConfig("item", "diamond_sword", 3, false));
        assertTrue(item.matches(stack("diamond_sword", 1)));
        assertFalse(item.matches(stack("iron_sword", 1)));
        assertEquals(3, item.getPriority());
        assertEquals("diamond_sword", item.getDisplayName());

        // Negated #sword: a sword fails, anything else passes, and a null stack passes as well
        // because the non-match is flipped.
        ItemMatcher notSword = ItemMatcher.fromConfig(new MatcherConfig("TAG", "#sword", 1, true));
        assertFalse(notSword.matches(stack("iron_sword", 1)));
        assertTrue(notSword.matches(stack("bread", 1)));
        assertTrue(notSword.matches(null));
        // Here the tag carries an explicit namespace, and logs must still be told apart from
        // planks.
        ItemMatcher logs = ItemMatcher.fromConfig(new MatcherConfig("TAG", "#minecraft:logs", 1, false));
        assertTrue(logs.matches(stack("birch_log", 1)));
        assertFalse(logs.matches(stack("oak_planks", 1)));

        ItemMatcher ingots = ItemMatcher.fromConfig(new MatcherConfig("Category", "INGOT", 1, false));
        assertInstanceOf(ItemMatcherCategory.class, ingots);
        assertTrue(ingots.matches(stack("gold_ingot", 4)));

        // NBT is not a known type, so it gives IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ItemMatcher.fromConfig(new MatcherConfig("NBT", "x", 1, false)));
        // An empty MatcherConfig is expected to fail with NullPointerException, not
        // IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> ItemMatcher.fromConfig(new MatcherConfig()));
    }
}
