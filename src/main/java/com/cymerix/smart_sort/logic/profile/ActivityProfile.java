/*
 * Holds one activity preset: an id and display name, an icon item string, whether it takes part in
 * automatic detection with its DetectionRules, a general slot preference list plus separate armor,
 * offhand and main-inventory lists, and free-form metadata. Both constructors give every
 * collection an empty starting value and switch auto-detection and main-inventory organizing off.
 * The no-argument constructor is also what Gson uses, so values read from a file are written
 * straight into the fields and bypass the setters. List and map setters store a shallow copy of
 * what they are given, while getters hand back the live collection, so callers can edit a
 * profile's lists in place.
 */
package com.cymerix.smart_sort.logic.profile;

import com.cymerix.smart_sort.logic.detection.DetectionRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Activity preset profile containing slot configurations and detection rules.
 * Also supports equipment slots for armor and offhand.
 */
public class ActivityProfile {
    /**
     * Key under which ProfileManager caches the profile and the base name of its JSON file, so
     * ProfileValidator requires it to be non-empty.
     */
    private String id;
    private String displayName;
    private String iconItem;
    private boolean autoDetect;
    private DetectionRules detectionRules;
    private List<SlotPreference> slotPreferences;
    private List<SlotPreference> armorSlots; // Equipment slots
    private SlotPreference offhandSlot; // Offhand slot
    private List<SlotPreference> mainInventorySlots; // Main inventory slots (9-35)
    private boolean organizeMainInventory;
    private Map<String, Object> metadata;
    
    public ActivityProfile() {
        this.autoDetect = false;
        this.detectionRules = new DetectionRules();
        this.slotPreferences = new ArrayList<>();
        this.armorSlots = new ArrayList<>();
        this.mainInventorySlots = new ArrayList<>();
        this.organizeMainInventory = false;
        this.metadata = new HashMap<>();
    }
    
    public ActivityProfile(String id, String displayName, String iconItem) {
        this.id = id;
        this.displayName = displayName;
        this.iconItem = iconItem;
        this.autoDetect = false;
        this.detectionRules = new DetectionRules();
        this.slotPreferences = new ArrayList<>();
        this.armorSlots = new ArrayList<>();
        this.mainInventorySlots = new ArrayList<>();
        this.organizeMainInventory = false;
        this.metadata = new HashMap<>();
    }
    
    // Getters and setters
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    
    public String getIconItem() { return iconItem; }
    public void setIconItem(String iconItem) { this.iconItem = iconItem; }
    
    public boolean isAutoDetect() { return autoDetect; }
    public void setAutoDetect(boolean autoDetect) { this.autoDetect = autoDetect; }
    
    public DetectionRules getDetectionRules() { return detectionRules; }
    public void setDetectionRules(DetectionRules detectionRules) { this.detectionRules = detectionRules; }
    
    public List<SlotPreference> getSlotPreferences() { return slotPreferences; }
    public void setSlotPreferences(List<SlotPreference> slotPreferences) { 
        // Copies the list so later changes to the caller's list do not reach the profile; null
        // becomes an empty list.
        this.slotPreferences = slotPreferences != null ? new ArrayList<>(slotPreferences) : new ArrayList<>(); 
    }
    
    public Map<String, Object> getMetadata() { return metadata; }
    public void setMetadata(Map<String, Object> metadata) { 
        this.metadata = metadata != null ? new HashMap<>(metadata) : new HashMap<>(); 
    }
    
    /**
     * When the field is null, as deserialized data can leave it, each call returns a new empty
     * list; items added to that list are not kept, so store lists through the setter.
     */
    public List<SlotPreference> getArmorSlots() { 
        return armorSlots != null ? armorSlots : new ArrayList<>(); 
    }
    public void setArmorSlots(List<SlotPreference> armorSlots) { 
        this.armorSlots = armorSlots != null ? new ArrayList<>(armorSlots) : new ArrayList<>(); 
    }
    
    /**
     * Unlike the list fields, the offhand preference may be null and is returned as is.
     */
    public SlotPreference getOffhandSlot() { return offhandSlot; }
    public void setOffhandSlot(SlotPreference offhandSlot) { this.offhandSlot = offhandSlot; }
    
    public List<SlotPreference> getMainInventorySlots() { 
        return mainInventorySlots != null ? mainInventorySlots : new ArrayList<>(); 
    }
    public void setMainInventorySlots(List<SlotPreference> mainInventorySlots) { 
        // Same copy-and-null rule as the other list setters.
        this.mainInventorySlots = mainInventorySlots != null ? new ArrayList<>(mainInventorySlots) : new ArrayList<>(); 
    }
    
    public boolean isOrganizeMainInventory() { return organizeMainInventory; }
    public void setOrganizeMainInventory(boolean organizeMainInventory) { this.organizeMainInventory = organizeMainInventory; }
    
    /**
     * Get icon texture identifier for this profile.
     * Currently always returns the default icon.
     */
    public class_2960 getIconTexture() {
        if (iconItem != null && !iconItem.isEmpty()) {
            return class_2960.method_60655("smart_sort", "textures/gui/icons/default.png");
        }
        // Default if no icon specified
        return class_2960.method_60655("smart_sort", "textures/gui/icons/default.png");
    }
    
    @Override
    public String toString() {
        // A file may leave slotPreferences null; that counts as none.
        return "ActivityProfile{id='" + id + "', displayName='" + displayName + 
               "', autoDetect=" + autoDetect + ", slotPreferences=" + (slotPreferences == null ? 0 : slotPreferences.size()) + "}";
    }
}
