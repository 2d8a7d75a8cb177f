package com.cymerix.smart_sort.logic.persistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks player data for context detection.
 * Stores and persists player activity data including item usage
 * and interaction history per player UUID.
 */
public class PlayerDataTracker {
    /**
     * All SmartSort classes share this logger name, so their output appears under one name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Each player gets one JSON file here, named after the UUID passed to initialize.
     */
    private static final Path DATA_DIR = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("smartstorage/playerdata");
    
    // Thread-safe maps for concurrent access
    private static final Map<String, Integer> itemUsageFrequency = new ConcurrentHashMap<>();
    private static final Map<String, Long> lastUsedTimestamp = new ConcurrentHashMap<>();
    private static final Queue<ActionLog> recentActions = new LinkedList<>();
    /**
     * The cap is applied only when an action is added, so a loaded log longer than this stays long
     * until the next add.
     */
    private static final int MAX_RECENT_ACTIONS = 100;
    
    /**
     * Stays null until initialize gets a non-empty UUID; save does nothing while it is null.
     */
    private static String currentPlayerUuid = null;
    
    /**
     * Action log entry
     */
    public static class ActionLog {
        public String action;
        public String itemId;
        public long timestamp;
        
        public ActionLog(String action, String itemId, long timestamp) {
            this.action = action;
            this.itemId = itemId;
            this.timestamp = timestamp;
        }
    }
    
    /**
     * Player data structure for serialization
     */
    private static class PlayerData {
        Map<String, Integer> itemUsageFrequency = new HashMap<>();
        Map<String, Long> lastUsedTimestamp = new HashMap<>();
        List<ActionLog> recentActions = new ArrayList<>();
    }
    
    /**
     * Initialize player data tracker for a specific player
     */
    public static void initialize(String playerUuid) {
        if (playerUuid == null || playerUuid.isEmpty()) {
            LOGGER.warn("Cannot initialize PlayerDataTracker with null or empty UUID");
            return;
        }
        
        // The UUID is set before loading, so save targets this player's file even if the load
        // fails. The maps start empty, so no earlier player's data carries over.
        currentPlayerUuid = playerUuid;
        clear();
        loadPlayerData(playerUuid);
    }
    
    /**
     * Load player-specific data from storage
     */
    private static void loadPlayerData(String playerUuid) {
        try {
            Files.createDirectories(DATA_DIR);
            Path dataFile = DATA_DIR.resolve(playerUuid + ".json");
            
            if (Files.exists(dataFile)) {
                String json = Files.readString(dataFile);
                // A file with empty content gives a null result and leaves the maps empty.
                PlayerData data = GSON.fromJson(json, PlayerData.class);
                
                if (data != null) {
                    // Each map is cleared and refilled in place rather than replaced, because the
                    // fields are final and shared.
                    itemUsageFrequency.clear();
                    itemUsageFrequency.putAll(data.itemUsageFrequency);
                    
                    lastUsedTimestamp.clear();
                    lastUsedTimestamp.putAll(data.lastUsedTimestamp);
                    
                    recentActions.clear();
                    recentActions.addAll(data.recentActions);
                    
                    LOGGER.info("Loaded player data for UUID: {}", playerUuid);
                }
            } else {
                LOGGER.info("No existing player data found for UUID: {}", playerUuid);
            }
            
        } catch (IOException | JsonParseException | NullPointerException e) {
            // A file that does not parse, or that holds a null list or value, is logged and skipped
            LOGGER.error("Failed to load player data for UUID: {}", playerUuid, e);
        }
    }
    
    /**
     * Save player data to storage
     */
    public static void save() {
        if (currentPlayerUuid == null) {
            return;
        }
        
        try {
            Files.createDirectories(DATA_DIR);
            Path dataFile = DATA_DIR.resolve(currentPlayerUuid + ".json");
            
            // Data is copied into plain collections so Gson writes a snapshot of the current
            // values.
            PlayerData data = new PlayerData();
            data.itemUsageFrequency.putAll(itemUsageFrequency);
            data.lastUsedTimestamp.putAll(lastUsedTimestamp);
            data.recentActions.addAll(recentActions);
            
            String json = GSON.toJson(data);
            // The file is overwritten in place on every save.
            Files.writeString(dataFile, json);
            
            LOGGER.debug("Saved player data for UUID: {}", currentPlayerUuid);
            
        } catch (IOException e) {
            LOGGER.error("Failed to save player data for UUID: {}", currentPlayerUuid, e);
        }
    }
    
    /**
     * Track item usage
     */
    public static void recordItemUse(class_1792 item) {
        if (item == null) return;
        
        String itemId = class_7923.field_41178.method_10221(item).toString();
        // A new id starts at 1, and each later use adds 1.
        itemUsageFrequency.merge(itemId, 1, Integer::sum);
        lastUsedTimestamp.put(itemId, System.currentTimeMillis());
        
        addRecentAction("USE_ITEM", itemId);
    }
    
    /**
     * Record an action
     */
    public static void recordAction(String action, String itemId) {
        addRecentAction(action, itemId);
    }
    
    /**
     * Add action to recent actions log
     */
    private static void addRecentAction(String action, String itemId) {
        ActionLog log = new ActionLog(action, itemId, System.currentTimeMillis());
        recentActions.offer(log);
        
        // Keep only most recent actions
        while (recentActions.size() > MAX_RECENT_ACTIONS) {
            recentActions.poll();
        }
    }
    
    /**
     * Get the last used item
     */
    public static class_1792 getLastUsedItem() {
        if (lastUsedTimestamp.isEmpty()) {
            return null;
        }
        
        // The greatest timestamp wins. On equal timestamps, the winner is whichever entry the map
        // iterates first.
        String lastItemId = lastUsedTimestamp.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
        
        if (lastItemId != null) {
            class_2960 id = class_2960.method_12829(lastItemId);
            if (id != null) {
                return class_7923.field_41178.method_10223(id);
            }
        }
        
        return null;
    }
    
    /**
     * Get the most frequently used item
     */
    public static class_1792 getMostUsedItem() {
        if (itemUsageFrequency.isEmpty()) {
            return null;
        }
        
        // The highest count wins. Ties are broken by map iteration order, which is not fixed.
        String mostUsedId = itemUsageFrequency.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
        
        if (mostUsedId != null) {
            class_2960 id = class_2960.method_12829(mostUsedId);
            if (id != null) {
                return class_7923.field_41178.method_10223(id);
            }
        }
        
        return null;
    }
    
    /**
     * Get time since item was last used (in milliseconds)
     */
    public static long getLastUsedTime(class_1792 item) {
        // Long.MAX_VALUE stands for "never used", so a check such as "used within N ms" is false.
        if (item == null) return Long.MAX_VALUE;
        
        String itemId = class_7923.field_41178.method_10221(item).toString();
        Long timestamp = lastUsedTimestamp.get(itemId);
        
        if (timestamp == null) {
            return Long.MAX_VALUE;
        }
        
        // Elapsed milliseconds. For example, stored 1000 and now 6000 gives 5000.
        return System.currentTimeMillis() - timestamp;
    }
    
    /**
     * Check whether any tracked item ID contains the given name part
     */
    public static boolean hasItemInInventory(String itemNamePart) {
        // This searches ids in the usage history, not current inventory contents. It is a plain
        // substring match, so "axe" also matches any id containing "pickaxe".
        return itemUsageFrequency.keySet().stream()
                .anyMatch(itemId -> itemId.contains(itemNamePart));
    }
    
    /**
     * Get recent actions of a specific type within time window
     */
    public static List<ActionLog> getRecentActions(String actionType, long timeWindowMs) {
        // The cutoff is inclusive. For example, a 5000 ms window at time 20000 keeps timestamps of
        // 15000 or later.
        long cutoffTime = System.currentTimeMillis() - timeWindowMs;
        
        return recentActions.stream()
                .filter(log -> log.action.equals(actionType) && log.timestamp >= cutoffTime)
                .toList();
    }
    
    /**
     * Clear all tracked data
     */
    public static void clear() {
        // currentPlayerUuid is kept, so a save after clear writes empty data to that player's
        // file.
        itemUsageFrequency.clear();
        lastUsedTimestamp.clear();
        recentActions.clear();
    }
}
