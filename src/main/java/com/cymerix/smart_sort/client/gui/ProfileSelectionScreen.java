/*
 * Lists the activity profiles held by ProfileManager in a scrollable column of rows, and draws the
 * selected profile's slot preferences across 41 inventory slots: hotbar, main rows, armor and
 * offhand. The screen keeps its own copy of the profile list plus a selected index and profile,
 * which clicks, reloads and lookups by id keep in step. Buttons act on that selection. Apply makes
 * the profile active with a manual override and runs HotbarOptimizer on the client inventory. When
 * the client has an integrated server, it also schedules a container scan and a missing-item check
 * on the server thread, then reports back on the client thread. Edit, New Profile and Settings
 * open other screens with this one as parent, and closing returns to the screen that opened it.
 */
package com.cymerix.smart_sort.client.gui;

import com.cymerix.smart_sort.client.Smart_sortClient;
import com.cymerix.smart_sort.logic.optimization.HotbarOptimizer;
import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.ProfileManager;
import com.cymerix.smart_sort.logic.profile.SlotPreference;
import com.cymerix.smart_sort.network.ServerContainerScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen for selecting and managing Activity Profiles.
 * Shows a list of profiles on the left and a visual preview of the inventory layout on the right.
 */
@Environment(EnvType.CLIENT)
public class ProfileSelectionScreen extends class_437 {

    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    /**
     * Screen that method_25419 switches back to when this one closes; each editor opened from here
     * receives this screen instead.
     */
    private final class_437 parent;
    /**
     * Local snapshot of the manager's profiles; row i of the list and selectedIndex i both refer
     * to profiles.get(i). It is replaced only by loadProfiles.
     */
    private List<ActivityProfile> profiles;
    /**
     * The profile whose layout is drawn and acted on; null means no selection, which disables the
     * four selection buttons and skips the details panel.
     */
    private ActivityProfile selectedProfile;

    /**
     * Index into profiles of the selection, or -1 for none; every method that sets it also sets
     * selectedProfile so the highlighted row and the preview match.
     */
    private int selectedIndex = -1;
    /**
     * Index of the first profile row drawn; method_25401 keeps it between 0 and the number of
     * profiles minus the visible rows.
     */
    private int scrollOffset = 0;

    /**
     * Used both to draw the list and to hit-test clicks on it, so the two stay aligned only if
     * this single value is changed.
     */
    private static final int LIST_WIDTH = 150;
    private static final int PREVIEW_X_OFFSET = 170;
    /**
     * With SLOT_SPACING at 20, adjacent 18-pixel slots leave a 2-pixel gap; for example slot 3 of
     * a row starts at startX + 60.
     */
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_SPACING = 20;

    private class_4185 applyButton;
    private class_4185 editButton;
    private class_4185 deleteButton;
    private class_4185 settingsButton;

    public ProfileSelectionScreen(class_437 parent) {
        super(class_2561.method_43470("Profile Selection"));
        this.parent = parent;
        // Profiles must be loaded before the pre-selection loop below, which searches this list by
        // id.
        loadProfiles();

        LOGGER.info("ProfileSelectionScreen opened with {} profiles", profiles.size());

        // Pre-select the currently active profile
        ActivityProfile active = ProfileManager.getInstance().getActiveProfile();
        // Matches by id, not identity, so the active profile is found even when it is a different
        // object from the list entry; if no id matches, the selection stays at -1 and null.
        if (active != null) {
            for (int i = 0; i < profiles.size(); i++) {
                if (profiles.get(i).getId().equals(active.getId())) {
                    this.selectedIndex = i;
                    this.selectedProfile = active;
                    LOGGER.info("Pre-selected active profile: {}", active.getDisplayName());
                    break;
                }
            }
        } else {
            LOGGER.info("No active profile to pre-select");
        }
    }
    
    private void loadProfiles() {
        profiles = new ArrayList<>(ProfileManager.getInstance().getAllProfiles());
        LOGGER.info("Loaded {} profiles", profiles.size());
    }

    /**
     * Reloads profiles from disk and refreshes the list.
     */
    public void reloadProfiles() {
        LOGGER.info("=== RELOADING PROFILES ===");
        // The manager reloads first so the local copy taken by loadProfiles reflects what is on
        // disk rather than the manager's earlier state.
        ProfileManager.getInstance().loadAll(); // Reload from disk
        loadProfiles(); // Reload into local list

        // Keep selection if possible
        if (selectedIndex >= profiles.size()) {
            // Clamps a selection that fell off the end, e.g. index 4 after a delete leaves 4
            // profiles becomes 3; with an empty list it becomes 0, which the next check rejects,
            // leaving no selection.
            selectedIndex = Math.max(0, profiles.size() - 1);
        }
        if (selectedIndex >= 0 && selectedIndex < profiles.size()) {
            selectedProfile = profiles.get(selectedIndex);
        } else {
            selectedProfile = null;
        }

        // The button fields may still be null if this runs before method_25426 has built them;
        // updateButtonStates checks for that.
        updateButtonStates();
        LOGGER.info("Profiles reloaded. Total: {}, Selected: {}",
            profiles.size(), selectedProfile != null ? selectedProfile.getDisplayName() : "None");
    }

    /**
     * Selects a profile by its ID.
     */
    public void selectProfileById(String profileId) {
        // Linear search by exact id; the first match wins, and an id that is absent only logs a
        // warning and leaves the previous selection in place.
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getId().equals(profileId)) {
                selectedIndex = i;
                selectedProfile = profiles.get(i);
                LOGGER.info("Auto-selected saved profile: {} (index {})", selectedProfile.getDisplayName(), i);
                return;
            }
        }
        LOGGER.warn("Could not find profile with ID: {}", profileId);
    }
    
    @Override
    protected void method_25426() {
        // All five side buttons share this x, 110 pixels in from the right edge, e.g. 290 on a
        // 400-wide screen, and step down 25 pixels from y 40 so 20-pixel buttons leave a 5-pixel
        // gap.
        int rightX = this.field_22789 - 110;
        int buttonY = 40;

        // Right side - Apply/Edit/Delete buttons
        applyButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Apply"),
                button -> applySelected()
        ).method_46434(rightX, buttonY, 100, 20).method_46431());
        buttonY += 25;

        // The four selection-dependent buttons are kept in fields so updateButtonStates can toggle
        // them; New Profile and Done are not stored and are never toggled.
        editButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Edit"),
                button -> editSelected()
        ).method_46434(rightX, buttonY, 100, 20).method_46431());
        buttonY += 25;

        deleteButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Delete"),
                button -> deleteSelected()
        ).method_46434(rightX, buttonY, 100, 20).method_46431());
        buttonY += 25;

        // New Profile button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("New Profile"),
                button -> createNew()
        ).method_46434(rightX, buttonY, 100, 20).method_46431());
        buttonY += 25;

        // Settings button (id, name, icon, auto-detection)
        settingsButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Settings"),
                button -> openSettings()
        ).method_46434(rightX, buttonY, 100, 20).method_46431());

        // Bottom - Done button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Done"),
                button -> method_25419()
        ).method_46434(this.field_22789 / 2 - 40, this.field_22790 - 30, 80, 20).method_46431());

        // Sets the initial button state from a selection the constructor may already have made
        // from the active profile.
        updateButtonStates();
    }

    private void updateButtonStates() {
        // Apply, Edit, Delete and Settings get field_22763 set to whether a profile is selected;
        // each field is null-checked because this can run before the buttons exist.
        boolean hasSelection = selectedProfile != null;
        if (applyButton != null) applyButton.field_22763 = hasSelection;
        if (editButton != null) editButton.field_22763 = hasSelection;
        if (deleteButton != null) deleteButton.field_22763 = hasSelection;
        if (settingsButton != null) settingsButton.field_22763 = hasSelection;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);

        // Draw order matters: the translucent full-screen fill goes first, then the widgets,
        // title, list and preview are drawn on top of it.
        super.method_25394(context, mouseX, mouseY, delta);

        // Title
        context.method_27534(field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);

        // Left side: Profile list
        renderProfileList(context, mouseX, mouseY);

        // Right side: Preview
        if (selectedProfile != null) {
            // The preview reads selectedProfile through findSlotPreference, so it is drawn only
            // when a profile is selected.
            renderProfileDetails(context);
        }
    }
    
    private void renderProfileList(class_332 context, int mouseX, int mouseY) {
        int listX = 10;
        int listY = 30;
        // The list origin (10, 30), 25-pixel rows and height minus 60 are repeated in method_25402
        // and method_25401; all three must change together or clicks and scrolling stop matching
        // the drawn rows.
        int listHeight = this.field_22790 - 60;

        // Background
        context.method_25294(listX, listY, listX + LIST_WIDTH, listY + listHeight, 0xCC000000);

        int entryHeight = 25;
        // Integer division drops a partial row, e.g. a 240-high screen gives a 180-high list and 7
        // full rows.
        int visibleEntries = listHeight / entryHeight;

        // Draws profiles from scrollOffset onward until either the visible row count or the end of
        // the list is reached, so a short list leaves the rest of the background empty.
        for (int i = scrollOffset; i < Math.min(profiles.size(), scrollOffset + visibleEntries); i++) {
            ActivityProfile profile = profiles.get(i);
            int entryY = listY + (i - scrollOffset) * entryHeight;

            boolean isHovered = mouseX >= listX && mouseX <= listX + LIST_WIDTH &&
                                mouseY >= entryY && mouseY <= entryY + entryHeight;

            // Highlight selected
            if (i == selectedIndex) {
                // The selected row's fill takes precedence over hover, so hovering the selected
                // row does not change its color.
                context.method_25294(listX, entryY, listX + LIST_WIDTH, entryY + entryHeight, 0xFF4A90E2);
            } else if (isHovered) {
                context.method_25294(listX, entryY, listX + LIST_WIDTH, entryY + entryHeight, 0x88FFFFFF);
            }

            context.method_51433(field_22793, profile.getDisplayName(), listX + 5, entryY + 8, 0xFFFFFF, false);

            // Active indicator
            ActivityProfile active = ProfileManager.getInstance().getActiveProfile();
            if (active != null && active.getId().equals(profile.getId())) {
                context.method_25294(listX + LIST_WIDTH - 8, entryY + 10, listX + LIST_WIDTH - 3, entryY + 15, 0xFF00FF00);
            }
        }
    }

    private void renderProfileDetails(class_332 context) {
        int detailsX = PREVIEW_X_OFFSET;
        // Name at y 50, label at 70 and the grid from 85; with the layout below, the lowest armor
        // slot ends at y 294, which needs a screen at least that tall to fit.
        int detailsY = 50;

        // Profile name
        context.method_51433(field_22793, selectedProfile.getDisplayName(), detailsX, detailsY, 0xFFFFFF, false);
        detailsY += 20;

        // Full Inventory Preview (Minecraft-style layout)
        context.method_51433(field_22793, "Full Inventory Layout:", detailsX, detailsY, 0xCCCCCC, false);
        detailsY += 15;

        renderFullInventoryPreview(context, detailsX, detailsY);
    }

    private void renderHotbarPreview(class_332 context, int startX, int startY) {
        // Draw 9 slots for hotbar (slots 0-8)
        for (int i = 0; i < 9; i++) {
            int slotX = startX + i * SLOT_SPACING;

            // Draw slot background
            context.method_25294(slotX, startY, slotX + SLOT_SIZE, startY + SLOT_SIZE, 0xFF8B8B8B); // Border
            context.method_25294(slotX + 1, startY + 1, slotX + SLOT_SIZE - 1, startY + SLOT_SIZE - 1, 0xFF373737); // Inner

            // Find if this slot has a preference
            SlotPreference pref = findSlotPreference(i);
            if (pref != null && !pref.getPreferredItems().isEmpty()) {
                // Get the first item preference
                SlotPreference.MatcherConfig matcher = pref.getPreferredItems().get(0);
                int desiredCount = pref.getDesiredCount();

                // Try to get the actual ItemStack
                class_1799 itemStack = getItemStackFromMatcher(matcher);

                if (!itemStack.method_7960()) {
                    // Render the actual item with correct count
                    itemStack.method_7939(desiredCount);
                    context.method_51427(itemStack, slotX + 1, startY + 1);
                    context.method_51431(field_22793, itemStack, slotX + 1, startY + 1);
                } else {
                    // Fallback: show text
                    String displayText = getMatcherDisplay(matcher);
                    context.method_51433(field_22793, displayText, slotX + 2, startY + 5, 0xFFFFFF, false);
                    if (desiredCount > 1) {
                        context.method_51433(field_22793, "x" + desiredCount, slotX + 2, startY + 10, 0xFFFFFF, false);
                    }
                }
            }
        }
    }

    /**
     * Renders a full inventory preview in Minecraft's layout style.
     * Shows: Hotbar, Main Inventory (3 rows), Armor slots, and Offhand.
     */
    private void renderFullInventoryPreview(class_332 context, int startX, int startY) {
        int currentY = startY;

        // Label for Hotbar
        context.method_51433(field_22793, "§7Hotbar:", startX, currentY, 0xCCCCCC, false);
        // Each label takes 12 pixels before its slots; the hotbar row then advances by a slot
        // spacing plus a 5-pixel gap.
        currentY += 12;

        // Draw hotbar (slots 0-8)
        for (int i = 0; i < 9; i++) {
            renderPreviewSlot(context, i, startX + i * SLOT_SPACING, currentY);
        }
        currentY += SLOT_SPACING + 5;

        // Label for Main Inventory
        context.method_51433(field_22793, "§7Main:", startX, currentY, 0xCCCCCC, false);
        currentY += 12;

        // Draw main inventory (3 rows, slots 9-35)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main slots run left to right and top to bottom from index 9, e.g. row 1, column
                // 0 is slot 18 and row 2, column 8 is slot 35.
                int slotIndex = 9 + row * 9 + col;
                renderPreviewSlot(context, slotIndex, startX + col * SLOT_SPACING, currentY + row * SLOT_SPACING);
            }
        }
        // Three rows of 20 pixels plus a 10-pixel gap before the armor and offhand labels.
        currentY += 3 * SLOT_SPACING + 10;

        // Armor slots and Offhand (on the side)
        int sideX = startX;
        int sideY = currentY;

        // Labels
        context.method_51433(field_22793, "§7Armor:", sideX, sideY, 0xCCCCCC, false);
        context.method_51433(field_22793, "§7Offhand:", sideX + (SLOT_SPACING * 6), sideY, 0xCCCCCC, false);
        sideY += 12;

        // Armor slots (vertical column)
        int[] armorSlots = {39, 38, 37, 36}; // Helmet, Chest, Legs, Feet
        for (int i = 0; i < 4; i++) {
            // The first array entry, 39, is drawn at the top of the column and 36 at the bottom.
            renderPreviewSlot(context, armorSlots[i], sideX, sideY + i * SLOT_SPACING);
        }

        // Offhand slot (next to armor)
        renderPreviewSlot(context, 40, sideX + SLOT_SPACING * 6, sideY + SLOT_SPACING * 3);
    }

    /**
     * Renders a single preview slot.
     */
    private void renderPreviewSlot(class_332 context, int slotIndex, int slotX, int slotY) {
        // Draw slot background
        context.method_25294(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE, 0xFF8B8B8B); // Border
        // A 1-pixel border frame is drawn first, then a 16-by-16 inner square inset by one pixel
        // on each side; the item icon is placed at that inset.
        context.method_25294(slotX + 1, slotY + 1, slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 1, 0xFF373737); // Inner

        // Find if this slot has a preference
        SlotPreference pref = findSlotPreference(slotIndex);
        // Only the first preferred matcher is shown even when a slot lists several; slots with no
        // preference or an empty list stay as bare frames.
        if (pref != null && !pref.getPreferredItems().isEmpty()) {
            // Get the first item preference
            SlotPreference.MatcherConfig matcher = pref.getPreferredItems().get(0);
            int desiredCount = pref.getDesiredCount();

            // Try to get the actual ItemStack
            class_1799 itemStack = getItemStackFromMatcher(matcher);

            if (!itemStack.method_7960()) {
                // Render the actual item with correct count
                itemStack = itemStack.method_7972();
                // The icon shows the preference's desiredCount rather than any count held by the
                // player.
                itemStack.method_7939(desiredCount);
                context.method_51427(itemStack, slotX + 1, slotY + 1);
                context.method_51431(field_22793, itemStack, slotX + 1, slotY + 1);
            } else {
                // Fallback: show text
                String displayText = getMatcherDisplay(matcher);
                context.method_51433(field_22793, displayText, slotX + 2, slotY + 5, 0xFFFFFF, false);
                if (desiredCount > 1) {
                    context.method_51433(field_22793, "x" + desiredCount, slotX + 2, slotY + 10, 0xFFFFFF, false);
                }
            }
        }
    }
    
    /**
     * Gets an ItemStack from a matcher configuration.
     * Only returns the item if it's a purely item-based matcher (no components or categories).
     */
    private class_1799 getItemStackFromMatcher(SlotPreference.MatcherConfig matcher) {
        String type = matcher.getType();
        String value = matcher.getValue();

        // Matches the type string "ITEM" exactly, while getMatcherDisplay upper-cases the type
        // first, so a type written as "item" shows as the text code "ite" instead of an icon.
        if ("ITEM".equals(type)) {
            // Try to parse as Identifier and look up the item
            try {
                class_2960 itemId = class_2960.method_12829(value);
                // A value that class_2960.method_12829 cannot parse gives null here, and no stack
                // is built from it.
                if (itemId != null) {
                    class_1792 item = class_7923.field_41178.method_10223(itemId);
                    // A lookup result equal to class_1802.field_8162 is treated like no match, so
                    // the caller gets class_1799.field_8037 and falls back to text.
                    if (item != null && item != class_1802.field_8162) {
                        return new class_1799(item);
                    }
                }
            } catch (Exception e) {
                // Any exception during lookup is logged and swallowed, so one bad matcher value
                // cannot stop the preview from drawing.
                LOGGER.warn("Failed to parse item: {}", value);
            }
        }

        return class_1799.field_8037;
    }

    private SlotPreference findSlotPreference(int slotIndex) {
        // Returns the first preference whose index matches; selectedProfile must be non-null,
        // which holds because only the details panel calls this, and only when a profile is
        // selected.
        for (SlotPreference pref : selectedProfile.getSlotPreferences()) {
            if (pref.getSlotIndex() == slotIndex) {
                return pref;
            }
        }
        return null;
    }

    private String getMatcherDisplay(SlotPreference.MatcherConfig matcher) {
        String type = matcher.getType();
        String value = matcher.getValue();

        // Builds at most a four-character code, e.g. ITEM "minecraft:diamond_sword" gives "dia",
        // TAG "minecraft:logs" gives "#lo", CATEGORY "WEAPONS" gives "WEA"; an ITEM or TAG value
        // without a colon gives "?" or "#?".
        return switch (type.toUpperCase()) {
            case "ITEM" -> {
                // Show item name without namespace
                String[] parts = value.split(":");
                yield parts.length > 1 ? parts[1].substring(0, Math.min(3, parts[1].length())) : "?";
            }
            case "TAG" -> {
                // Show # marker with first 2 chars of tag
                String[] parts = value.split(":");
                yield "#" + (parts.length > 1 ? parts[1].substring(0, Math.min(2, parts[1].length())) : "?");
            }
            case "CATEGORY" -> {
                // Show first 3 chars of category
                yield value.substring(0, Math.min(3, value.length()));
            }
            default -> "?";
        };
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first; if one of them handles it, the list does not change the
        // selection.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        
        // Check if clicking in profile list
        int listX = 10;
        int listY = 30;
        int entryHeight = 25;
        
        // Only the rows the list draws can be clicked.
        if (mouseX >= listX && mouseX <= listX + LIST_WIDTH && mouseY >= listY
                && ((int) mouseY - listY) / entryHeight < (this.field_22790 - 60) / entryHeight) {
            // Row from the y offset, e.g. mouseY 80 gives (80 - 30) / 25 = 2, so with scrollOffset
            // 3 the clicked profile is index 5; the guard above already limits the row to the
            // visible count.
            int clickedIndex = scrollOffset + ((int)mouseY - listY) / entryHeight;
            // Clicks on empty rows below the last profile fall through and return false, so the
            // selection is kept.
            if (clickedIndex >= 0 && clickedIndex < profiles.size()) {
                selectedIndex = clickedIndex;
                selectedProfile = profiles.get(selectedIndex);
                updateButtonStates();
                LOGGER.info("Selected profile: {}", selectedProfile.getDisplayName());
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Same visible-row formula as renderProfileList, e.g. 10 profiles on a 240-high screen
        // show 7 rows, giving a maximum offset of 3.
        int maxScroll = Math.max(0, profiles.size() - (this.field_22790 - 60) / 25);
        // Scroll amount is truncated to int, so a fraction below 1 doesn't move the list. A
        // positive amount moves toward the top, and the offset stays within 0 to size minus the
        // rows the list shows.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)verticalAmount));
        // Reports the scroll as handled wherever the pointer is, even outside the list.
        return true;
    }
    
    private void applySelected() {
        LOGGER.info("=== APPLY BUTTON CLICKED ===");

        // Apply is disabled without a selection, so this branch only guards direct calls; it tells
        // the player in chat instead of failing.
        if (selectedProfile == null) {
            LOGGER.warn("No profile selected");
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_43470("§cPlease select a profile first!"), false);
            }
            return;
        }

        LOGGER.info("Applying profile: {}", selectedProfile.getDisplayName());
        LOGGER.info("Profile ID: {}", selectedProfile.getId());
        LOGGER.info("Profile has {} slot preferences", selectedProfile.getSlotPreferences().size());

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            LOGGER.warn("Cannot apply profile - player is null");
            return;
        }

        // Set as active profile with manual override
        LOGGER.info(">>> SETTING ACTIVE PROFILE <<<");
        // The profile becomes active and the manual override flag is set before any items move, so
        // the check below can read the new state back from ProfileManager.
        ProfileManager.getInstance().setActiveProfile(selectedProfile);
        ProfileManager.getInstance().setManualOverride(true);

        // Verify it was set
        ActivityProfile verifyActive = ProfileManager.getInstance().getActiveProfile();
        LOGGER.info("Active profile after setting: {}",
                   verifyActive != null ? verifyActive.getDisplayName() : "NULL");
        // A mismatch is only logged; the apply still goes on with selectedProfile either way.
        if (verifyActive != null && verifyActive.getId().equals(selectedProfile.getId())) {
            LOGGER.info("✓ Active profile set successfully");
        } else {
            LOGGER.error("!!! FAILED TO SET ACTIVE PROFILE !!!");
            LOGGER.error("Expected: {}, Got: {}",
                        selectedProfile.getId(),
                        verifyActive != null ? verifyActive.getId() : "NULL");
        }

        // Check for missing items before applying
        checkMissingItems(selectedProfile, client.field_1724.method_31548());

        // Apply to hotbar and allow automatic container scanning
        try {
            // Organize inventory to match profile
            LOGGER.info("Organizing inventory...");
            // Rearranges the client-side inventory synchronously; an exception here or in anything
            // before the close calls lands in the outer catch and keeps this screen open.
            HotbarOptimizer.applyProfile(
                    selectedProfile,
                    client.field_1724.method_31548(),
                    client.field_1724,
                    client.field_1687
            );
            LOGGER.info("Inventory organized");

            // If singleplayer, use server-side container scanning
            MinecraftServer server = client.method_1576();
            // method_1576 gives a server only when one runs inside this client; otherwise the
            // player is only told that container scanning needs singleplayer.
            if (server != null) {
                // Singleplayer: perform server-side scanning on the server thread
                LOGGER.info("Singleplayer detected - using direct server access");

                // Execute container scanning on server thread for proper synchronization
                server.execute(() -> {
                    try {
                        // Finds the server-side player by the client player's method_5667 value;
                        // if none is found, the task ends without any message.
                        class_3222 serverPlayer = server.method_3760().method_14602(client.field_1724.method_5667());
                        if (serverPlayer != null) {
                            LOGGER.info("Scanning containers on server thread...");
                            ServerContainerScanner.ScanResult result = ServerContainerScanner.scanAndMoveItems(
                                    serverPlayer, selectedProfile, Smart_sortClient.getConfig().containerScanRange);

                            // Check for still-missing items in the server's inventory, which the
                            // scan has just changed; the client's copy may not be synced yet
                            Map<String, Integer> stillMissing = checkDetailedMissingItems(
                                    selectedProfile,
                                    serverPlayer.method_31548()
                            );

                            // Chat and title calls are handed back to the client thread via
                            // client.execute rather than run from the server thread.
                            client.execute(() -> {
                                if (stillMissing.isEmpty()) {
                                    client.field_1724.method_7353(
                                            class_2561.method_43470(String.format("§a✓ Profile applied: §b%s §7(moved %d items)",
                                                    selectedProfile.getDisplayName(), result.itemsMoved)),
                                            false
                                    );
                                } else {
                                    showMissingItemsNotification(client, stillMissing);
                                }
                            });
                        }
                    } catch (Exception e) {
                        LOGGER.error("Error scanning containers on server", e);
                        client.execute(() -> {
                            client.field_1724.method_7353(
                                    class_2561.method_43470("§cError scanning containers: " + e.getMessage()),
                                    false
                            );
                        });
                    }
                });
            } else {
                // Multiplayer: container scanning not yet supported
                LOGGER.warn("Multiplayer detected - container scanning not yet implemented for multiplayer");
                client.field_1724.method_7353(
                        class_2561.method_43470("§7Container scanning available only in Singleplayer"),
                        false
                );
            }

            // Clears the current element and closes before the scheduled server task has run, so
            // its results appear after the player is back on the parent screen.
            method_25395(null);
            method_25419();
        } catch (Exception e) {
            LOGGER.error("Error applying profile!", e);
            client.field_1724.method_7353(class_2561.method_43470("§c✗ Error: " + e.getMessage()), false);
        }
    }

    /**
     * Checks which items from the profile are missing in the inventory.
     */
    private List<String> checkMissingItems(ActivityProfile profile, class_1661 inventory) {
        List<String> missing = new ArrayList<>();
        // Each item id is checked once even when several slots or matchers list it, so duplicates
        // are never reported twice.
        Set<String> checked = new HashSet<>();

        for (SlotPreference pref : profile.getSlotPreferences()) {
            for (SlotPreference.MatcherConfig matcher : pref.getPreferredItems()) {
                if ("ITEM".equals(matcher.getType())) {
                    // Compared to the item's full registry id string, so only a namespaced value
                    // such as "minecraft:torch" can match; "torch" alone is always reported
                    // missing.
                    String itemId = matcher.getValue();

                    if (checked.contains(itemId)) {
                        continue;
                    }
                    checked.add(itemId);

                    // Check if exists in inventory
                    boolean found = false;
                    for (int i = 0; i <= 40; i++) { // Check all slots including offhand
                        class_1799 stack = inventory.method_5438(i);
                        if (!stack.method_7960()) {
                            String stackId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                            if (stackId.equals(itemId)) {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        missing.add(itemId);
                    }
                }
            }
        }

        return missing;
    }

    /**
     * Checks which items from the profile are missing in the inventory.
     * Returns a map of item IDs to the quantity needed.
     * Considers desiredCount from SlotPreference to check total quantities.
     */
    private Map<String, Integer> checkDetailedMissingItems(ActivityProfile profile, class_1661 inventory) {
        // First, calculate what we need based on profile preferences
        Map<String, Integer> itemsNeeded = new LinkedHashMap<>();
        Map<String, Integer> itemsFound = new HashMap<>();

        // Build map of items needed from profile
        for (SlotPreference pref : profile.getSlotPreferences()) {
            // Every ITEM matcher of a preference adds that preference's full desiredCount, so
            // alternatives listed in one slot are each counted as needed.
            int desiredCount = pref.getDesiredCount();

            for (SlotPreference.MatcherConfig matcher : pref.getPreferredItems()) {
                if ("ITEM".equals(matcher.getType())) {
                    String itemId = matcher.getValue();
                    // Totals across slots, e.g. two slots each wanting 16 "minecraft:torch" need
                    // 32; with 20 torches held, 12 are reported missing.
                    itemsNeeded.put(itemId, itemsNeeded.getOrDefault(itemId, 0) + desiredCount);
                }
            }
        }

        // Count what we have in inventory
        for (int i = 0; i <= 40; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                // Only items the profile asks for are counted; other stacks are ignored, and items
                // that are never found default to 0 below.
                if (itemsNeeded.containsKey(itemId)) {
                    itemsFound.put(itemId, itemsFound.getOrDefault(itemId, 0) + stack.method_7947());
                }
            }
        }

        // Build final missing items map
        Map<String, Integer> stillMissing = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : itemsNeeded.entrySet()) {
            String itemId = entry.getKey();
            int needed = entry.getValue();
            int found = itemsFound.getOrDefault(itemId, 0);

            if (found < needed) {
                stillMissing.put(itemId, needed - found);
            }
        }

        return stillMissing;
    }

    /**
     * Shows a notification with missing items.
     */
    private void showMissingItemsNotification(class_310 client, Map<String, Integer> missingItems) {
        if (missingItems.isEmpty()) {
            return;
        }

        // Build compact message: up to 3 items, then "+N more"
        StringBuilder message = new StringBuilder("§e⚠ Need more: §r");
        int count = 0;
        for (Map.Entry<String, Integer> entry : missingItems.entrySet()) {
            if (count > 0) {
                message.append("§7, ");
            }

            String itemId = entry.getKey();
            int quantity = entry.getValue();

            // Extract simple name
            String itemName = itemId.replace("minecraft:", "").replace("_", " ");
            message.append(String.format("§c%d §7%s", quantity, itemName));

            if (++count >= 3) {
                int remaining = missingItems.size() - 3;
                if (remaining > 0) {
                    message.append(String.format(" §7+%d more", remaining));
                }
                break;
            }
        }

        // Show as on-screen subtitle - visible but not blocking gameplay
        client.field_1724.method_7353(class_2561.method_43470(""), true); // Clear action bar first
        client.field_1705.method_34002(class_2561.method_43470(message.toString()));

        // Empty title, then fade in 10, stay 200, fade out 20 ticks
        client.field_1705.method_34004(class_2561.method_43470(""));
        client.field_1705.method_34001(10, 200, 20);

        // Also send to chat for detailed info (only if few missing items)
        if (missingItems.size() <= 5) {
            client.field_1724.method_7353(class_2561.method_43470("§e⚠ Missing items:"), false);
            for (Map.Entry<String, Integer> entry : missingItems.entrySet()) {
                String itemName = entry.getKey().replace("minecraft:", "").replace("_", " ");
                int quantity = entry.getValue();
                client.field_1724.method_7353(
                        class_2561.method_43470(String.format("  §7• §c%d §7%s", quantity, itemName)),
                        false
                );
            }
        } else {
            client.field_1724.method_7353(
                    class_2561.method_43470(String.format("§e⚠ Missing %d item types", missingItems.size())),
                    false
            );
        }

        LOGGER.info("Missing items notification shown: {}", missingItems);
    }
    
    private void deleteSelected() {
        LOGGER.info("Delete button clicked");

        if (selectedProfile == null) {
            LOGGER.warn("No profile selected to delete");
            return;
        }

        String profileId = selectedProfile.getId();
        LOGGER.info("Attempting to delete profile: {}", selectedProfile.getDisplayName());

        // On success the list is rebuilt from disk and the selection is clamped to the new size;
        // on failure the list and selection stay as they were.
        if (ProfileManager.getInstance().delete(profileId)) {
            LOGGER.info("Deleted profile: {}", selectedProfile.getDisplayName());

            // Reload profiles from disk to ensure sync
            reloadProfiles();

            LOGGER.info("Profile list refreshed, {} profiles remaining", profiles.size());
        } else {
            LOGGER.error("Failed to delete profile: {}", selectedProfile.getDisplayName());
        }
    }
    
    private void editSelected() {
        LOGGER.info("=== EDIT BUTTON CLICKED ===");

        if (selectedProfile == null) {
            LOGGER.warn("No profile selected to edit");
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_43470("§cPlease select a profile first!"), false);
            }
            return;
        }

        LOGGER.info("Opening VISUAL editor for profile: ID={}, Name={}",
                    selectedProfile.getId(), selectedProfile.getDisplayName());

        // Open the visual editor screen
        if (this.field_22787 != null) {
            LOGGER.info("Setting screen to VisualProfileEditorScreen...");
            // Passes this screen as parent with the selected profile; createNew passes null
            // instead.
            this.field_22787.method_1507(new VisualProfileEditorScreen(this, selectedProfile));
            LOGGER.info("VisualProfileEditorScreen opened successfully");
        } else {
            LOGGER.error("Client is null! Cannot open editor.");
        }
    }
    
    private void openSettings() {
        // Opens the profile settings screen for the selection; the button is only active with one.
        if (selectedProfile != null && this.field_22787 != null) {
            this.field_22787.method_1507(new ProfileEditorScreen(this, selectedProfile));
        }
    }

    private void createNew() {
        LOGGER.info("=== CREATE NEW PROFILE BUTTON CLICKED ===");

        // Open visual editor in create mode (null = new profile)
        if (this.field_22787 != null) {
            LOGGER.info("Opening VisualProfileEditorScreen in CREATE mode...");
            this.field_22787.method_1507(new VisualProfileEditorScreen(this, null));
            LOGGER.info("VisualProfileEditorScreen opened for new profile");
        } else {
            LOGGER.error("Client is null! Cannot open editor.");
        }
    }
    
    @Override
    public void method_25419() {
        method_25395(null);
        // Switches to the stored parent screen; the focus is cleared first, as it is in
        // applySelected before it closes.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
