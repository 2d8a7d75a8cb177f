/*
 * Client entry point that loads settings and profiles, registers three key bindings and an
 * item-use listener, then runs everything else from a per-tick handler. Each tick it sets up
 * per-player tracking data when the player UUID changes, handles key presses for Quick Apply, the
 * profile screen and undo, and finally runs throttled auto-detection. Quick Apply reorders the
 * client inventory through HotbarOptimizer. When an integrated server is present, it then queues a
 * container scan on the server thread and posts the result back on the client thread. The static
 * config and key fields are set in onInitializeClient and must be non-null before the first tick.
 */
package com.cymerix.smart_sort.client;

import com.cymerix.smart_sort.client.gui.ProfileSelectionScreen;
import com.cymerix.smart_sort.client.network.ClientNetworkHandler;
import com.cymerix.smart_sort.config.SmartStorageConfig;
import com.cymerix.smart_sort.logic.optimization.HotbarOptimizer;
import com.cymerix.smart_sort.logic.persistence.PlayerDataTracker;
import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.ProfileManager;
import com.cymerix.smart_sort.logic.profile.SlotPreference;
import com.cymerix.smart_sort.network.ServerContainerScanner;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3675;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class Smart_sortClient implements ClientModInitializer {

    /**
     * Shares the "SmartSort" logger name with ProfileEditorScreen, not the mod ID used by the
     * common entry point.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    /**
     * Loaded once in onInitializeClient and read by the tick logic without null checks; getConfig
     * returns null if called before initialization.
     */
    private static SmartStorageConfig config;
    /**
     * Ticks counted since the last auto-detection attempt. It only advances while a player exists
     * and auto-switch is enabled.
     */
    private static int tickCounter = 0;
    /**
     * UUID string of the player whose tracking data was last initialized. It is null until the
     * first join, and nothing resets it when the player leaves, so rejoining as the same player
     * does not initialize again.
     */
    private static String lastPlayerUuid = null;

    // Key bindings for Quick Apply, the profile screen and undo
    private static class_304 quickApplyKey;
    private static class_304 openProfilesKey;
    private static class_304 undoKey;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing SmartStorage...");

        // Load config
        config = SmartStorageConfig.load();

        // Register key bindings
        quickApplyKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.smart_sort.quick_apply",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                "category.smart_sort"
        ));
        // KeyBindingHelper hands back the binding it registered, so these fields are the live
        // bindings that the tick handler polls.
        openProfilesKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.smart_sort.open_profiles",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                "category.smart_sort"
        ));
        undoKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.smart_sort.undo",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Z,
                "category.smart_sort"
        ));

        // Record each item the player uses, for the STATISTIC matchers and RECENT_ACTION
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Reads the stack in the hand that triggered the use, before any vanilla handling
            // changes it.
            class_1799 stack = player.method_5998(hand);
            // The client-world check limits recording to the client side, and empty hands are
            // skipped. The data is written to disk on every qualifying use, not batched.
            if (world.method_8608() && !stack.method_7960()) {
                PlayerDataTracker.recordItemUse(stack.method_7909());
                PlayerDataTracker.save();
            }
            // The listener records only; it returns a result carrying the same stack it read.
            return class_1271.method_22430(stack);
        });

        // Apply config settings to HotbarOptimizer
        HotbarOptimizer.setEnableContainerScanning(config.enableContainerScanning);
        HotbarOptimizer.setContainerScanRange(config.containerScanRange);
        HotbarOptimizer.setEnableSounds(config.enableSounds);

        // Load all profiles from disk
        ProfileManager.getInstance().loadAll();
        LOGGER.info("Profiles loaded: {}", ProfileManager.getInstance().getAllProfiles().size());

        // Register client networking
        ClientNetworkHandler.register();

        // Register tick event for auto-detection and key input
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);

        LOGGER.info("SmartStorage initialized successfully!");
    }

    /**
     * Runs at the end of every client tick in a fixed order: player data setup, then every queued
     * Quick Apply press, then the profile screen and undo keys, then auto-detection. Each press
     * queued in the same tick runs the whole apply again.
     */
    private void onClientTick(class_310 client) {
        // Initialize player data when joining a world
        if (client.field_1724 != null) {
            // The UUID string identifies whose tracking data to load. Comparing it each tick
            // catches both a first join and a switch to another player.
            String currentUuid = client.field_1724.method_5845();

            // Player just joined or different player
            if (!currentUuid.equals(lastPlayerUuid)) {
                PlayerDataTracker.initialize(currentUuid);
                lastPlayerUuid = currentUuid;
                LOGGER.info("Initialized player data for: {}", currentUuid);
            }
        }

        // Check for Quick Apply key press
        while (quickApplyKey.method_1436()) {
            LOGGER.info("=== QUICK APPLY (R KEY) PRESSED ===");
            if (client.field_1724 != null) {
                LOGGER.info("Player exists: {}", client.field_1724.method_5477().getString());
                // The active profile is whatever was last set, either by auto-detection or by the
                // profile screens. It may be null if neither has run.
                ActivityProfile activeProfile = ProfileManager.getInstance().getActiveProfile();
                LOGGER.info("Active profile from ProfileManager: {}", activeProfile != null ? activeProfile.getDisplayName() : "NULL");

                if (activeProfile != null) {
                    LOGGER.info("Quick apply triggered for profile: {}", activeProfile.getDisplayName());

                    // Log profile details for verification
                    LOGGER.info("Profile ID: {}", activeProfile.getId());
                    LOGGER.info("Profile has {} slot preferences", activeProfile.getSlotPreferences().size());
                    // Only the first three preferences are logged. With five preferences, for
                    // example, i runs 0, 1, 2.
                    for (int i = 0; i < Math.min(3, activeProfile.getSlotPreferences().size()); i++) {
                        SlotPreference pref = activeProfile.getSlotPreferences().get(i);
                        LOGGER.info("  Slot {}: {} items, desiredCount={}", pref.getSlotIndex(), pref.getPreferredItems().size(), pref.getDesiredCount());
                    }

                    // Do client-side reordering immediately
                    LOGGER.info("Calling HotbarOptimizer.applyProfile()...");
                    // The client-side reorder runs right away in this tick. The container scan
                    // below is only queued, so it happens after this reorder.
                    HotbarOptimizer.applyProfile(activeProfile,
                        client.field_1724.method_31548(),
                        client.field_1724,
                        client.field_1687);
                    LOGGER.info("HotbarOptimizer.applyProfile() completed");

                    // Fetch items from nearby containers on the server thread (singleplayer)
                    MinecraftServer server = client.method_1576();
                    if (server != null) {
                        // Singleplayer - direct server access
                        LOGGER.info("Singleplayer detected - scanning containers on server thread");

                        // Run container scanning on server thread
                        server.execute(() -> {
                            try {
                                // Looks up the server-side player by the client player's UUID. If
                                // none is found, nothing is scanned and no message is shown.
                                class_3222 serverPlayer = server.method_3760().method_14602(client.field_1724.method_5667());
                                if (serverPlayer != null) {
                                    LOGGER.info("Server-side container scanning...");
                                    // Runs on the server thread, so the server-side inventory and
                                    // containers are accessed from the thread that owns them.
                                    ServerContainerScanner.ScanResult result = ServerContainerScanner.scanAndMoveItems(
                                        serverPlayer,
                                        activeProfile,
                                        config.containerScanRange
                                    );

                                    // Show message back on client thread
                                    client.execute(() -> {
                                        // The item count picks the message. For example,
                                        // itemsMoved = 4 shows "(moved 4 items from containers)",
                                        // while 0 falls back to the plain confirmation.
                                        if (result.itemsMoved > 0) {
                                            client.field_1724.method_7353(
                                                class_2561.method_43470(String.format("§a✓ Quick Applied: §b%s §7(moved %d items from containers)",
                                                        activeProfile.getDisplayName(), result.itemsMoved)),
                                                true
                                            );
                                        } else {
                                            client.field_1724.method_7353(
                                                class_2561.method_43470("§a✓ Quick Applied: §b" + activeProfile.getDisplayName()),
                                                true
                                            );
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                LOGGER.error("Error scanning containers in Quick Apply", e);
                                // Failures are reported back on the client thread as well, with
                                // the exception message shown to the player.
                                client.execute(() -> {
                                    client.field_1724.method_7353(
                                        class_2561.method_43470("§c✗ Error scanning containers: " + e.getMessage()),
                                        true
                                    );
                                });
                            }
                        });

                    } else {
                        // Multiplayer - container scanning is not available
                        LOGGER.info("Multiplayer - container scanning not available");
                        // Without an integrated server, only the client-side reorder has happened,
                        // so the confirmation is shown at once.
                        client.field_1724.method_7353(
                            class_2561.method_43470("§a✓ Quick Applied: §b" + activeProfile.getDisplayName()),
                            true
                        );
                    }
                } else {
                    LOGGER.warn("!!! NO ACTIVE PROFILE SET !!!");
                    LOGGER.info("Available profiles: {}", ProfileManager.getInstance().getAllProfiles().size());
                    for (ActivityProfile p : ProfileManager.getInstance().getAllProfiles()) {
                        LOGGER.info("  - Profile: {} (ID: {})", p.getDisplayName(), p.getId());
                    }

                    // The player is told how to fix the missing profile, and nothing is reordered.
                    client.field_1724.method_7353(
                        class_2561.method_43470("§c✗ No active profile! Select one first (press P)"),
                        true
                    );
                }
            } else {
                // With no player there is no one to message, so the press is only logged.
                LOGGER.error("!!! CLIENT.PLAYER IS NULL !!!");
            }
            LOGGER.info("=== QUICK APPLY END ===");
        }

        // Open the profile screen
        while (openProfilesKey.method_1436()) {
            // The current screen, possibly null, is passed as the parent that
            // ProfileSelectionScreen can return to.
            client.method_1507(new ProfileSelectionScreen(client.field_1755));
        }

        // Undo the last profile apply on the inventory
        while (undoKey.method_1436()) {
            if (client.field_1724 != null) {
                // The boolean from undoLastChange picks the message. Undo works only on the client
                // inventory passed here.
                boolean undone = HotbarOptimizer.undoLastChange(client.field_1724.method_31548());
                client.field_1724.method_7353(
                    class_2561.method_43470(undone ? "§a✓ Undid last profile apply" : "§7Nothing to undo"),
                    true
                );
            }
        }

        // Auto-detection logic
        performAutoDetection(client);
    }

    /**
     * Checks are ordered so that cheap exits come first. The counter is reset before the creative
     * and open-screen checks, so a skipped attempt waits a full interval. For example, with
     * autoDetectInterval 20, ticks 1–19 return early, tick 20 resets to 0, and if a screen is open
     * the next try is 20 ticks later.
     */
    private void performAutoDetection(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }

        // Check if auto-detection is disabled
        if (!config.enableAutoSwitch) {
            return;
        }

        // The counter only advances on ticks that get past the player and enabled checks.
        tickCounter++;

        // Check only every N ticks
        if (tickCounter < config.autoDetectInterval) {
            return;
        }

        tickCounter = 0;

        // Check if disabled in creative
        if (config.disableInCreative && client.field_1724.method_7337()) {
            return;
        }

        // Check if any GUI is open
        if (client.field_1755 != null) {
            return;
        }

        // Detect best profile
        class_1657 player = client.field_1724;
        // A null result means no profile matched, and the current active profile is left
        // unchanged.
        var detectedProfile = ProfileManager.getInstance().detectActiveProfile(player);

        if (detectedProfile != null) {
            // Check if this is a different profile than currently active
            var currentProfile = ProfileManager.getInstance().getActiveProfile();

            // Comparing IDs means a profile is applied only when detection changes, not again at
            // every interval.
            if (currentProfile == null || !currentProfile.getId().equals(detectedProfile.getId())) {
                // Switch to detected profile
                ProfileManager.getInstance().setActiveProfile(detectedProfile);

                // Apply profile to hotbar
                HotbarOptimizer.applyProfile(detectedProfile,
                        player.method_31548(),
                        player,
                        player.method_37908());

                LOGGER.debug("Auto-switched to profile: {}", detectedProfile.getDisplayName());
            }
        }
    }

    /**
     * Returns null until onInitializeClient has run.
     */
    public static SmartStorageConfig getConfig() {
        return config;
    }
}
