/*
 * Drives the whole mod through StandInLauncher: each call to host is a fresh run that reads a
 * newline-separated script of console commands (key, click, tick, give, chest, tp, inv, screen and
 * others) and prints tagged lines such as [inv], [chat], [actionbar] and [draw] for the assertions
 * to search. Each test gets its own JUnit temporary game directory. Profile JSON files are written
 * under its config/smartstorage/profiles folder before the host runs, so they are on disk at
 * start. Files the host writes, such as saved profiles, player data and config.json, are read back
 * afterwards to check what was persisted.
 */
package com.cymerix.smart_sort;

import static com.cymerix.smart_sort.TestSupport.host;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job from its start, through the stand-in host: scripts of console commands. */
class HostTest {
    /** Opens the inventory, then Profile Selection through the mixin's button, and selects the first profile. */
    private static final String SELECT_FIRST = "key E\nclick 393 112\nclick 20 35\n";
    /**
     * The click every applying script sends right after SELECT_FIRST; the tests then check the
     * apply through the [chat] or [actionbar] message and the [inv] lines that follow.
     */
    private static final String APPLY = "click 540 45\n";

    /**
     * JUnit injects a new empty directory for each test, so profiles, config and player data from
     * one test never reach another.
     */
    @TempDir
    Path gameDir;

    /**
     * writeProfile creates this folder, and tests read saved or deleted profile files from it by
     * id.
     */
    private Path profiles() {
        return gameDir.resolve("config/smartstorage/profiles");
    }

    /**
     * Each slot string is "index itemId count", split on spaces into f[0], f[1] and f[2]; for
     * example "1 minecraft:torch 16" becomes a preference for slot 1 with desiredCount 16 and one
     * ITEM matcher for minecraft:torch. extra is spliced in verbatim after displayName, so it must
     * be empty or begin with a comma.
     */
    private void writeProfile(String id, String extra, String... slots) throws Exception {
        StringBuilder prefs = new StringBuilder();
        for (String slot : slots) {
            String[] f = slot.split(" ");
            // The comma goes only between entries, so one slot gives a single object and no slots
            // gives an empty slotPreferences array.
            if (prefs.length() > 0) prefs.append(',');
            prefs.append("{\"slotIndex\": ").append(f[0]).append(", \"desiredCount\": ").append(f[2])
                    .append(", \"preferredItems\": [{\"type\": \"ITEM\", \"value\": \"").append(f[1]).append("\"}]}");
        }
        // createDirectories does nothing when the folder already exists, so a test may write
        // several profiles.
        Files.createDirectories(profiles());
        // The file name, id and displayName all use the same id, which is why tests can find a
        // profile's file as, for example, Combat.json.
        Files.writeString(profiles().resolve(id + ".json"), "{\"id\": \"" + id + "\", \"displayName\": \"" + id + "\""
                + extra + ", \"slotPreferences\": [" + prefs + "]}");
    }

    /** An auto-detect profile with one any_of condition that puts torches in hotbar slot 1. */
    private void writeTorchProfile(String id, String condition) throws Exception {
        // condition is inserted as raw JSON into the anyOf array, so it must be one complete JSON
        // object.
        writeProfile(id, ", \"autoDetect\": true, \"detectionRules\": {\"anyOf\": [" + condition + "]}",
                "0 minecraft:torch 64");
    }

    @Test
    void startsAndJoins() throws Exception {
        writeProfile("Mining", "", "0 minecraft:diamond_pickaxe 1");
        // The closing screen command makes the host print the open screen, which is where the
        // [draw] line for the profile name comes from.
        String out = host(gameDir, "tick\n" + SELECT_FIRST + "screen\n");
        assertTrue(out.contains("[loader] main entrypoint com.cymerix.smart_sort.Smart_sort"), out);
        assertTrue(out.contains("[loader] client entrypoint com.cymerix.smart_sort.client.Smart_sortClient"), out);
        assertTrue(out.contains("[draw] text 'Mining' at 15,38"), out);
        assertTrue(Files.isDirectory(gameDir.resolve("config/smartstorage/playerdata")), out);
    }

    @Test
    void quickApplyFillsSlotsFromInventoryAndChest() throws Exception {
        writeProfile("Mining", "", "0 minecraft:diamond_pickaxe 1", "1 minecraft:torch 16");
        // R is pressed once before any profile is selected, which must give the no-profile
        // message. After Mining is selected, applied and the screen closed, a pickaxe goes into
        // slot 20 and a chest near the player gets torches. A second R must then fill hotbar slots
        // 0 and 1.
        String out = host(gameDir, "key R\ntick\n" + SELECT_FIRST + APPLY + "tick 2\nkey ESCAPE\n"
                + "give 20 diamond_pickaxe\nchest 2 64 0 torch 20\nkey R\ntick 3\ninv\n");
        assertTrue(out.contains("[actionbar] ✗ No active profile! Select one first (press P)"), out);
        assertTrue(out.contains("[actionbar] ✓ Quick Applied: Mining"), out);
        assertTrue(out.contains("[inv] 0: minecraft:diamond_pickaxe x1"), out);
        // The expected count is 20, above the profile's desiredCount of 16, so the whole chest
        // stack is expected to arrive.
        assertTrue(out.contains("[inv] 1: minecraft:torch x20"), out);
    }

    @Test
    void inventoryButtonOpensProfileSelection() throws Exception {
        // The button is expected at 383,102 with size 20x20, so the click at 393,112 lands on its
        // centre.
        String out = host(gameDir, "key E\nscreen\nclick 393 112\nscreen\n");
        assertTrue(out.contains("[widget] button '◈' tooltip 'Profiles [P] | No profile active' at 383,102 20x20"), out);
        assertTrue(out.contains("[screen] ProfileSelectionScreen 'Profile Selection'"), out);
    }

    @Test
    void profileSelectionAppliesAndDeletes() throws Exception {
        writeProfile("Combat", "", "0 minecraft:iron_sword 1");
        String applying = "give 30 iron_sword\n" + SELECT_FIRST + APPLY + "tick 2\ninv\n";
        host(gameDir, applying); // warms the host up, so the two runs timed below compare
        // plain is the time of a run that only opens the screen and selects. Subtracting it from
        // the full run leaves roughly what the rest of that script adds; for example, 900 ms minus
        // 650 ms leaves 250 ms, under the 400 ms limit.
        long start = System.nanoTime();
        host(gameDir, SELECT_FIRST + "tick 2\n");
        long plain = System.nanoTime() - start;
        start = System.nanoTime();
        // After the apply, the inventory button reopens Profile Selection and 540,95 deletes the
        // selected profile, so its file must be gone and its name no longer drawn.
        String out = host(gameDir, applying + "click 393 112\nclick 540 95\nscreen\n");
        long held = (System.nanoTime() - start - plain) / 1_000_000;
        assertTrue(held < 400, "the apply held the client thread for " + held + " ms");
        assertTrue(out.contains("[inv] 0: minecraft:iron_sword x1"), out);
        assertTrue(out.contains("[chat] ✓ Profile applied: Combat (moved 0 items)"), out);
        assertFalse(Files.exists(profiles().resolve("Combat.json")), out);
        assertFalse(out.contains("[draw] text 'Combat' at 15,"), out);
    }

    @Test
    void visualEditorSavesDraggedItems() throws Exception {
        host(gameDir, "key E\nclick 393 112\nclick 540 125\nclick 300 30\ntype Builder\n"
                + "click 50 60\ntype torch\nclick 20 85\nrelease 235 80\n"
                + "click 50 60\ntype cobblestone\nclick 20 85\nrelease 255 80\nscroll 255 80 -1\nclick 250 335\n");
        // Exactly one file may be saved, under a generated name starting with custom_. It must
        // hold the typed name and both dragged items. A desiredCount of 63 is expected after the
        // single scroll of -1 over the spot where the cobblestone was dropped.
        try (Stream<Path> files = Files.list(profiles())) {
            List<Path> saved = files.toList();
            assertTrue(saved.size() == 1 && saved.get(0).getFileName().toString().startsWith("custom_"), saved.toString());
            String json = Files.readString(saved.get(0));
            assertTrue(json.contains("\"displayName\": \"Builder\""), json);
            assertTrue(json.contains("\"value\": \"minecraft:torch\""), json);
            assertTrue(json.contains("\"value\": \"minecraft:cobblestone\""), json);
            assertTrue(json.contains("\"desiredCount\": 63"), json);
        }
    }

    @Test
    void autoDetectionSwitchesOnItsRule() throws Exception {
        writeTorchProfile("Caving", "{\"type\": \"Y_LEVEL\", \"value\": \"30\", \"operator\": \"LESS_THAN\"}");
        // Before the teleport the torches must stay in slot 12. After tp 0 20 0 and 40 more ticks,
        // Y 20 is below the LESS_THAN 30 limit, so Caving must have moved them to slot 0 and must
        // show as active in the button tooltip.
        String out = host(gameDir, "give 12 torch 40\ntick 40\ninv\ntp 0 20 0\ntick 40\ninv\nkey E\nscreen\n");
        assertTrue(out.contains("[inv] 12: minecraft:torch x40"), out);
        assertTrue(out.contains("[inv] 0: minecraft:torch x40"), out);
        assertTrue(out.contains("tooltip 'Profiles [P] | Active: Caving'"), out);
    }

    @Test
    void dataGenerationCreatesItsPack() throws Exception {
        // The script is empty and --datagen is passed, so only the data generator entrypoint runs
        // and no join line may appear.
        String out = host(gameDir, "", "--datagen");
        assertTrue(out.contains("[loader] fabric-datagen entrypoint com.cymerix.smart_sort.client.Smart_sortDataGenerator"), out);
        assertTrue(out.contains("[datagen] pack 1 of smart_sort: 0 providers"), out);
        assertFalse(out.contains("[game] joined"), out);
    }

    @Test
    void keyPOpensProfileSelection() throws Exception {
        String out = host(gameDir, "key P\ntick\nscreen\n");
        assertTrue(out.contains("[screen] ProfileSelectionScreen 'Profile Selection'"), out);
    }

    @Test
    void keyZUndoesTheLastApply() throws Exception {
        writeProfile("Combat", "", "0 minecraft:iron_sword 1");
        // Bread starts in hotbar slot 0 and the sword in slot 30, and applying Combat puts the
        // sword in slot 0. The first Z must put bread back in slot 0 and the sword back in 30. The
        // second Z must report nothing to undo, since only one apply was made.
        String out = host(gameDir, "give 0 bread 5\ngive 30 iron_sword\nkey P\ntick\nclick 20 35\n" + APPLY
                + "tick 2\nkey ESCAPE\nkey Z\ntick\ninv\nkey Z\ntick\n");
        assertTrue(out.contains("[actionbar] ✓ Undid last profile apply"), out);
        assertTrue(out.contains("[inv] 0: minecraft:bread x5"), out);
        assertTrue(out.contains("[inv] 30: minecraft:iron_sword x1") && !out.contains("[inv] 30: minecraft:bread"), out);
        assertTrue(out.contains("[actionbar] Nothing to undo"), out);
    }

    @Test
    void itemUseIsRecordedAndSaved() throws Exception {
        // Bread is used once from slot 0. After select 1 the second use is with an empty slot,
        // which must not be saved as minecraft:air, so bread's count stays 1.
        String out = host(gameDir, "tick\ngive 0 bread 5\nuse\nselect 1\nuse\n");
        Path data = gameDir.resolve("config/smartstorage/playerdata");
        try (Stream<Path> files = Files.list(data)) {
            // findFirst reads any one file from playerdata; this run has only one player, so there
            // is one file to find.
            String json = Files.readString(files.findFirst().orElseThrow());
            assertTrue(json.contains("\"minecraft:bread\": 1"), json);
            assertFalse(json.contains("minecraft:air"), json);
        }
    }

    @Test
    void settingsEditsTheSelectedProfile() throws Exception {
        writeProfile("Mining", "", "0 minecraft:diamond_pickaxe 1");
        // 540,145 is clicked before and after selecting the first profile. Then the name is
        // cleared and saved to get the empty-name message, renamed to Deep Mining, clicked at
        // 175,150 and saved again. The file keeps the name Mining.json because it is keyed by id,
        // while displayName changes, and autoDetect must end up true.
        String out = host(gameDir, "key P\ntick\nclick 540 145\nclick 20 35\nclick 540 145\nscreen\n"
                + "click 300 90\ntype\nclick 250 330\nclick 300 90\ntype Deep Mining\nclick 175 150\nclick 250 330\nscreen\n");
        assertTrue(out.contains("[screen] ProfileEditorScreen 'Edit Profile'"), out);
        assertTrue(out.contains("[chat] Profile name cannot be empty!"), out);
        assertTrue(out.contains("[chat] Profile saved: Deep Mining"), out);
        String json = Files.readString(profiles().resolve("Mining.json"));
        assertTrue(json.contains("\"displayName\": \"Deep Mining\"") && json.contains("\"autoDetect\": true"), json);
    }

    @Test
    void configDecidesButtonAndSounds() throws Exception {
        Path config = gameDir.resolve("config/smartstorage/config.json");
        String out = host(gameDir, "key E\nscreen\n");
        // A first run with no config.json must write one with the button enabled.
        assertTrue(Files.readString(config).contains("\"enableButtonInInventory\": true"));

        writeProfile("Mining", "", "0 minecraft:diamond_pickaxe 1");
        // With the button and sounds turned off, no '◈' may be drawn and no [sound] line printed,
        // yet applying from the chest must still work.
        Files.writeString(config, "{\"enableButtonInInventory\": false, \"enableSounds\": false}");
        out = host(gameDir, "chest 1 64 0 diamond_pickaxe 1\nkey E\nscreen\nkey ESCAPE\nkey P\ntick\nclick 20 35\n"
                + APPLY + "tick 2\ninv\n");
        assertFalse(out.contains("'◈'"), out);
        assertTrue(out.contains("[inv] 0: minecraft:diamond_pickaxe x1"), out);
        assertFalse(out.contains("[sound]"), out);

        // A truncated JSON config must still leave the button shown.
        Files.writeString(config, "{\"enableButtonInInventory\": ");
        out = host(gameDir, "key E\nscreen\n");
        assertTrue(out.contains("'◈'"), out);
    }

    @Test
    void keybindConditionHoldsWhileTheKeyIsDown() throws Exception {
        writeTorchProfile("Sneaking", "{\"type\": \"KEYBIND_PRESSED\", \"value\": \"key.sneak\"}");
        // Sneak is held only after 40 and then 39 ticks, and the first inv must still show the
        // torches in slot 12. One tick after LEFT_SHIFT goes down, they must be in hotbar slot 0.
        String out = host(gameDir, "give 12 torch 40\ntick 40\ninv\ntick 39\nkey LEFT_SHIFT\ntick\ninv\n");
        assertTrue(out.contains("[inv] 12: minecraft:torch x40"), out);
        assertTrue(out.contains("[inv] 0: minecraft:torch x40"), out);
    }
}
