package com.cymerix.smart_sort.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Smart Storage Configuration
 * Simple serializable POJO, stored in config/smartstorage/config.json
 */
public class SmartStorageConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // General Settings
    public boolean enableAutoSwitch = true;
    public boolean enableButtonInInventory = true;
    public int scanRange = 50; // blocks
    /**
     * 40 ticks is 2 seconds at 20 ticks per second, the same as the default cooldown in
     * DetectionRules.
     */
    public int autoDetectInterval = 40; // ticks (2 seconds)
    public boolean enableContainerScanning = true; // Scan for chests automatically
    /**
     * Separate from scanRange above; each is read on its own.
     */
    public int containerScanRange = 5; // blocks
    
    // Audio Settings
    public boolean enableSounds = true;
    
    // Undo/Redo Settings
    public int undoHistorySize = 3;
    
    // Debug Settings
    public boolean showDebugInfo = false;
    
    // Advanced Settings
    public boolean disableInCreative = false;

    /**
     * Reads the config file, writing the defaults there when it is missing. A file that does not
     * parse is logged and the defaults stand.
     */
    public static SmartStorageConfig load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("smartstorage/config.json");
        SmartStorageConfig config = new SmartStorageConfig();
        try {
            if (Files.exists(file)) {
                SmartStorageConfig read = GSON.fromJson(Files.readString(file), SmartStorageConfig.class);
                if (read != null) {
                    config = read;
                }
            } else {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(config));
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load config: {}", file, e);
        }
        return config;
    }
}
