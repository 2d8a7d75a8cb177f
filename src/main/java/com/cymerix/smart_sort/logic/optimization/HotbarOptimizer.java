/*
 * Rearranges the player's 41 inventory slots to match a profile, one slot preference at a time.
 * applyProfile first pushes a snapshot into the shared history, then runs preferences in a fixed
 * order: hotbar list, armor list, offhand, and the main-inventory list when the profile enables
 * it. Each preference goes through processSlotPreference, which sees the inventory as earlier
 * preferences left it. A slot that already matches with enough items is skipped; otherwise the
 * slot is filled by merging, moving or swapping from the rest of the inventory, then from nearby
 * containers, and in strict mode a non-matching item is evicted. The options and the undo history
 * are static, so every caller shares them.
 */
package com.cymerix.smart_sort.logic.optimization;

import com.cymerix.smart_sort.logic.container.ContainerScanner;
import com.cymerix.smart_sort.logic.matching.ItemMatcher;
import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.SlotPreference;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 快捷栏优化引擎
 * 根据配置文件重排快捷栏物品，并支持从附近容器中取物
 */
public class HotbarOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    /**
     * One history serves every call; with the default size of three snapshots, at most three
     * applies can be undone in a row.
     */
    private static final HotbarHistory history = new HotbarHistory();

    // 配置选项
    private static boolean enableSounds = true;
    /**
     * Scanning runs only when this is true and applyProfile also received a non-null player and
     * world.
     */
    private static boolean enableContainerScanning = true;
    /**
     * Passed as the range argument to ContainerScanner.scanAndTakeItem.
     */
    private static int containerScanRange = 8;

    public static void setEnableSounds(boolean enable) {
        enableSounds = enable;
    }

    public static boolean isEnableSounds() {
        return enableSounds;
    }

    public static void setEnableContainerScanning(boolean enable) {
        enableContainerScanning = enable;
    }

    public static void setContainerScanRange(int range) {
        // Out-of-range values are clamped, not rejected: 0 becomes 1, 20 becomes 16, 5 stays 5.
        containerScanRange = Math.max(1, Math.min(range, 16)); // 限制在 1-16 格
    }

    /**
     * 应用配置到库存
     *
     * @param profile     要应用的配置
     * @param inventory   玩家库存
     */
    public static void applyProfile(ActivityProfile profile, class_1661 inventory) {
        // The null player and world turn off the container step, so only items already in the
        // inventory are used.
        applyProfile(profile, inventory, null, null);
    }

    /**
     * 应用配置到库存（带容器扫描）
     */
    public static void applyProfile(ActivityProfile profile, class_1661 inventory, class_1657 player, class_1937 world) {
        LOGGER.info("=== HotbarOptimizer.applyProfile START ===");

        // Returns before the snapshot is pushed, so a rejected call leaves the undo history
        // unchanged.
        if (profile == null || inventory == null) {
            LOGGER.warn("Cannot apply null profile or inventory");
            LOGGER.warn("Profile is null: {}", profile == null);
            LOGGER.warn("Inventory is null: {}", inventory == null);
            return;
        }

        LOGGER.info("Profile: {}", profile.getDisplayName());
        LOGGER.info("Profile ID: {}", profile.getId());
        LOGGER.info("Hotbar slots to process: {}", profile.getSlotPreferences().size());
        LOGGER.info("Armor slots to process: {}", profile.getArmorSlots().size());
        LOGGER.info("Offhand slot: {}", profile.getOffhandSlot() != null);
        LOGGER.info("Main inventory organization: {}", profile.isOrganizeMainInventory());
        LOGGER.info("Container scanning: {}", enableContainerScanning && player != null && world != null);
        LOGGER.info("Player is null: {}", player == null);
        LOGGER.info("World is null: {}", world == null);

        // 保存当前状态到历史
        history.pushSnapshot(inventory);

        // These counters feed only the closing log line and change no behaviour.
        int processedCount = 0;
        int swappedCount = 0;
        int takenFromContainers = 0;

        // 1. 处理快捷栏槽位 (0-8)
        LOGGER.info("Processing hotbar slots...");
        // The list a preference sits in does not limit its slot; processSlotPreference only checks
        // that the index is within 0-40.
        for (SlotPreference pref : profile.getSlotPreferences()) {
            processedCount++;
            LOGGER.info("Processing hotbar slot #{}: slot={}, strict={}, items={}",
                       processedCount, pref.getSlotIndex(), pref.isStrict(), pref.getPreferredItems().size());

            SlotProcessResult result = processSlotPreference(pref, inventory, player, world);
            if (result.swapped) swappedCount++;
            if (result.takenFromContainer) takenFromContainers++;
        }

        // 2. 处理护甲槽位 (36-39)
        if (!profile.getArmorSlots().isEmpty()) {
            LOGGER.info("Processing armor slots...");
            for (SlotPreference pref : profile.getArmorSlots()) {
                processedCount++;
                LOGGER.info("Processing armor slot #{}: slot={}",
                           processedCount, pref.getSlotIndex());

                SlotProcessResult result = processSlotPreference(pref, inventory, player, world);
                if (result.swapped) swappedCount++;
                if (result.takenFromContainer) takenFromContainers++;
            }
        }

        // 3. 处理副手槽位 (40)
        if (profile.getOffhandSlot() != null) {
            LOGGER.info("Processing offhand slot...");
            processedCount++;
            SlotProcessResult result = processSlotPreference(profile.getOffhandSlot(), inventory, player, world);
            if (result.swapped) swappedCount++;
            if (result.takenFromContainer) takenFromContainers++;
        }

        // 4. 处理主物品栏槽位 (9-35) - 如果启用了主物品栏整理
        if (profile.isOrganizeMainInventory() && !profile.getMainInventorySlots().isEmpty()) {
            LOGGER.info("Processing main inventory slots...");
            // Runs only when the profile enables organizing and also has at least one
            // main-inventory preference.
            for (SlotPreference pref : profile.getMainInventorySlots()) {
                processedCount++;
                LOGGER.info("Processing main inventory slot #{}: slot={}",
                           processedCount, pref.getSlotIndex());

                SlotProcessResult result = processSlotPreference(pref, inventory, player, world);
                if (result.swapped) swappedCount++;
                if (result.takenFromContainer) takenFromContainers++;
            }
        }

        LOGGER.info("=== HotbarOptimizer.applyProfile END ===");
        LOGGER.info("Processed: {}, Swapped: {}, Taken from containers: {}", processedCount, swappedCount, takenFromContainers);
    }

    /**
     * 槽位处理结果
     */
    private static class SlotProcessResult {
        /**
         * Also true in strict mode when the item could not be moved because the main inventory had
         * no empty slot.
         */
        boolean swapped;
        /**
         * True once a container scan reports success, even if the taken item is then not found in
         * the inventory.
         */
        boolean takenFromContainer;

        SlotProcessResult(boolean swapped, boolean takenFromContainer) {
            this.swapped = swapped;
            this.takenFromContainer = takenFromContainer;
        }
    }

    /**
     * 处理单个槽位偏好
     */
    private static SlotProcessResult processSlotPreference(SlotPreference pref, class_1661 inventory, class_1657 player, class_1937 world) {
        int slot = pref.getSlotIndex();
        // An invalid index only skips this preference; the snapshot pushed earlier stays in the
        // history.
        if (slot < 0 || slot > 40) {
            LOGGER.warn("Invalid slot index: {}", slot);
            return new SlotProcessResult(false, false);
        }

        class_1799 currentStack = inventory.method_5438(slot);
        int desiredCount = pref.getDesiredCount();

        LOGGER.info(">>> Current item in slot {}: {} (count: {}, desired: {})",
                   slot, currentStack.method_7960() ? "EMPTY" : currentStack.method_7909().toString(),
                   currentStack.method_7947(), desiredCount);

        // 当前槽位的物品是否符合偏好
        boolean currentMatches = false;

        // 检查当前槽位是否已经有正确的物品（考虑数量）
        if (!currentStack.method_7960()) {
            // Matchers are tried here in list order, not by priority; a matcher that fails to
            // build is logged and the next one is tried.
            for (SlotPreference.MatcherConfig config : pref.getPreferredItems()) {
                try {
                    ItemMatcher matcher = ItemMatcher.fromConfig(config);
                    if (matcher.matches(currentStack)) {
                        LOGGER.info(">>> Slot {} ALREADY has correct item: {}",
                                   slot, currentStack.method_7909());

                        // 检查数量是否足够
                        if (currentStack.method_7947() >= desiredCount) {
                            LOGGER.info(">>> Count sufficient ({} >= {}), SKIPPING slot {}",
                                       currentStack.method_7947(), desiredCount, slot);
                            return new SlotProcessResult(false, false);
                        } else {
                            LOGGER.info(">>> Need to fill slot {} from {} to {} items",
                                       slot, currentStack.method_7947(), desiredCount);
                            currentMatches = true;
                            break; // 跳出循环，继续处理以填充槽位
                        }
                    }
                } catch (Exception e) {
                    LOGGER.warn("Error checking matcher: {}", e.getMessage());
                }
            }
        }

        LOGGER.info(">>> STEP 1: Searching ENTIRE INVENTORY (slots 0-40 except slot {})", slot);

        // 在整个库存中查找匹配的物品
        Optional<MatchResult> bestMatch = findBestMatchInInventory(
            pref.getPreferredItems(),
            inventory,
            slot
        );

        // The search skips this slot, so any match comes from one of the other 40 slots.
        if (bestMatch.isPresent()) {
            MatchResult match = bestMatch.get();
            LOGGER.info(">>> FOUND MATCH in INVENTORY at slot {}", match.inventorySlot);

            // 如果当前槽位已经有同类物品但数量不足，需要合并
            if (currentMatches && !currentStack.method_7960() && currentStack.method_7947() < desiredCount) {
                // The source is the first slot the best-priority matcher hit, not necessarily a
                // stack of the same item as the current one.
                class_1799 sourceStack = inventory.method_5438(match.inventorySlot);
                // A match of another item (the same tag or category) cannot be merged in.
                if (!class_1799.method_31577(currentStack, sourceStack)) {
                    return new SlotProcessResult(false, false);
                }
                // Only one source stack is merged per call, up to the item's max stack size.
                // Example: current 10, desired 64, source 20 gives needed 54 and transfer 20. The
                // slot ends at 30 and the emptied source slot is cleared.
                int needed = Math.min(desiredCount, currentStack.method_7914()) - currentStack.method_7947();
                int toTransfer = Math.min(needed, sourceStack.method_7947());

                LOGGER.info("Merging {} items from slot {} into slot {} (current: {}, desired: {})",
                           toTransfer, match.inventorySlot, slot, currentStack.method_7947(), desiredCount);

                // 转移物品
                currentStack.method_7933(toTransfer);
                sourceStack.method_7934(toTransfer);

                // A stack reduced to zero is replaced with the empty stack in its slot.
                if (sourceStack.method_7960()) {
                    inventory.method_5447(match.inventorySlot, class_1799.field_8037);
                }

                return new SlotProcessResult(true, false);
            }
            // 如果当前槽位是空的，移动物品
            else if (currentStack.method_7960()) {
                if (match.inventorySlot != slot) {
                    class_1799 matchedItem = inventory.method_5438(match.inventorySlot);
                    LOGGER.info("Moving item to slot {} from slot {} (item: {})", slot, match.inventorySlot, matchedItem.method_7909().toString());

                    // 只移动需要的数量
                    if (matchedItem.method_7947() > desiredCount) {
                        // Example: desired 16 and a source of 64 splits off 16 into the empty slot
                        // and leaves 48 behind; a source of 16 or fewer is swapped whole.
                        class_1799 toMove = matchedItem.method_7971(desiredCount);
                        inventory.method_5447(slot, toMove);
                        LOGGER.info("Moved {} items (kept {} in source slot)", desiredCount, matchedItem.method_7947());
                    } else {
                        swapSlots(inventory, slot, match.inventorySlot);
                    }
                    return new SlotProcessResult(true, false);
                } else {
                    LOGGER.debug("Item already in correct slot {}", slot);
                    return new SlotProcessResult(false, false);
                }
            } else if (match.inventorySlot < 36 || match.inventorySlot > 39) {
                // An occupied slot holding a non-matching item trades places with the match, unless
                // the match is worn, where the other item could not go.
                LOGGER.info("Swapping slot {} with matching slot {}", slot, match.inventorySlot);
                swapSlots(inventory, slot, match.inventorySlot);
                return new SlotProcessResult(true, false);
            } else {
                // Reached when the slot holds a non-matching item and the only match found is in
                // an armor slot (36-39).
                LOGGER.info("Match found but no action taken for slot {}", slot);
                return new SlotProcessResult(false, false);
            }
        }

        LOGGER.debug("No match found in inventory for slot {}", slot);

        // 2. 如果背包中没有，尝试从附近容器取物
        if (enableContainerScanning && player != null && world != null && !pref.getPreferredItems().isEmpty()) {
            LOGGER.info("Attempting to scan nearby containers for slot {}", slot);

            // Tries matchers in list order and stops after the first one whose scan takes
            // something.
            for (SlotPreference.MatcherConfig config : pref.getPreferredItems()) {
                try {
                    ItemMatcher matcher = ItemMatcher.fromConfig(config);
                    LOGGER.info("Scanning containers for: type={}, value={}", config.getType(), config.getValue());

                    // Returns whether the scanner took an item; the slot is then filled by
                    // searching the inventory again instead of by anything the scanner returns.
                    boolean found = ContainerScanner.scanAndTakeItem(world, player, matcher, containerScanRange);
                    if (found) {
                        LOGGER.info("Successfully took item from nearby container!");

                        // 重新查找并交换
                        Optional<MatchResult> newMatch = findBestMatchInInventory(
                            pref.getPreferredItems(), inventory, slot
                        );

                        if (newMatch.isPresent()) {
                            MatchResult match = newMatch.get();
                            LOGGER.info("Moving newly acquired item to slot {} (from inventory slot {})", slot, match.inventorySlot);
                            // This is a swap, not a merge, so a short matching stack already in
                            // the slot trades places with the newly found item.
                            swapSlots(inventory, slot, match.inventorySlot);
                            return new SlotProcessResult(true, true);
                        } else {
                            LOGGER.warn("Item was taken from container but can't find it in inventory!");
                            return new SlotProcessResult(false, true);
                        }
                    }
                } catch (Exception e) {
                    // A failing matcher is logged with its stack trace and the next matcher is
                    // still tried.
                    LOGGER.error("Error scanning containers for config: type={}, value={}", config.getType(), config.getValue(), e);
                }
            }

            LOGGER.debug("No matching items found in nearby containers");
        }

        // 3. 如果配置要求"仅这些物品"但找不到，移走当前物品
        if (pref.isStrict() && !currentStack.method_7960() && !currentMatches) {
            // A matching item below desiredCount stays. Counted as swapped even if moveToInventory
            // finds no empty slot and the item stays where it is.
            LOGGER.info("Strict mode: Moving item from slot {} to inventory", slot);
            // Only a non-matching item is evicted here; an empty slot or a short matching stack is
            // left as it is.
            moveToInventory(inventory, slot);
            return new SlotProcessResult(true, false);
        }

        // Nothing changed: no match anywhere and either not strict or nothing to evict.
        return new SlotProcessResult(false, false);
    }

    /**
     * 在整个库存中查找最佳匹配（不限于主物品栏）
     *
     * @param matchers     匹配器配置列表
     * @param inventory    玩家库存
     * @param excludeSlot  要排除的槽位（当前正在处理的槽位）
     * @return 最佳匹配结果
     */
    private static Optional<MatchResult> findBestMatchInInventory(
            List<SlotPreference.MatcherConfig> matchers,
            class_1661 inventory,
            int excludeSlot
    ) {
        // With no matchers there is nothing to search for, so the caller moves on to containers or
        // strict handling.
        if (matchers == null || matchers.isEmpty()) {
            LOGGER.warn(">>> No matchers provided!");
            return Optional.empty();
        }

        LOGGER.info(">>> >>> Searching inventory with {} matchers", matchers.size());

        // 按优先级排序
        List<SlotPreference.MatcherConfig> sortedMatchers = matchers.stream()
                .sorted(Comparator.comparingInt(SlotPreference.MatcherConfig::getPriority))
                .toList();

        // The first matcher to hit anything wins, and within it the lowest slot: with B (priority
        // 1) matching slot 30 and A (priority 2) matching slot 3, slot 30 is returned.
        for (SlotPreference.MatcherConfig config : sortedMatchers) {
            try {
                LOGGER.info(">>> >>> >>> Matcher: type={}, value={}, priority={}",
                           config.getType(), config.getValue(), config.getPriority());
                ItemMatcher matcher = ItemMatcher.fromConfig(config);

                int checkedSlots = 0;
                int nonEmptySlots = 0;
                // 搜索整个库存：快捷栏(0-8) + 主物品栏(9-35) + 护甲栏(36-39) + 副手(40)
                for (int i = 0; i <= 40; i++) {
                    // checkedSlots ends at 40 when the excluded slot lies in 0-40, and at 41
                    // otherwise.
                    if (i == excludeSlot) continue; // 跳过当前槽位

                    checkedSlots++;
                    class_1799 stack = inventory.method_5438(i);
                    if (!stack.method_7960()) {
                        nonEmptySlots++;
                        LOGGER.info(">>> >>> >>> >>> Slot {}: {} x{}",
                                   i, stack.method_7909().toString(), stack.method_7947());

                        boolean matches = matcher.matches(stack);
                        LOGGER.info(">>> >>> >>> >>> >>> Match result: {}", matches);

                        if (matches) {
                            LOGGER.info(">>> >>> >>> >>> *** MATCH FOUND! Slot {} contains {} ***", i, stack.method_7909().toString());
                            // The stored priority comes from the matcher object, not from the
                            // config it was built from.
                            return Optional.of(new MatchResult(i, matcher.getPriority()));
                        }
                    }
                }

                LOGGER.info(">>> >>> >>> Matcher checked {} total slots, {} non-empty, no match", checkedSlots, nonEmptySlots);
            } catch (Exception e) {
                LOGGER.error(">>> >>> >>> ERROR creating matcher: type={}, value={}",
                           config.getType(), config.getValue(), e);
                // Also prints the trace to standard error, in addition to the logger entry above.
                e.printStackTrace();
            }
        }

        LOGGER.warn(">>> >>> No match found after trying all {} matchers", matchers.size());
        return Optional.empty();
    }

    /**
     * 在主物品栏中查找最佳匹配
     *
     * @param matchers     匹配器配置列表
     * @param inventory    玩家库存
     * @param excludeSlot  要排除的槽位
     * @return 最佳匹配结果
     */
    private static Optional<MatchResult> findBestMatch(
            List<SlotPreference.MatcherConfig> matchers,
            class_1661 inventory,
            int excludeSlot
    ) {
        if (matchers == null || matchers.isEmpty()) {
            LOGGER.debug("No matchers provided");
            return Optional.empty();
        }

        LOGGER.debug("Searching for match with {} matchers", matchers.size());

        // 按优先级排序
        List<SlotPreference.MatcherConfig> sortedMatchers = matchers.stream()
                .sorted(Comparator.comparingInt(SlotPreference.MatcherConfig::getPriority))
                .toList();

        for (SlotPreference.MatcherConfig config : sortedMatchers) {
            try {
                LOGGER.debug("Trying matcher: type={}, value={}, priority={}",
                            config.getType(), config.getValue(), config.getPriority());
                ItemMatcher matcher = ItemMatcher.fromConfig(config);

                // 搜索主物品栏 (9-35)
                int checkedSlots = 0;
                // Unlike findBestMatchInInventory, only main slots 9-35 are searched; hotbar,
                // armor and offhand items are never returned.
                for (int i = 9; i < 36; i++) {
                    if (i == excludeSlot) continue; // 跳过排除的槽位

                    class_1799 stack = inventory.method_5438(i);
                    if (!stack.method_7960()) {
                        // Here only non-empty slots are counted, so the logged figure is the
                        // number of stacks inspected.
                        checkedSlots++;
                        boolean matches = matcher.matches(stack);

                        if (matches) {
                            LOGGER.info("FOUND MATCH! Slot {} contains {} (matched by {})",
                                      i, stack.method_7909().toString(), config.getType());
                            return Optional.of(new MatchResult(i, matcher.getPriority()));
                        }
                    }
                }
                LOGGER.debug("Matcher checked {} non-empty slots, no match found", checkedSlots);
            } catch (Exception e) {
                LOGGER.error("Error creating matcher from config: type={}, value={}",
                           config.getType(), config.getValue(), e);
            }
        }

        LOGGER.debug("No match found after trying all matchers");
        return Optional.empty();
    }

    /**
     * 交换两个槽位的物品
     */
    private static void swapSlots(class_1661 inventory, int slot1, int slot2) {
        // Both stacks are read before either slot is written, and each slot then receives a copy
        // of the other's stack.
        class_1799 stack1 = inventory.method_5438(slot1).method_7972();
        class_1799 stack2 = inventory.method_5438(slot2).method_7972();

        inventory.method_5447(slot1, stack2);
        inventory.method_5447(slot2, stack1);
    }

    /**
     * 将物品从指定槽位移到主物品栏（第一个空槽位）
     */
    private static void moveToInventory(class_1661 inventory, int slot) {
        class_1799 stack = inventory.method_5438(slot);
        // An empty slot has nothing to move, so no empty target is used up.
        if (stack.method_7960()) return;

        // 查找第一个空槽位
        for (int i = 9; i < 36; i++) {
            class_1799 targetStack = inventory.method_5438(i);
            if (targetStack.method_7960()) {
                // A copy goes into the target first; the source slot is emptied only after that,
                // so the item is never left in neither slot.
                inventory.method_5447(i, stack.method_7972());
                inventory.method_5447(slot, class_1799.field_8037);
                return;
            }
        }

        // With a full main inventory the item stays in its slot, and the caller still reports the
        // preference as swapped.
        LOGGER.warn("No empty slot found to move item from slot {}", slot);
    }

    /**
     * 撤销上一次变更
     */
    public static boolean undoLastChange(class_1661 inventory) {
        // Returns before touching the history, so a null inventory does not use up a snapshot.
        if (inventory == null) {
            return false;
        }

        // Every stack the apply moved whole goes back to its slot (0-40). Items taken from a chest
        // stay in the inventory; what was stored into a chest stays there.
        boolean success = history.restoreLastSnapshot(inventory);
        if (success) {
            LOGGER.info("Undid last hotbar change");
        } else {
            LOGGER.warn("No history available to undo");
        }

        return success;
    }

    /**
     * 检查是否可以撤销
     */
    public static boolean canUndo() {
        // True while at least one snapshot is held, that is after an apply that has not yet been
        // undone or cleared.
        return history.canUndo();
    }

    /**
     * 清空撤销历史
     */
    public static void clearHistory() {
        // Drops every snapshot at once, so no earlier apply can be undone after this call.
        history.clear();
    }

    /**
     * 匹配结果
     */
    private static class MatchResult {
        /**
         * A slot in 0-40, never the slot excluded from the search that produced it.
         */
        final int inventorySlot;
        final int priority;

        MatchResult(int inventorySlot, int priority) {
            this.inventorySlot = inventorySlot;
            this.priority = priority;
        }
    }
}
