/*
 * Calls the profile screens directly, without the launcher, at window sizes below 640x360, sending
 * mouse events to the screen objects and checking ProfileManager and the files it writes. Profiles
 * are saved through the ProfileManager singleton into the shared GAME_DIR. clean deletes every
 * profile after each test so that one test's profiles do not appear in the other's.
 */
package com.cymerix.smart_sort.client.gui;

import static com.cymerix.smart_sort.TestSupport.pref;
import static com.cymerix.smart_sort.TestSupport.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cymerix.smart_sort.TestSupport;
import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.ProfileManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The profile screens in a window smaller than the stand-in host's 640x360. */
class SmallWindowTest {
    private static final Path DIR = TestSupport.GAME_DIR.resolve("config/smartstorage/profiles");
    private final ProfileManager manager = ProfileManager.getInstance();

    @AfterEach
    void clean() {
        manager.getAllProfiles().forEach(p -> manager.delete(p.getId()));
    }

    @Test
    void theLastProfilesCanBeScrolledToAndSelected() {
        // Twelve profiles are more than the seven rows that fit, so the last five can only be
        // reached by scrolling.
        for (int i = 0; i < 12; i++) manager.save(profile("p" + i, pref(0, "ITEM", "minecraft:torch", 64)));
        // The order is copied before anything is deleted. Scrolled to the end, the seven rows show
        // indices 5 to 11, so the seventh row is index 11.
        List<ActivityProfile> listed = new ArrayList<>(manager.getAllProfiles());
        ProfileSelectionScreen screen = new ProfileSelectionScreen(null);
        screen.method_25423(new class_310(), 640, 240); // seven rows

        // A scroll of -20 is far more than the five hidden rows, so the list is expected to stop
        // at its last row.
        screen.method_25401(20, 100, 0, -20);
        screen.method_25402(20, 185, 0); // the seventh row
        screen.method_25402(540, 95, 0); // Delete

        assertFalse(Files.exists(DIR.resolve(listed.get(11).getId() + ".json")));
        assertEquals(11, manager.getAllProfiles().size());
    }

    @Test
    void aFilledSlotOverThePickerIsPickedUp() {
        ActivityProfile armor = profile("armor", pref(39, "ITEM", "minecraft:iron_helmet", 1));
        VisualProfileEditorScreen screen = new VisualProfileEditorScreen(null, armor);
        screen.method_25423(new class_310(), 400, 240); // the helmet slot lies over the picker

        // The press at 85,110 must take the helmet slot rather than the picker beneath it.
        screen.method_25402(85, 110, 0);
        screen.method_25406(115, 80, 0); // hotbar slot 0
        screen.method_25402(100, 215, 0); // Save Profile

        // Only one preference remains, now at slot 0 instead of 39, so the drag moves the
        // preference rather than copying it.
        assertEquals(1, armor.getSlotPreferences().size());
        assertEquals(0, armor.getSlotPreferences().get(0).getSlotIndex());
        assertEquals("minecraft:iron_helmet", armor.getSlotPreferences().get(0).getPreferredItems().get(0).getValue());
    }
}
