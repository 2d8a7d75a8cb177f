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
    @Test
    void usesAreSavedPerPlayerAndLoadedBack() throws Exception {
        PlayerDataTracker.clear();
        PlayerDataTracker.initialize("player-a");
        assertNull(PlayerDataTracker.getMostUsedItem());
        PlayerDataTracker.recordItemUse(stack("apple", 1).method_7909());
        PlayerDataTracker.recordItemUse(stack("apple", 1).method_7909());
        PlayerDataTracker.recordItemUse(stack("bow", 1).method_7909());
        PlayerDataTracker.save();
        Path file = TestSupport.GAME_DIR.resolve("config/smartstorage/playerdata/player-a.json");
        assertTrue(Files.readString(file).contains("\"minecraft:apple\": 2"));

        PlayerDataTracker.clear();
        PlayerDataTracker.initialize("player-a");
        assertEquals(stack("apple", 1).method_7909(), PlayerDataTracker.getMostUsedItem());
        assertEquals(3, PlayerDataTracker.getRecentActions("USE_ITEM", 60_000).size());
        assertTrue(PlayerDataTracker.hasItemInInventory("bow"));
        assertTrue(PlayerDataTracker.getLastUsedTime(stack("bow", 1).method_7909()) < 60_000);
        assertEquals(Long.MAX_VALUE, PlayerDataTracker.getLastUsedTime(stack("stick", 1).method_7909()));
        PlayerDataTracker.clear();
    }
}
