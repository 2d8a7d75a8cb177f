/*
 * Keeps the activity profiles in memory, keyed by profile id, and mirrors each one to a
 * pretty-printed JSON file named after that id in the config directory. loadAll rebuilds the cache
 * from the folder, save validates and writes one profile before caching it, and delete removes
 * both the file and the cache entry. detectActiveProfile scores each auto-detecting profile
 * through ContextDetector but only reports the winner; a caller applies it with setActiveProfile,
 * whose timestamp drives the switch cooldown. While manual override is on, detection returns
 * nothing, so a chosen profile stays in place.
 */
package com.cymerix.smart_sort.logic.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cymerix.smart_sort.logic.detection.ContextDetector;
import com.cymerix.smart_sort.logic.detection.DetectionRules;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton manager for loading, saving, and managing activity profiles.
 * Profiles are stored as JSON files in the smartstorage/profiles directory.
 */
public class ProfileManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PROFILES_DIR = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("smartstorage/profiles");
    
    /**
     * Created lazily by getInstance, which is synchronized so two threads calling it at once share
     * one manager.
     */
    private static ProfileManager instance;
    
    private final Map<String, ActivityProfile> profiles;
    private ActivityProfile activeProfile;
    /**
     * Wall-clock milliseconds of the last setActiveProfile call; it starts at 0, so the first
     * detection is never held back by a cooldown.
     */
    private long lastSwitchTime;
    private boolean manualOverride;
    
    private ProfileManager() {
        this.profiles = new ConcurrentHashMap<>();
        this.activeProfile = null;
        this.lastSwitchTime = 0;
        this.manualOverride = false;
    }
    
    /**
     * Get the singleton instance
     */
    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }
    
    /**
     * Load all profiles from disk
     */
    public void loadAll() {
        try {
            Files.createDirectories(PROFILES_DIR);
            
            // Check if profiles directory is empty
            boolean isEmpty;
            try (Stream<Path> stream = Files.list(PROFILES_DIR)) {
                isEmpty = stream.findAny().isEmpty();
            }
            
            if (isEmpty) {
                LOGGER.info("No profiles found. User can create profiles using the GUI (press P).");
            }
            
            // Cleared before reading so profiles whose files were removed disappear; if the
            // listing below fails, the cache stays empty.
            profiles.clear();
            
            try (Stream<Path> stream = Files.list(PROFILES_DIR)) {
                // Only names ending in .json are read, so a leftover .json.tmp from an interrupted
                // save is skipped.
                stream.filter(path -> path.toString().endsWith(".json"))
                      .forEach(this::loadProfile);
            }
            
            LOGGER.info("Loaded {} profiles", profiles.size());
            
        } catch (IOException e) {
            LOGGER.error("Failed to load profiles", e);
        }
    }
    
    /**
     * Load a single profile from file
     */
    private void loadProfile(Path filePath) {
        try {
            String json = Files.readString(filePath);
            // Gson sets fields directly, so setter range checks never run here; ProfileValidator
            // is what rejects a bad slot index.
            ActivityProfile profile = GSON.fromJson(json, ActivityProfile.class);
            
            if (profile != null && profile.getId() != null) {
                // Validate profile
                if (ProfileValidator.validate(profile)) {
                    // Stored under the id inside the file, not the file name; two files with the
                    // same id leave whichever was read last.
                    profiles.put(profile.getId(), profile);
                    LOGGER.debug("Loaded profile: {}", profile.getId());
                } else {
                    LOGGER.warn("Profile validation failed: {}", filePath.getFileName());
                }
            }
            
        } catch (Exception e) {
            // Any exception is caught per file, so one unreadable or malformed profile does not
            // stop the rest from loading.
            LOGGER.error("Failed to load profile from: {}", filePath, e);
        }
    }
    
    /**
     * Save a profile to disk
     */
    public void save(ActivityProfile profile) {
        if (profile == null || profile.getId() == null) {
            LOGGER.warn("Cannot save null profile or profile with null ID");
            return;
        }
        
        // Validate before saving
        if (!ProfileValidator.validate(profile)) {
            LOGGER.warn("Cannot save invalid profile: {}", profile.getId());
            return;
        }
        
        try {
            Files.createDirectories(PROFILES_DIR);
            Path targetFile = PROFILES_DIR.resolve(profile.getId() + ".json");
            Path tempFile = PROFILES_DIR.resolve(profile.getId() + ".json.tmp");
            
            // Write to temporary file first
            String json = GSON.toJson(profile);
            // Writing to a .tmp sibling and then moving it means a failed write leaves the
            // previous .json untouched.
            Files.writeString(tempFile, json);
            
            // Move to final location, replacing any existing file
            Files.move(tempFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
            
            // Update in-memory cache
            profiles.put(profile.getId(), profile);
            
            LOGGER.info("Saved profile: {}", profile.getId());
            
        } catch (IOException e) {
            LOGGER.error("Failed to save profile: {}", profile.getId(), e);
        }
    }
    
    /**
     * Delete a profile
     */
    public boolean delete(String id) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        
        LOGGER.info("Deleting profile: {} (remaining profiles: {})", id, profiles.size() - 1);
        
        // Returns true whether or not a file or cache entry existed; false only for an empty id or
        // a file that cannot be deleted.
        try {
            Path profileFile = PROFILES_DIR.resolve(id + ".json");
            
            // Delete file if exists
            if (Files.exists(profileFile)) {
                Files.delete(profileFile);
            }
            
            // Always remove from in-memory cache, even if file doesn't exist
            profiles.remove(id);
            
            // If this was the active profile, clear it
            if (activeProfile != null && activeProfile.getId().equals(id)) {
                // Without this, getActiveProfile would keep returning the deleted profile.
                activeProfile = null;
                LOGGER.info("Cleared active profile (was deleted)");
            }
            
            LOGGER.info("Successfully deleted profile: {} ({} profiles remaining)", id, profiles.size());
            return true;
            
        } catch (IOException e) {
            LOGGER.error("Failed to delete profile: {}", id, e);
            return false;
        }
    }
    
    /**
     * Detect active profile based on current context
     */
    public ActivityProfile detectActiveProfile(class_1657 player) {
        // With manual override on, no profile is suggested, so the one the user picked is not
        // replaced.
        if (player == null || manualOverride) {
            return null;
        }
        
        class_1937 world = player.method_37908();
        if (world == null) {
            return null;
        }
        
        ActivityProfile bestMatch = null;
        float bestConfidence = 0.0f;
        
        for (ActivityProfile profile : profiles.values()) {
            if (!profile.isAutoDetect()) {
                continue;
            }
            
            DetectionRules rules = profile.getDetectionRules();
            if (rules == null) {
                continue;
            }
            
            // Check cooldown
            long currentTime = System.currentTimeMillis();
            // Cooldown is per profile but measured from the last switch of any profile, as ticks
            // times 50 ms; e.g. 100 ticks means 5000 ms must pass after setActiveProfile before
            // this profile can be suggested.
            if (currentTime - lastSwitchTime < rules.getCooldownTicks() * 50L) { // 50ms per tick
                continue;
            }
            
            // Calculate confidence
            float confidence = ContextDetector.calculateConfidence(rules, player, world);
            
            // A profile must reach its own threshold and beat the best so far; since the best
            // starts at 0, a score of 0 never wins, and on a tie the profile met first keeps it,
            // which depends on the map's iteration order.
            if (confidence >= rules.getConfidenceThreshold() && confidence > bestConfidence) {
                bestConfidence = confidence;
                bestMatch = profile;
            }
        }
        
        // Null when nothing qualifies; the result is not made active here.
        return bestMatch;
    }
    
    /**
     * Get profile by ID
     */
    public ActivityProfile getProfile(String id) {
        return profiles.get(id);
    }
    
    /**
     * Get all profiles
     */
    public Collection<ActivityProfile> getAllProfiles() {
        return new ArrayList<>(profiles.values());
    }
    
    /**
     * Get currently active profile
     */
    public ActivityProfile getActiveProfile() {
        LOGGER.debug("getActiveProfile() called - returning: {}", 
                    activeProfile != null ? activeProfile.getDisplayName() : "NULL");
        return activeProfile;
    }
    
    /**
     * Set active profile
     */
    public void setActiveProfile(ActivityProfile profile) {
        LOGGER.info(">>> setActiveProfile() called <<<");
        LOGGER.info("Previous active profile: {}", 
                  activeProfile != null ? activeProfile.getDisplayName() : "NULL");
        LOGGER.info("New active profile: {}", 
                  profile != null ? profile.getDisplayName() : "NULL");
        
        this.activeProfile = profile;
        
        LOGGER.info("Verification - activeProfile field is now: {}", 
                  activeProfile != null ? activeProfile.getDisplayName() : "NULL");
        
        if (activeProfile != profile) {
            LOGGER.error("!!! CRITICAL: activeProfile field does not match what we just set !!!");
        } else {
            LOGGER.info("\u2713 activeProfile field set successfully");
        }
        
        // Stamped even when the profile is null, so clearing the active profile also restarts
        // every detection cooldown.
        this.lastSwitchTime = System.currentTimeMillis();
        
        if (profile != null) {
            LOGGER.debug("Active profile set to: {}", profile.getId());
        }
    }
    
    /**
     * Set manual override mode
     */
    public void setManualOverride(boolean override) {
        this.manualOverride = override;
        LOGGER.debug("Manual override: {}", override);
    }
    
    /**
     * Check if manual override is active
     */
    public boolean isManualOverride() {
        return manualOverride;
    }
}
