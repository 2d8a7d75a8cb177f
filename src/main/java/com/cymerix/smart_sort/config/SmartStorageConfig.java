package com.cymerix.smart_sort.config;

/**
 * Smart Storage Configuration
 * Simple serializable POJO
 */
public class SmartStorageConfig {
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
}
