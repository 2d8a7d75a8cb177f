/*
 * Builds an editor where the player assigns items to the 41 inventory slots of an activity profile
 * and sets a desired count for each. On construction it loads the first ITEM matcher of each
 * stored slot preference into the grid and fills the picker from the whole item registry. Mouse
 * press, release and scroll handlers share the drag fields, the slot lists and the picker scroll
 * offset. Drawing and hit-testing compute the same pixel positions separately, so a layout change
 * must be made in both. Saving turns each filled slot back into a slot preference, stores the
 * profile, refreshes a ProfileSelectionScreen parent and returns to it.
 */
package com.cymerix.smart_sort.client.gui;

import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.ProfileManager;
import com.cymerix.smart_sort.logic.profile.SlotPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visual profile editor screen - Drag and drop items into full player inventory layout.
 * Supports all 41 slots (hotbar + inventory + armor + offhand).
 */
@Environment(EnvType.CLIENT)
public class VisualProfileEditorScreen extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    /**
     * Side length in pixels of an inventory slot, used both for drawing and for hit-testing so the
     * two stay aligned.
     */
    private static final int SLOT_SIZE = 18;

    /**
     * Screen shown again on close; when it is a ProfileSelectionScreen it also has its profile
     * list reloaded and, after a save, the saved profile selected.
     */
    private final class_437 parent;
    /**
     * Never null: a fresh profile is created when the constructor gets null, and this object is
     * mutated and saved in place.
     */
    private final ActivityProfile profile;
    /**
     * True when the constructor received null, so the profile was created here with a generated
     * id.
     */
    private final boolean isNewProfile;

    // UI Components
    private class_342 nameField;
    private class_342 searchField;
    private class_4185 saveButton;
    private class_4185 cancelButton;

    // Inventory state: 41 slots with item stacks
    private List<class_1799> inventorySlots;
    /**
     * Indexed like inventorySlots (0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand). Stored stacks
     * keep their own count, and this array is the only source of the count that is drawn and
     * saved.
     */
    private int[] slotCounts; // Desired counts for each slot
    
    // Item list
    private List<class_1799> allItems = new ArrayList<>();
    /**
     * Items the picker shows; indexes returned by getPickerItemAt point into this list and stay
     * valid only until the next search change.
     */
    private List<class_1799> filteredItems = new ArrayList<>();
    /**
     * First visible picker row, in rows of 9 items rather than in items.
     */
    private int scrollOffset = 0;
    
    // Drag state
    private class_1799 draggedItem = class_1799.field_8037;
    private int draggedFromSlot = -1;  // Picker index or inventory slot the drag started from
    /**
     * Decides what a failed or off-grid drop does: an inventory drag goes back to draggedFromSlot,
     * while a picker drag is simply dropped.
     */
    private boolean isDraggingFromInventory = false;
    private int draggedOriginalCount = 1;  // Original count from source slot

    /**
     * The title depends on whether a profile was passed. Slot lists are filled with empty stacks
     * before preferences load, so every later set() has a valid index.
     */
    public VisualProfileEditorScreen(class_437 parent, ActivityProfile profile) {
        super(class_2561.method_43470(profile == null ? "Create New Profile" : "Edit Profile: " + profile.getDisplayName()));
        this.parent = parent;
        this.isNewProfile = (profile == null);

        if (isNewProfile) {
            this.profile = new ActivityProfile();
            // The id takes the current time in milliseconds, so two profiles created in the same
            // millisecond would get equal ids.
            this.profile.setId("custom_" + System.currentTimeMillis());
            this.profile.setDisplayName("New Profile");
            this.profile.setSlotPreferences(new ArrayList<>());
        } else {
            this.profile = profile;
        }

        // Initialize empty inventory with default count (stack size)
        this.inventorySlots = new ArrayList<>();
        // 64 is only a placeholder; a picker drop sets the item's max stack size and a loaded
        // preference sets its stored count.
        this.slotCounts = new int[41];
        for (int i = 0; i < 41; i++) {
            inventorySlots.add(class_1799.field_8037);
            slotCounts[i] = 64; // Default to stack size
        }

        // Load existing slot preferences
        loadExistingPreferences();
        
        // Initialize item list
        initializeItemList();
    }

    private void loadExistingPreferences() {
        for (SlotPreference pref : profile.getSlotPreferences()) {
            int slot = pref.getSlotIndex();
            // Slots outside 0..40 and preferences with no matchers are skipped, leaving that slot
            // empty at count 64.
            if (slot >= 0 && slot < 41 && !pref.getPreferredItems().isEmpty()) {
                // Get first matcher to reconstruct ItemStack for rendering
                SlotPreference.MatcherConfig matcher = pref.getPreferredItems().get(0);
                class_1799 displayItem = getItemStackFromMatcher(matcher);
                if (!displayItem.method_7960()) {
                    inventorySlots.set(slot, displayItem);
                    // Only runs when a stack could be built, so a preference whose first matcher
                    // is not of type ITEM is not shown and is absent from the next save, which
                    // rebuilds the list from the grid.
                    slotCounts[slot] = pref.getDesiredCount(); // Restore count
                }
            }
        }
    }

    /**
     * Only the ITEM type is resolved, by looking its value up as an id in the item registry; any
     * other type gives the empty stack.
     */
    private class_1799 getItemStackFromMatcher(SlotPreference.MatcherConfig matcher) {
        if ("ITEM".equals(matcher.getType())) {
            String itemId = matcher.getValue();
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
            return new class_1799(item);
        }
        return class_1799.field_8037;
    }

    private void initializeItemList() {
        // Get all items from registry
        for (class_1792 item : class_7923.field_41178) {
            // Every registry entry except class_1802.field_8162 becomes a one-item stack in the
            // picker, in registry order.
            if (item != class_1802.field_8162) {
                allItems.add(new class_1799(item));
            }
        }
        // Both lists start equal, so the picker shows everything until the first search.
        filteredItems.addAll(allItems);
        LOGGER.info("Loaded {} items for picker", allItems.size());
    }

    /**
     * Widgets are rebuilt on each init from the profile's current display name, so text typed in
     * the name field that was not yet saved is replaced by the stored name.
     */
    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;

        // Name field at top
        nameField = new class_342(
                this.field_22793,
                centerX - 100, 20,
                200, 20,
                class_2561.method_43470("Profile Name")
        );
        nameField.method_1880(50);
        nameField.method_1852(profile.getDisplayName());
        this.method_37063(nameField);

        // Search field for items
        searchField = new class_342(
                this.field_22793,
                10, 50,
                150, 20,
                class_2561.method_43470("Search Items")
        );
        searchField.method_1880(50);
        searchField.method_47404(class_2561.method_43470("Search..."));
        // Every edit of the search text refilters the picker at once.
        searchField.method_1863(this::onSearchChanged);
        this.method_37063(searchField);

        // Save button
        saveButton = class_4185.method_46430(class_2561.method_43470("Save Profile"), btn -> saveProfile())
                .method_46434(centerX - 105, this.field_22790 - 30, 100, 20)
                .method_46431();
        this.method_37063(saveButton);

        // Cancel button
        cancelButton = class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> method_25419())
                .method_46434(centerX + 5, this.field_22790 - 30, 100, 20)
                .method_46431();
        this.method_37063(cancelButton);
    }

    /**
     * Case-insensitive substring match against both the displayed name and the registry id; for
     * example "iron" matches an item whose id contains "iron" even if its shown name does not.
     */
    private void onSearchChanged(String search) {
        String lowerSearch = search.toLowerCase();
        if (lowerSearch.isEmpty()) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
        } else {
            // The non-empty branch swaps in a new list, while the empty branch refills the
            // existing one; either way readers must use the field, never a held reference.
            filteredItems = allItems.stream()
                .filter(stack -> {
                    String itemName = stack.method_7964().getString().toLowerCase();
                    String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString().toLowerCase();
                    return itemName.contains(lowerSearch) || itemId.contains(lowerSearch);
                })
                .collect(Collectors.toList());
        }
        // Returning to the top keeps a shorter result list from being shown from a row past its
        // end.
        scrollOffset = 0; // Reset scroll
        LOGGER.debug("Search '{}': {} items found", search, filteredItems.size());
    }

    /**
     * Drawing order sets stacking: dim backdrop, widgets, title and text, picker, slots, then the
     * dragged item last so it stays on top of everything.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);

        super.method_25394(context, mouseX, mouseY, delta);

        // Draw title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 5, 0xFFFFFF);

        // Instructions
        context.method_25303(field_22793, "§7Drag items from left panel into inventory slots", 10, 35, 0xFFFFFF);

        // Draw item picker on left (simple list)
        renderItemPicker(context, mouseX, mouseY);

        // Draw full player inventory layout
        renderFullInventory(context, mouseX, mouseY);

        // Draw dragged item preview
        if (!draggedItem.method_7960()) {
            // Drawn offset by 8 pixels so the 16-pixel item icon is centred on the cursor.
            context.method_51427(draggedItem, mouseX - 8, mouseY - 8);
            context.method_51431(this.field_22793, draggedItem, mouseX - 8, mouseY - 8);
        }

        // Instructions at bottom
        context.method_25303(field_22793, "§7Right-click slot to clear", this.field_22789 / 2 - 60, this.field_22790 - 50, 0xAAAAAA);
    }

    /**
     * Draws a 9-column grid of 18-pixel cells starting at scrollOffset rows down. For a
     * 300-pixel-high screen, panelHeight is 150 and maxVisible is (140 / 18) * 9 = 7 * 9 = 63
     * items.
     */
    private void renderItemPicker(class_332 context, int mouseX, int mouseY) {
        int panelX = 10;
        int panelY = 75;
        int panelWidth = 176;
        // The panel height follows the screen height, so the number of visible rows changes when
        // the window is resized.
        int panelHeight = this.field_22790 - 150;

        // Panel background
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xDD222222);

        // Draw items in grid
        int columns = 9;
        int itemSize = 18;
        int startX = panelX + 5;
        int startY = panelY + 5;
        int maxVisible = ((panelHeight - 10) / itemSize) * columns;
        
        // Converts the row offset into the first list index; for example offset 3 starts at item
        // 27.
        int startIndex = scrollOffset * columns;
        int endIndex = Math.min(startIndex + maxVisible, filteredItems.size());

        for (int i = startIndex; i < endIndex; i++) {
            class_1799 stack = filteredItems.get(i);
            int gridIndex = i - startIndex;
            int col = gridIndex % columns;
            int row = gridIndex / columns;
            
            int slotX = startX + col * itemSize;
            int slotY = startY + row * itemSize;
            
            // Highlight on hover
            boolean isHovered = mouseX >= slotX && mouseX < slotX + itemSize &&
                               mouseY >= slotY && mouseY < slotY + itemSize;
            
            // Outer square is the border (white when hovered), the inner square inset by one pixel
            // is the dark slot face.
            context.method_25294(slotX, slotY, slotX + itemSize, slotY + itemSize, isHovered ? 0xFFFFFFFF : 0xFF8B8B8B);
            context.method_25294(slotX + 1, slotY + 1, slotX + itemSize - 1, slotY + itemSize - 1, 0xFF373737);
            
            context.method_51427(stack, slotX + 1, slotY + 1);
            
            // Show tooltip on hover and when not dragging
            if (isHovered && draggedItem.method_7960()) {
                // Tooltips are suppressed during a drag so they do not cover the drop target.
                context.method_51438(this.field_22793, stack.method_7964(), mouseX, mouseY);
            }
        }
        
        // Draw scroll indicator
        if (filteredItems.size() > maxVisible) {
            // Ceiling division: 1000 items give (1000 + 8) / 9 = 112 rows.
            int totalRows = (filteredItems.size() + columns - 1) / columns;
            int visibleRows = panelHeight / itemSize;
            int scrollbarHeight = Math.max(20, (visibleRows * panelHeight) / totalRows);
            // With panelHeight 150, visibleRows is 8, so 112 rows give a thumb of max(20, 1200 /
            // 112 = 10) = 20 pixels; at offset 52 its top is 75 + 52 * 130 / 104 = 140.
            // Math.max(1, ...) keeps the divisor from reaching zero.
            int scrollbarY = panelY + (scrollOffset * (panelHeight - scrollbarHeight)) / Math.max(1, totalRows - visibleRows);
            
            context.method_25294(panelX + panelWidth - 5, scrollbarY + 5, panelX + panelWidth, scrollbarY + scrollbarHeight, 0xFFAAAAAA);
        }
    }

    /**
     * All positions hang off the screen centre. On a 400-pixel-wide screen the hotbar x values are
     * 110 + 20 * i (110..270) at y 75, the main rows sit at y 125, 145 and 165, the armor column
     * at x 80 from y 105, and the offhand at (320, 75).
     */
    private void renderFullInventory(class_332 context, int mouseX, int mouseY) {
        // Hotbar (slots 0-8) - top row
        int hotbarCenterX = this.field_22789 / 2 + 50;
        // These constants are duplicated in getInventorySlotAt; both must change together or
        // clicks will land on the wrong slot.
        int hotbarStartY = 60;
        int hotbarSpacing = 20;

        context.method_25303(field_22793, "§eHotbar", hotbarCenterX - 70, hotbarStartY, 0xFFFFFF);
        for (int i = 0; i < 9; i++) {
            // Spacing 20 with 18-pixel slots leaves a 2-pixel gap that belongs to no slot.
            renderSlot(context, mouseX, mouseY, i, hotbarCenterX - 140 + i * hotbarSpacing, hotbarStartY + 15);
        }

        // Main Inventory (slots 9-35) - 3 rows x 9 columns
        int mainInvCenterX = this.field_22789 / 2 + 50;
        int mainInvStartY = hotbarStartY + 50;
        int mainInvSpacing = 20;

        context.method_25303(field_22793, "§eMain Inventory", mainInvCenterX - 90, mainInvStartY, 0xFFFFFF);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Row-major numbering: row 1, column 4 gives 9 + 9 + 4 = 22.
                int slotIndex = 9 + row * 9 + col;
                renderSlot(context, mouseX, mouseY, slotIndex,
                        mainInvCenterX - 140 + col * mainInvSpacing,
                        mainInvStartY + 15 + row * mainInvSpacing);
            }
        }

        // Armor Slots (slots 36-39)
        int armorStartX = this.field_22789 / 2 - 120;
        // The armor column starts 20 pixels above the main inventory heading, and the offhand slot
        // is placed relative to it.
        int armorStartY = mainInvStartY - 20;
        int armorSpacing = 20;

        context.method_25303(field_22793, "§eArmor", armorStartX - 55, armorStartY, 0xFFFFFF);
        
        String[] armorLabels = {"Helmet", "Chest", "Legs", "Boots"};
        // Listed head first so the helmet is drawn at the top, while the indexes run downwards
        // from 39.
        int[] armorSlots = {39, 38, 37, 36}; // Top to bottom
        
        for (int i = 0; i < 4; i++) {
            int slotIndex = armorSlots[i];
            int slotY = armorStartY + 15 + i * armorSpacing;
            
            // Add label next to slot
            context.method_25303(field_22793, "§7" + armorLabels[i], armorStartX - 55, slotY + 5, 0xAAAAAA);
            renderSlot(context, mouseX, mouseY, slotIndex, armorStartX, slotY);
        }

        // Offhand Slot (slot 40)
        int offhandStartX = this.field_22789 / 2 + 120;
        int offhandStartY = armorStartY - 30;

        context.method_25303(field_22793, "§eOffhand", offhandStartX - 25, offhandStartY, 0xFFFFFF);
        renderSlot(context, mouseX, mouseY, 40, offhandStartX, offhandStartY + 15);
    }

    /**
     * Draws one slot at the given pixel position with the stack stored for slotIndex and the count
     * from slotCounts.
     */
    private void renderSlot(class_332 context, int mouseX, int mouseY, int slotIndex, int slotX, int slotY) {
        boolean isHovered = mouseX >= slotX && mouseX < slotX + SLOT_SIZE &&
                          mouseY >= slotY && mouseY < slotY + SLOT_SIZE;

        // Slot background
        context.method_25294(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE, isHovered ? 0xFFFFFFFF : 0xFF8B8B8B);
        context.method_25294(slotX + 1, slotY + 1, slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 1, 0xFF373737);

        // Slot number label
        if (slotIndex < 9) {
            // Only hotbar slots get a number, shown one-based (slot 0 is labelled 1) to match the
            // hotbar keys.
            context.method_51433(field_22793, String.valueOf(slotIndex + 1), slotX + 2, slotY + 2, 0xFFFFFF, false);
        }

        // Draw item if present
        class_1799 stack = inventorySlots.get(slotIndex);
        if (!stack.method_7960()) {
            // Create a copy with the desired count for display
            class_1799 displayStack = stack.method_7972();
            displayStack.method_7939(slotCounts[slotIndex]);
            context.method_51427(displayStack, slotX + 1, slotY + 1);
            context.method_51431(field_22793, displayStack, slotX + 1, slotY + 1);
            
            // Draw count tooltip on hover
            if (isHovered) {
                // The hover text shows desired over maximum, for example 32/64, using the stored
                // stack's max stack size.
                int maxStack = stack.method_7914();
                String countText = "§e" + slotCounts[slotIndex] + "§7/" + maxStack;
                context.method_51438(this.field_22793, class_2561.method_43470(countText), mouseX, mouseY);
            }
        }

        // Highlight on hover
        if (isHovered && !draggedItem.method_7960()) {
            // A translucent green overlay marks the slot under the cursor as a drop target only
            // while something is being dragged.
            context.method_25294(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE, 0x8800FF00);
        }
    }

    /**
     * Widgets get the click first, so clicks on the text fields and buttons never start a drag or
     * clear a slot. Right-click clears a slot. Left-click takes from a filled inventory slot, which
     * is drawn over the picker on a narrow screen, then from the picker.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Super call first to handle widgets (text fields, buttons)
        if (super.method_25402(mouseX, mouseY, button)) {
            // A widget such as the name field or a button consumed the click.
            return true;
        }

        // Check if clicking on inventory slots (right-click to clear)
        if (button == 1) {
            // Only the stack is removed; the slot's count is left in slotCounts, and any later
            // drop onto the slot sets a new count.
            int invSlot = getInventorySlotAt((int) mouseX, (int) mouseY);
            if (invSlot >= 0) {
                inventorySlots.set(invSlot, class_1799.field_8037);
                LOGGER.info("Cleared inventory slot {}", invSlot);
                return true;
            }
        }

        // Check if clicking on item picker (start drag)
        if (button == 0) {
            int pickerItem = getPickerItemAt((int) mouseX, (int) mouseY);
            int invSlot = getInventorySlotAt((int) mouseX, (int) mouseY);
            // A picker hit starts a drag unless a filled inventory slot lies under the same point,
            // in which case the inventory branch below handles it.
            if (pickerItem >= 0 && (invSlot < 0 || inventorySlots.get(invSlot).method_7960())) {
                // A copy is dragged so the picker's own stack is never shared with a slot.
                draggedItem = filteredItems.get(pickerItem).method_7972();
                draggedFromSlot = pickerItem;
                isDraggingFromInventory = false;
                LOGGER.debug("Started dragging: {}", draggedItem.method_7964().getString());
                return true;
            }
            
            // Check if clicking on inventory slot to pick up item
            if (invSlot >= 0 && !inventorySlots.get(invSlot).method_7960()) {
                // Pick up the item and its count from the inventory slot
                draggedItem = inventorySlots.get(invSlot).method_7972();
                // The slot is emptied now; the release handler puts the stack back here if it is
                // dropped off the grid or rejected by an armor slot.
                draggedFromSlot = invSlot;
                isDraggingFromInventory = true;
                // Remove from slot
                inventorySlots.set(invSlot, class_1799.field_8037);
                // Store the original count for restoration if needed
                draggedOriginalCount = slotCounts[invSlot];
                // draggedOriginalCount carries the slot's count across the drag so the target slot
                // inherits it.
                LOGGER.debug("Started dragging from inventory slot {} with count {}", invSlot, draggedOriginalCount);
                return true;
            }
        }

        return false;
    }

    /**
     * Only a left-button release ends a drag; every path through the drop clears the drag fields
     * so the next press starts clean.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (!draggedItem.method_7960() && button == 0) {
            int invSlot = getInventorySlotAt((int) mouseX, (int) mouseY);
            if (invSlot >= 0) {
                // Validate armor slot placement
                if (invSlot >= 36 && invSlot <= 39) {
                    // Armor slots 36-39 accept only items that pass isValidArmorForSlot; the check
                    // runs for both picker and inventory drags.
                    if (!isValidArmorForSlot(draggedItem, invSlot)) {
                        LOGGER.warn("Cannot place {} in armor slot {} - not valid armor", 
                                   draggedItem.method_7964().getString(), invSlot);
                        // Cancel the drop - restore item if it was from inventory
                        if (isDraggingFromInventory) {
                            // Only an inventory drag is put back; a rejected picker drag just
                            // disappears. The source slot's count was never changed, so it needs
                            // no restore.
                            inventorySlots.set(draggedFromSlot, draggedItem.method_7972());
                        }
                        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                            this.field_22787.field_1724.method_7353(
                                class_2561.method_43470("§c✗ Only armor items can be placed in armor slots!"),
                                true
                            );
                        }
                        // This early return skips the count reset at the end of the method; no
                        // path reads draggedOriginalCount until the next inventory pickup sets it
                        // again.
                        draggedItem = class_1799.field_8037;
                        draggedFromSlot = -1;
                        isDraggingFromInventory = false;
                        return true;
                    }
                }
                
                // Drop item in inventory slot
                inventorySlots.set(invSlot, draggedItem.method_7972());
                // If dragging from inventory, preserve the original count
                if (isDraggingFromInventory) {
                    // A drop onto a filled slot replaces its stack and count; the replaced item is
                    // not moved anywhere.
                    slotCounts[invSlot] = draggedOriginalCount;
                } else {
                    // If from picker, set to max stack size
                    slotCounts[invSlot] = draggedItem.method_7914();
                }
                LOGGER.info("Placed {} in inventory slot {} with count {}", 
                           draggedItem.method_7964().getString(), invSlot, slotCounts[invSlot]);
            } else if (isDraggingFromInventory) {
                // Return to original slot if dropped outside
                inventorySlots.set(draggedFromSlot, draggedItem.method_7972());
            }
            // Reached after a drop on a slot or off the grid; a picker drag released off the grid
            // is discarded without any change.
            draggedItem = class_1799.field_8037;
            draggedFromSlot = -1;
            isDraggingFromInventory = false;
            draggedOriginalCount = 64; // Reset
            return true;
        }

        // Other buttons, or a release with nothing dragged, go to the default handling.
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * A filled inventory slot under the cursor takes the scroll as a count change; otherwise the
     * picker scrolls when the cursor is over it, and any other position goes to the default
     * handler.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // First check if hovering over inventory slot - adjust count
        int invSlot = getInventorySlotAt((int) mouseX, (int) mouseY);
        if (invSlot >= 0) {
            class_1799 stack = inventorySlots.get(invSlot);
            if (!stack.method_7960()) {
                int maxStack = stack.method_7914();
                int currentCount = slotCounts[invSlot];
                // Only the sign is used, so one scroll event changes the count by at most 1
                // however large the wheel delta is.
                int delta = (int) Math.signum(verticalAmount);
                // For example, with max 16 and count 16, scrolling up keeps 16. With count 1,
                // scrolling down keeps 1. A horizontal-only scroll keeps the count.
                int newCount = Math.max(1, Math.min(maxStack, currentCount + delta));
                if (newCount != currentCount) {
                    slotCounts[invSlot] = newCount;
                    LOGGER.info("Adjusted slot {} count: {} -> {} (max: {})", 
                               invSlot, currentCount, newCount, maxStack);
                }
                // The event counts as handled even when the count was already at a limit, so it
                // never falls through to the picker.
                return true;
            }
        }
        
        // Otherwise scroll item picker
        int panelX = 10;
        int panelY = 75;
        // Six pixels narrower than the drawn panel, matching the hit area used by getPickerItemAt.
        int panelWidth = 176 - 6;
        int panelHeight = this.field_22790 - 150;
        
        if (mouseX >= panelX && mouseX <= panelX + panelWidth &&
            mouseY >= panelY && mouseY <= panelY + panelHeight) {
            
            int columns = 9;
            int itemSize = 18;
            int maxRows = (panelHeight - 10) / itemSize;
            int totalRows = (filteredItems.size() + columns - 1) / columns;
            // With 112 rows and 7 visible rows the offset can go from 0 to 105.
            int maxScroll = Math.max(0, totalRows - maxRows);
            
            // Positive vertical amounts move towards the top; the amount is truncated to an int
            // before subtracting, then clamped to 0..maxScroll.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) verticalAmount));
            return true;
        }
        // Scrolls over neither a filled slot nor the picker go to the default handling.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Validates if an item can be placed in a specific armor slot.
     */
    private boolean isValidArmorForSlot(class_1799 stack, int slot) {
        // Only items of type class_1738 can pass; any other item is rejected for all four armor
        // slots, and slots outside 36-39 reject everything.
        if (stack.method_7909() instanceof class_1738 armorItem) {
            // Map slot to the equipment slot's entity slot id
            // Armor slots: 36=FEET(0), 37=LEGS(1), 38=CHEST(2), 39=HEAD(3)
            switch (slot) {
                case 36: return armorItem.method_48398().method_48399().method_5927() == 0;
                case 37: return armorItem.method_48398().method_48399().method_5927() == 1;
                case 38: return armorItem.method_48398().method_48399().method_5927() == 2;
                case 39: return armorItem.method_48398().method_48399().method_5927() == 3;
                default: return false;
            }
        }
        return false;
    }

    /**
     * Returns an index into filteredItems for the picker cell under the point, or -1 for the panel
     * border, the margin, past the last column or row, or past the end of the list.
     */
    private int getPickerItemAt(int mouseX, int mouseY) {
        int panelX = 10;
        int panelY = 75;
        // The hit area is 170 pixels wide while the 9 cells span x 15 to 177, so cells are only
        // selectable up to x 180.
        int panelWidth = 176 - 6;
        int panelHeight = this.field_22790 - 150;
        
        if (mouseX < panelX || mouseX > panelX + panelWidth ||
            mouseY < panelY || mouseY > panelY + panelHeight) {
            return -1;
        }
        
        int columns = 9;
        int itemSize = 18;
        int startX = panelX + 5;
        int startY = panelY + 5;
        
        // Positions are taken relative to the first cell's corner, inside the 5-pixel margin.
        int relX = mouseX - startX;
        int relY = mouseY - startY;
        
        if (relX < 0 || relY < 0) return -1;
        
        int col = relX / itemSize;
        int row = relY / itemSize;
        
        // Rows below the drawn grid, as renderItemPicker counts them, hold no item.
        if (col >= columns || row >= (panelHeight - 10) / itemSize) return -1;
        
        // Index = (scrollOffset + row) * 9 + col. For example, offset 2, row 1, col 3 gives 30.
        int index = scrollOffset * columns + row * columns + col;
        // The final bound handles a partly filled last page, where cells past the list end are
        // blank.
        return (index >= 0 && index < filteredItems.size()) ? index : -1;
    }

    /**
     * Maps a screen point to a slot index 0-40 or -1, checking hotbar, main inventory, armor and
     * offhand in that order and returning the first hit.
     */
    private int getInventorySlotAt(int mouseX, int mouseY) {
        // Recalculate slot positions (must match renderFullInventory)
        int hotbarCenterX = this.field_22789 / 2 + 50;
        int hotbarStartY = 60;
        int hotbarSpacing = 20;

        int mainInvCenterX = this.field_22789 / 2 + 50;
        int mainInvStartY = hotbarStartY + 50;
        int mainInvSpacing = 20;

        int armorStartX = this.field_22789 / 2 - 120;
        int armorStartY = mainInvStartY - 20;
        int armorSpacing = 20;

        int offhandStartX = this.field_22789 / 2 + 120;
        int offhandStartY = armorStartY - 30;

        // Check hotbar slots (0-8)
        int hotbarY = hotbarStartY + 15;
        // For a 400-pixel-wide screen, the point (135, 80) is inside y 75..92 and x 130..147, so
        // it returns slot 1.
        if (mouseY >= hotbarY && mouseY < hotbarY + SLOT_SIZE) {
            for (int i = 0; i < 9; i++) {
                int slotX = hotbarCenterX - 140 + i * hotbarSpacing;
                if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE) {
                    return i;
                }
            }
        }

        // Check main inventory slots (9-35)
        int mainInvY = mainInvStartY + 15;
        for (int row = 0; row < 3; row++) {
            int rowY = mainInvY + row * mainInvSpacing;
            if (mouseY >= rowY && mouseY < rowY + SLOT_SIZE) {
                for (int col = 0; col < 9; col++) {
                    int slotX = mainInvCenterX - 140 + col * mainInvSpacing;
                    if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE) {
                        return 9 + row * 9 + col;
                    }
                }
            }
        }

        // Check armor slots (36-39)
        int[] armorSlots = {39, 38, 37, 36};
        // The armor order matches renderFullInventory, so the top cell maps to 39 and the bottom
        // to 36.
        for (int i = 0; i < 4; i++) {
            int slotY = armorStartY + 15 + i * armorSpacing;
            if (mouseX >= armorStartX && mouseX < armorStartX + SLOT_SIZE &&
                mouseY >= slotY && mouseY < slotY + SLOT_SIZE) {
                return armorSlots[i];
            }
        }

        // Check offhand slot (40)
        int offhandY = offhandStartY + 15;
        if (mouseX >= offhandStartX && mouseX < offhandStartX + SLOT_SIZE &&
            mouseY >= offhandY && mouseY < offhandY + SLOT_SIZE) {
            return 40;
        }

        // Gaps between slots and all areas outside the grid give -1.
        return -1;
    }

    /**
     * Rebuilds every slot preference from the grid, so anything not shown in the grid is dropped
     * from the profile on save.
     */
    private void saveProfile() {
        LOGGER.info("=== SAVING VISUAL PROFILE ===");

        // Get profile name
        String name = nameField.method_1882().trim();
        // A blank or whitespace-only name is refused; the screen stays open and the player gets a
        // chat message when one is present.
        if (name.isEmpty()) {
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(
                        class_2561.method_43470("§cProfile name cannot be empty!"),
                        false
                );
            }
            return;
        }
        profile.setDisplayName(name);

        // Convert inventory slots to SlotPreferences
        List<SlotPreference> preferences = new ArrayList<>();

        // Slot order is kept, so preferences come out sorted by slot index and only filled slots
        // produce one.
        for (int i = 0; i < 41; i++) {
            class_1799 stack = inventorySlots.get(i);
            if (!stack.method_7960()) {
                // Create slot preference with ITEM matcher
                SlotPreference pref = new SlotPreference();
                pref.setSlotIndex(i);
                // Each saved preference is non-strict, has the slot's count from slotCounts and
                // exactly one ITEM matcher.
                pref.setStrict(false); // Default to flexible
                pref.setDesiredCount(slotCounts[i]); // Save desired count!

                // Create matcher for this item
                SlotPreference.MatcherConfig matcher = new SlotPreference.MatcherConfig();
                matcher.setType("ITEM");
                // Store item ID (e.g., "minecraft:iron_sword")
                matcher.setValue(class_7923.field_41178.method_10221(stack.method_7909()).toString());
                // Every matcher gets priority 1, since each slot holds a single item.
                matcher.setPriority(1);

                List<SlotPreference.MatcherConfig> matchers = new ArrayList<>();
                matchers.add(matcher);
                pref.setPreferredItems(matchers);

                preferences.add(pref);
                LOGGER.info("Slot {}: {} x{}", i, matcher.getValue(), slotCounts[i]);
            }
        }

        // Update profile
        profile.setSlotPreferences(preferences);

        // Save through the profile manager
        try {
            // The profile is saved first and the manager reloads everything afterwards, so the
            // reload reads the newly written profile.
            ProfileManager.getInstance().save(profile);
            LOGGER.info("Visual profile saved: {} with {} slots configured", profile.getDisplayName(), preferences.size());

            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(
                        class_2561.method_43470("§aProfile saved: §b" + profile.getDisplayName()),
                        false
                );
            }

            // Reload profiles so the saved profile is picked up
            ProfileManager.getInstance().loadAll();
            
            // Reload ProfileSelectionScreen's item list to reflect new/changed profile
            if (parent instanceof ProfileSelectionScreen) {
                ((ProfileSelectionScreen) parent).reloadProfiles();
                ((ProfileSelectionScreen) parent).selectProfileById(profile.getId());
                // The parent is reloaded before selecting by id, so a newly created profile exists
                // in its list when selected.
                LOGGER.info("Reloaded profiles and selected: {}", profile.getId());
            }
            
            // Close screen
            method_25419();

        } catch (Exception e) {
            // Any exception keeps the editor open with the grid unchanged, so the player can
            // retry; the message shows the exception text.
            LOGGER.error("Failed to save visual profile!", e);
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(
                        class_2561.method_43470("§cFailed to save: " + e.getMessage()),
                        false
                );
            }
        }
    }

    /**
     * Used by the Cancel button and at the end of a successful save, so after a save the parent
     * reloads its profiles a second time.
     */
    @Override
    public void method_25419() {
        // Clears focus before leaving so no text field keeps focus.
        this.method_25395(null);
        // Reload profiles again on close to ensure updates are reflected immediately
        if (this.field_22787 != null) {
            // Ensure parent screen refreshes its profiles
            if (parent instanceof ProfileSelectionScreen) {
                ((ProfileSelectionScreen) parent).reloadProfiles();
                LOGGER.info("Reloaded profiles in ProfileSelectionScreen");
            }
            // Without a client nothing happens and the screen stays open.
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Overrides the screen's default with false.
     */
    @Override
    public boolean method_25421() {
        return false;
    }
}
