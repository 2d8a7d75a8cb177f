/*
 * Tests the shared ProfileManager on three jobs: loading profile files from
 * config/smartstorage/profiles, saving and deleting profiles, and picking an active profile from
 * detection rules. getInstance hands every test the same manager. The AfterEach hook therefore
 * deletes each profile and resets the active profile and the manual override. The tests pin the
 * validation rules: a missing or empty display name, slot index 41, an ITEM entry without a value,
 * and truncated JSON each keep a profile out, and a .json.tmp file is not read. Only auto-detect
 * profiles whose rules hold are picked, and neither a manual override nor a cooldown lets one be
 * picked.
 */
package com.cymerix.smart_sort.logic.profile;

import static com.cymerix.smart_sort.TestSupport.pref;
import static com.cymerix.smart_sort.TestSupport.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymerix.smart_sort.TestSupport;
import com.cymerix.smart_sort.logic.detection.Condition;
import com.cymerix.smart_sort.logic.detection.DetectionRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProfileManagerTest {
    private static final Path DIR = TestSupport.GAME_DIR.resolve("config/smartstorage/profiles");
    /**
     * This is a singleton, so state left by one test would leak into the next one without the
     * cleanup below.
     */
    private final ProfileManager manager = ProfileManager.getInstance();

    @AfterEach
    void clean() {
        // The profiles are deleted through the manager so that both the held profile and its file
        // go away, as the save and delete test checks.
        manager.getAllProfiles().forEach(p -> manager.delete(p.getId()));
        manager.setActiveProfile(null);
        manager.setManualOverride(false);
    }

    @Test
    void loadKeepsOnlyValidProfileFiles() throws Exception {
        Files.createDirectories(DIR);
        // This is the only file expected to load: it has an id, a display name and a slot 0
        // preference with a TAG entry.
        Files.writeString(DIR.resolve("mining.json"), """
                {"id": "mining", "displayName": "Mining", "slotPreferences": [
                  {"slotIndex": 0, "desiredCount": 1, "preferredItems": [{"type": "TAG", "value": "minecraft:pickaxes"}]}]}
                """);
        // This file lacks displayName, which is enough to reject it.
        Files.writeString(DIR.resolve("no_name.json"), "{\"id\": \"no_name\"}");
        // Slot index 41 must make the whole profile invalid.
        Files.writeString(DIR.resolve("bad_slot.json"), """
                {"id": "bad_slot", "displayName": "Bad", "slotPreferences": [{"slotIndex": 41, "preferredItems": []}]}
                """);
        // An ITEM entry with no value rejects the whole profile, not just that entry.
        Files.writeString(DIR.resolve("no_value.json"), """
                {"id": "no_value", "displayName": "No value", "slotPreferences": [{"slotIndex": 1, "preferredItems": [{"type": "ITEM"}]}]}
                """);
        // Truncated JSON must be skipped without stopping the other files from loading.
        Files.writeString(DIR.resolve("broken.json"), "{\"id\": ");
        // The content here has an id and a display name, but a name ending in .json.tmp must still
        // not be read.
        Files.writeString(DIR.resolve("left.json.tmp"), "{\"id\": \"left\", \"displayName\": \"Left\"}");

        manager.loadAll();

        // Exactly one id may come back; any rejected file that shows up here fails the test.
        assertEquals(List.of("mining"), manager.getAllProfiles().stream().map(ActivityProfile::getId).toList());
        SlotPreference slot = manager.getProfile("mining").getSlotPreferences().get(0);
        assertEquals("minecraft:pickaxes", slot.getPreferredItems().get(0).getValue());
        assertEquals(1, slot.getDesiredCount());
        // The rejected files were never loaded, so the manager-driven cleanup cannot remove them
        // and they are deleted by hand.
        Files.delete(DIR.resolve("no_name.json"));
        Files.delete(DIR.resolve("bad_slot.json"));
        Files.delete(DIR.resolve("no_value.json"));
        Files.delete(DIR.resolve("broken.json"));
        Files.delete(DIR.resolve("left.json.tmp"));
    }

    @Test
    void saveWritesValidProfilesAndDeleteRemovesThem() {
        ActivityProfile building = profile("building", pref(2, "ITEM", "minecraft:cobblestone", 64));
        manager.save(building);
        assertTrue(Files.exists(DIR.resolve("building.json")));
        // Reloading from disk shows that the written file round-trips, not just the copy held in
        // memory.
        manager.loadAll();
        assertEquals("minecraft:cobblestone",
                manager.getProfile("building").getSlotPreferences().get(0).getPreferredItems().get(0).getValue());

        ActivityProfile unnamed = profile("unnamed");
        // An empty display name fails validation, so save writes no file for this profile.
        unnamed.setDisplayName("");
        manager.save(unnamed);
        assertFalse(Files.exists(DIR.resolve("unnamed.json")));

        manager.setActiveProfile(manager.getProfile("building"));
        // Deleting the active profile must also clear the active profile to null.
        assertTrue(manager.delete("building"));
        assertFalse(Files.exists(DIR.resolve("building.json")));
        assertNull(manager.getActiveProfile());
        // An empty id matches no profile, and delete reports false instead of throwing.
        assertFalse(manager.delete(""));
    }

    @Test
    void detectionPicksTheBestAutoDetectProfileAboveItsThreshold() {
        class_3222 player = TestSupport.player();
        Condition high = new Condition(Condition.ConditionType.Y_LEVEL, "50", Condition.Operator.GREATER_THAN);
        // high and low cannot both hold for one Y level, so partial never has all its conditions
        // met, while surface's single condition does hold for the test player.
        Condition low = new Condition(Condition.ConditionType.Y_LEVEL, "50", Condition.Operator.LESS_THAN);
        ActivityProfile surface = profile("surface");
        surface.setAutoDetect(true);
        surface.setDetectionRules(new DetectionRules(List.of(), List.of(high), 0.7f, 0));
        ActivityProfile partial = profile("partial");
        partial.setAutoDetect(true);
        // The test expects partial's half-met pair of conditions to fall short of its 0.7f,
        // leaving surface as the best candidate.
        partial.setDetectionRules(new DetectionRules(List.of(), List.of(high, low), 0.7f, 0));
        // manual is never set to auto-detect, so its rule holding is not enough for it to be
        // picked.
        ActivityProfile manual = profile("manual");
        manual.setDetectionRules(new DetectionRules(List.of(), List.of(high), 0.7f, 0));
        manager.save(surface);
        manager.save(partial);
        manager.save(manual);

        // assertSame requires the stored instance itself, not a copy.
        assertSame(manager.getProfile("surface"), manager.detectActiveProfile(player));
        // With the manual override on, detection returns null regardless of the rules.
        manager.setManualOverride(true);
        assertNull(manager.detectActiveProfile(player));
        manager.setManualOverride(false);
        // surface's rule still holds, yet with its cooldown raised to 1000 and the active profile
        // cleared, the test expects nothing to be picked right after surface's earlier pick.
        manager.getProfile("surface").getDetectionRules().setCooldownTicks(1000);
        manager.setActiveProfile(null);
        assertNull(manager.detectActiveProfile(player));
    }
}
