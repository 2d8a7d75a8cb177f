/*
 * Checks a profile before ProfileManager caches or writes it: the id and display name must be
 * non-empty, and every entry in the general slot preference list must be non-null, have a slot
 * index from 0 to 40 and hold only matcher configs with a non-empty type and value. The first
 * failure logs a warning and returns false. Armor, offhand and main-inventory lists are not
 * checked.
 */
package com.cymerix.smart_sort.logic.profile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates activity profiles for correctness and consistency.
 */
public class ProfileValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    
    /**
     * Validate a profile
     * @return true if profile is valid
     */
    public static boolean validate(ActivityProfile profile) {
        if (profile == null) {
            LOGGER.warn("Profile is null");
            return false;
        }
        
        if (profile.getId() == null || profile.getId().isEmpty()) {
            LOGGER.warn("Profile ID is null or empty");
            return false;
        }
        
        if (profile.getDisplayName() == null || profile.getDisplayName().isEmpty()) {
            LOGGER.warn("Profile display name is null or empty for: {}", profile.getId());
            return false;
        }
        
        // Validate slot preferences
        if (profile.getSlotPreferences() != null) {
            for (SlotPreference pref : profile.getSlotPreferences()) {
                if (!validateSlotPreference(pref)) {
                    LOGGER.warn("Invalid slot preference in profile: {}", profile.getId());
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Validate a slot preference
     */
    private static boolean validateSlotPreference(SlotPreference pref) {
        if (pref == null) {
            return false;
        }
        
        // Repeats the setter's range because profiles read by Gson never go through setSlotIndex;
        // e.g. an index of 41 in a file is rejected here.
        if (pref.getSlotIndex() < 0 || pref.getSlotIndex() > 40) {
            LOGGER.warn("Invalid slot index: {} (must be 0-40)", pref.getSlotIndex());
            return false;
        }
        
        // Validate matcher configs
        if (pref.getPreferredItems() != null) {
            for (SlotPreference.MatcherConfig config : pref.getPreferredItems()) {
                if (!validateMatcherConfig(config)) {
                    // A bad matcher returns false without a warning of its own; the caller's
                    // warning names the profile.
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Validate a matcher configuration
     */
    private static boolean validateMatcherConfig(SlotPreference.MatcherConfig config) {
        if (config == null) {
            return false;
        }
        
        if (config.getType() == null || config.getType().isEmpty()) {
            LOGGER.warn("Matcher config type is null or empty");
            return false;
        }
        
        if (config.getValue() == null || config.getValue().isEmpty()) {
            LOGGER.warn("Matcher config value is null or empty");
            return false;
        }
        
        return true;
    }
}
