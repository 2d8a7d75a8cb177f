/*
 * Screen that edits a profile's ID, name, icon and two flags, either for a fresh in-memory profile
 * or for one passed in. The constructor picks the profile, the init override builds widgets seeded
 * from it, and save copies validated field values back into that same profile object. It then
 * writes the profile through ProfileManager and reloads every profile before returning to the
 * parent screen. No widget here edits slot preferences; the screen only shows where the profile's
 * JSON file is. Cancel, or a successful save, reopens the parent screen.
 */
package com.cymerix.smart_sort.client.gui;

import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.ProfileManager;

import java.util.ArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen for creating and editing profiles
 */
@Environment(EnvType.CLIENT)
public class ProfileEditorScreen extends class_437 {

    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    /**
     * Screen to reopen on close. It may be null, in which case setting it closes to the game.
     */
    private final class_437 parent;
    /**
     * Never null after construction. For an existing profile this is the caller's own object, so
     * save changes it in place.
     */
    private final ActivityProfile profile;
    /**
     * True when the constructor received null, which is how a new profile is requested.
     */
    private final boolean isNewProfile;

    private class_342 idField;
    private class_342 nameField;
    private class_342 iconField;
    private class_4286 autoDetectCheckbox;
    private class_4286 organizeMainInvCheckbox;

    /**
     * Passing null builds a default profile that exists only in memory until Save succeeds.
     */
    public ProfileEditorScreen(class_437 parent, ActivityProfile profile) {
        super(class_2561.method_43470(profile == null ? "Create New Profile" : "Edit Profile"));
        this.parent = parent;
        this.isNewProfile = (profile == null);

        LOGGER.info("=== ProfileEditorScreen CONSTRUCTOR ===");
        LOGGER.info("Is new profile: {}", this.isNewProfile);

        if (isNewProfile) {
            // Create new profile with defaults
            this.profile = new ActivityProfile();
            // IDs come from the current epoch milliseconds, giving values like "custom_" followed
            // by that count.
            this.profile.setId("custom_" + System.currentTimeMillis());
            this.profile.setDisplayName("New Profile");
            this.profile.setIconItem("minecraft:diamond");
            this.profile.setAutoDetect(false);
            // A fresh empty list, so a new profile starts with no slot preferences.
            this.profile.setSlotPreferences(new ArrayList<>());
            LOGGER.info("Created NEW profile with ID: {}", this.profile.getId());
        } else {
            // Edit existing profile
            this.profile = profile;
            LOGGER.info("Editing EXISTING profile: ID={}, Name={}", profile.getId(), profile.getDisplayName());
        }
    }

    @Override
    protected void method_25426() {
        // Widgets are placed relative to the horizontal center. Rows start at y = 50 and step down
        // by 30 (35 after the icon row), so the ID is at 50, the name at 80, the icon at 110, then
        // the checkboxes at 145 and 170.
        int centerX = this.field_22789 / 2;
        int startY = 50;

        // ID field
        class_4185 idLabel = class_4185.method_46430(
            class_2561.method_43470("ID:"),
            button -> {}
        )
        .method_46434(centerX - 150, startY, 60, 20)
        .method_46431();
        // These buttons serve only as labels. They are deactivated so they cannot be clicked, and
        // their click actions are empty anyway.
        idLabel.field_22763 = false;
        this.method_37063(idLabel);

        idField = new class_342(
            this.field_22793,
            centerX - 80,
            startY,
            230,
            20,
            class_2561.method_43470("ID")
        );
        // Limits the ID to 50 characters; the name allows 100 and the icon 200.
        idField.method_1880(50);
        // The fields are seeded from the profile. On a new profile this shows the generated
        // custom_ ID.
        idField.method_1852(profile.getId());
        idField.method_1888(!isNewProfile); // ID is editable only for existing profiles
        this.method_37063(idField);
        startY += 30;

        // Name field
        class_4185 nameLabel = class_4185.method_46430(
            class_2561.method_43470("Name:"),
            button -> {}
        )
        .method_46434(centerX - 150, startY, 60, 20)
        .method_46431();
        nameLabel.field_22763 = false;
        this.method_37063(nameLabel);

        nameField = new class_342(
            this.field_22793,
            centerX - 80,
            startY,
            230,
            20,
            class_2561.method_43470("Name")
        );
        nameField.method_1880(100);
        nameField.method_1852(profile.getDisplayName());
        this.method_37063(nameField);
        startY += 30;

        // Icon field
        class_4185 iconLabel = class_4185.method_46430(
            class_2561.method_43470("Icon:"),
            button -> {}
        )
        .method_46434(centerX - 150, startY, 60, 20)
        .method_46431();
        iconLabel.field_22763 = false;
        this.method_37063(iconLabel);

        iconField = new class_342(
            this.field_22793,
            centerX - 80,
            startY,
            230,
            20,
            class_2561.method_43470("Icon")
        );
        iconField.method_1880(200);
        // A null icon is shown as an empty field, which save turns back into the diamond default.
        iconField.method_1852(profile.getIconItem() != null ? profile.getIconItem() : "");
        // The placeholder is only a hint shown while the field is empty. It is not used as the
        // saved value.
        iconField.method_47404(class_2561.method_43470("minecraft:diamond_pickaxe"));
        this.method_37063(iconField);
        startY += 35;

        // Auto-detect checkbox
        autoDetectCheckbox = class_4286.method_54787(class_2561.method_43470("Enable Auto-Detection"), this.field_22793)
            .method_54789(centerX - 150, startY)
            .method_54794(profile.isAutoDetect())
            .method_54788();
        // Checkbox state is read only in save. Toggling it does not touch the profile until then.
        this.method_37063(autoDetectCheckbox);
        startY += 25;

        // Organize main inventory checkbox
        organizeMainInvCheckbox = class_4286.method_54787(class_2561.method_43470("Organize Main Inventory (9-35)"), this.field_22793)
            .method_54789(centerX - 150, startY)
            .method_54794(profile.isOrganizeMainInventory())
            .method_54788();
        this.method_37063(organizeMainInvCheckbox);
        startY += 40;

        // Buttons at bottom
        int buttonY = this.field_22790 - 40;

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Save"),
            button -> save()
        )
        .method_46434(centerX - 110, buttonY, 100, 20)
        .method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Cancel"),
            button -> method_25419()
        )
        .method_46434(centerX + 10, buttonY, 100, 20)
        .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The whole screen is filled with a translucent dark layer first, so the widgets drawn by
        // super appear on top of it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);

        super.method_25394(context, mouseX, mouseY, delta);

        // The title set in the constructor is drawn centered at y = 20, after super, so it is not
        // covered.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);

        // Instructions
        context.method_25300(
            this.field_22793,
            "Advanced slot configuration: Edit JSON file manually",
            this.field_22789 / 2,
            this.field_22790 - 70,
            0xAAAAAA
        );

        // The path uses the profile's stored ID, not the ID field's text, so an edited ID shows
        // here only after a successful save.
        String jsonPath = ".minecraft/config/smartstorage/profiles/" + profile.getId() + ".json";
        context.method_25300(
            this.field_22793,
            jsonPath,
            this.field_22789 / 2,
            this.field_22790 - 55,
            0x888888
        );
    }

    /**
     * Validation failures and save errors report to chat, because false is passed as the overlay
     * flag, and leave the screen open.
     */
    private void save() {
        LOGGER.info("=== SAVE BUTTON CLICKED ===");

        // Values are trimmed, so input that is only whitespace counts as empty in the checks
        // below.
        String id = idField.method_1882().trim();
        String name = nameField.method_1882().trim();
        String icon = iconField.method_1882().trim();

        LOGGER.info("Field values: ID='{}', Name='{}', Icon='{}'", id, name, icon);
        LOGGER.info("Checkboxes: AutoDetect={}, OrganizeMainInv={}", autoDetectCheckbox.method_20372(), organizeMainInvCheckbox.method_20372());

        // Validate
        if (id.isEmpty()) {
            LOGGER.warn("Profile ID cannot be empty");
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§cProfile ID cannot be empty!"), false);
            }
            return;
        }

        if (name.isEmpty()) {
            LOGGER.warn("Profile name cannot be empty");
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§cProfile name cannot be empty!"), false);
            }
            return;
        }

        // Update profile from fields
        profile.setId(id);
        profile.setDisplayName(name);
        // A blank icon falls back to "minecraft:diamond", the same default a new profile gets.
        profile.setIconItem(icon.isEmpty() ? "minecraft:diamond" : icon);
        profile.setAutoDetect(autoDetectCheckbox.method_20372());
        profile.setOrganizeMainInventory(organizeMainInvCheckbox.method_20372());

        LOGGER.info("Profile updated: ID={}, Name={}, Icon={}, AutoDetect={}, OrganizeMain={}",
                    profile.getId(), profile.getDisplayName(), profile.getIconItem(),
                    profile.isAutoDetect(), profile.isOrganizeMainInventory());

        // Save to disk
        try {
            LOGGER.info("Calling ProfileManager.save()...");
            // Any exception from the write is caught below; the screen then stays open with an
            // error message instead of closing.
            ProfileManager.getInstance().save(profile);
            LOGGER.info("Profile saved successfully: {}", profile.getId());

            // Show confirmation message
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§aProfile saved: §b" + profile.getDisplayName()), false);
            }

            // Reload all profiles to ensure we have the latest data
            LOGGER.info("Reloading all profiles...");
            // Reloading after the write makes ProfileManager's list reflect what is now on disk,
            // including a new or renamed profile.
            ProfileManager.getInstance().loadAll();
            LOGGER.info("Profiles reloaded. Total: {}", ProfileManager.getInstance().getAllProfiles().size());

            // Go back to previous screen
            method_25419();
        } catch (Exception e) {
            LOGGER.error("=== FAILED TO SAVE PROFILE ===", e);
            LOGGER.error("Exception type: {}", e.getClass().getName());
            LOGGER.error("Exception message: {}", e.getMessage());
            if (e.getCause() != null) {
                LOGGER.error("Cause: {}", e.getCause().getMessage());
            }

            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§cFailed to save profile: " + e.getMessage()), false);
            }
        }
    }

    /**
     * Overridden so that closing returns to the parent screen instead of going straight back to
     * the game.
     */
    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
