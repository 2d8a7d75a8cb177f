/*
 * Checks that PlayerDataTracker keeps item uses per player id, saves them to a JSON file named
 * after that id under config/smartstorage/playerdata, and loads them back on the next initialize.
 * The tracker is used only through static calls, so the tests reset it with clear and initialize.
 * The second test expects a file whose map is null, or whose JSON is cut off, to leave the player
 * with no data instead of failing.
 */
package com.cymerix.smart_sort.logic.persistence;

import static com.cymerix.smart_sort.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PlayerDataTrackerTest {
    private static final Path DIR = TestSupport.GAME_DIR.resolve("config/smartstorage/playerdata");

    @Test
    void usesAreSavedPerPlayerAndLoadedBack() throws Exception {
        // The tracker's state is static, so it is cleared first in case another test left a player
        // loaded.
        PlayerDataTracker.clear();
        PlayerDataTracker.initialize("player-a");
        assertNull(PlayerDataTracker.getMostUsedItem());
        PlayerDataTracker.recordItemUse(stack("apple", 1).method_7909());
        PlayerDataTracker.recordItemUse(stack("apple", 1).method_7909());
        PlayerDataTracker.recordItemUse(stack("bow", 1).method_7909());
        PlayerDataTracker.save();
        assertTrue(Files.readString(DIR.resolve("player-a.json")).contains("\"minecraft:apple\": 2"));

        // Clearing and initializing the same id again makes the checks below see only what save
        // wrote to the file.
        PlayerDataTracker.clear();
        PlayerDataTracker.initialize("player-a");
        assertEquals(stack("apple", 1).method_7909(), PlayerDataTracker.getMostUsedItem());
        // Apple twice and bow once give three USE_ITEM actions inside the 60_000 window, so the
        // file keeps the action list as well as the counts.
        assertEquals(3, PlayerDataTracker.getRecentActions("USE_ITEM", 60_000).size());
        assertTrue(PlayerDataTracker.hasItemInInventory("bow"));
        assertTrue(PlayerDataTracker.getLastUsedTime(stack("bow", 1).method_7909()) < 60_000);
        // An item that was never used gives Long.MAX_VALUE rather than zero or an exception.
        assertEquals(Long.MAX_VALUE, PlayerDataTracker.getLastUsedTime(stack("stick", 1).method_7909()));
        PlayerDataTracker.clear();
    }

    @Test
    void anotherPlayerStartsEmptyAndABrokenFileIsSkipped() throws Exception {
        PlayerDataTracker.initialize("player-b");
        PlayerDataTracker.recordItemUse(stack("apple", 1).method_7909());
        // Switching to player-c without saving must not carry over player-b's apple use.
        PlayerDataTracker.initialize("player-c");
        assertNull(PlayerDataTracker.getMostUsedItem());

        // One file has a null map and the other is cut off mid-JSON; initializing with either must
        // not throw and must leave no most-used item.
        Files.writeString(DIR.resolve("player-d.json"), "{\"itemUsageFrequency\": null}");
        Files.writeString(DIR.resolve("player-e.json"), "{\"itemUsageFrequency\": ");
        PlayerDataTracker.initialize("player-d");
        PlayerDataTracker.initialize("player-e");
        assertNull(PlayerDataTracker.getMostUsedItem());
    }
}
