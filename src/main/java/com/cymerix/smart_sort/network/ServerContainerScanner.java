package com.cymerix.smart_sort.network;

import com.cymerix.smart_sort.logic.matching.ItemMatcher;
import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.SlotPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1278;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serwerowy skaner kontenerów
 * Ma bezpośredni dostęp do światów i kontenerów
 */
public class ServerContainerScanner {

    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    /**
     * Wynik skanowania
     */
    public static class ScanResult {
        /**
         * Counters are summed over the whole call. itemsFound counts non-empty slots, not item
         * units. itemsMoved adds units fetched into the player and units stored back into chests.
         */
        public int itemsFound = 0;
        public int itemsMoved = 0;
        public int containersScanned = 0;
        public List<String> movedItems = new ArrayList<>();

        @Override
        public String toString() {
            return String.format("Found %d items in %d containers, moved %d",
                    itemsFound, containersScanned, itemsMoved);
        }
    }

    /**
     * Skanuj kontenery i przenieś przedmioty do inventory gracza
     * Przedmioty lądują w odpowiednich slotach z profilu
     *
     * @param player Gracz który uruchomił skan
     * @param profile Profil z preferowanymi slotami
     * @param radius Promień skanowania w blokach
     * @return Wynik skanowania
     */
    public static ScanResult scanAndMoveItems(class_3222 player, ActivityProfile profile, int radius) {
        // This runs in two phases. First it fills profile slots from nearby containers, then it
        // pushes every unprotected inventory slot back into containers. Items the first phase
        // leaves outside a protected slot, such as a swapped-out stack or a fallback insert, are
        // moved back out by the second phase.
        LOGGER.info("=== SERVER-SIDE CONTAINER SCAN START ===");
        LOGGER.info("Player: {} at {}", player.method_5477().getString(), player.method_24515());
        LOGGER.info("Radius: {} blocks", radius);
        LOGGER.info("Profile: {}", profile.getDisplayName());

        ScanResult result = new ScanResult();
        class_3218 world = player.method_51469();
        class_2338 playerPos = player.method_24515();

        // Zbuduj mapę: ItemMatcher → SlotTarget
        Map<ItemMatcher, SlotTarget> neededItems = buildNeededItemsMapWithSlots(profile);
        LOGGER.info("Looking for {} different item types with specific target slots", neededItems.size());

        // Pokaż szczegóły co szukamy
        int configuredSlots = profile.getSlotPreferences().size();
        LOGGER.info("Profile has {} configured slots", configuredSlots);

        // Skanuj sześcienny obszar wokół gracza
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);

                    // Sprawdź czy to kontener
                    class_2586 blockEntity = world.method_8321(checkPos);
                    if (!(blockEntity instanceof class_1263)) {
                        continue;
                    }

                    class_1263 container = (class_1263) blockEntity;
                    // Only containers reached before the early stop below are counted.
                    result.containersScanned++;

                    LOGGER.info(">>> Scanning container at {}: {}", checkPos, blockEntity.getClass().getSimpleName());

                    // Skanuj kontener i przesuń pasujące przedmioty do konkretnych slotów
                    int itemsInContainer = scanContainerWithTargetSlots(container, neededItems, player, result);

                    LOGGER.info(">>> Found {} items in this container", itemsInContainer);

                    // Jeśli znaleźliśmy wszystko, koniec
                    if (neededItems.isEmpty()) {
                        LOGGER.info("All needed items found! Stopping scan.");
                        break;
                    }
                }
                if (neededItems.isEmpty()) break;
            }
            if (neededItems.isEmpty()) break;
        }

        // Przenieś nadmiarowe przedmioty do skrzyń
        LOGGER.info("=== MOVING EXCESS ITEMS TO CONTAINERS ===");
        // This does its own full cube search, so it ignores where the fetch scan stopped.
        int movedExcess = moveExcessItemsToContainers(player, profile, world, playerPos, radius);
        LOGGER.info("Moved {} excess items to containers", movedExcess);
        if (movedExcess > 0) {
            result.itemsMoved += movedExcess;
        }

        LOGGER.info("=== SERVER-SIDE CONTAINER SCAN END ===");
        LOGGER.info("Result: Found {} items in {} containers, moved {}",
                result.itemsFound, result.containersScanned, result.itemsMoved);

        // Pokaż szczegóły przeniesionych przedmiotów
        if (!result.movedItems.isEmpty()) {
            LOGGER.info("=== ITEMS MOVED SUMMARY ===");
            for (String itemInfo : result.movedItems) {
                LOGGER.info("  ✓ {}", itemInfo);
            }
            LOGGER.info("=== END SUMMARY ===");
        }

        return result;
    }

    /**
     * Klasa przechowująca informację o docelowym slocie
     */
    private static class SlotTarget {
        /**
         * There is one instance per matcher, so a slot with two preferred matchers can receive up
         * to desiredCount from each. quantityNeeded is decremented in place as stacks are moved.
         */
        final int targetSlot;
        int quantityNeeded;

        SlotTarget(int targetSlot, int quantityNeeded) {
            this.targetSlot = targetSlot;
            this.quantityNeeded = quantityNeeded;
        }
    }

    /**
     * Skanuj kontener i przenieś przedmioty do określonych slotów
     */
    private static int scanContainerWithTargetSlots(class_1263 container, Map<ItemMatcher, SlotTarget> neededItems,
                                                    class_3222 player, ScanResult result) {
        // Returns the number of stacks moved from this container, not item units.
        int foundInThisContainer = 0;
        int containerSize = container.method_5439();

        // Skanuj wszystkie sloty w kontenerze
        for (int slot = 0; slot < containerSize; slot++) {
            class_1799 stack = container.method_5438(slot);

            if (stack.method_7960()) {
                continue; // Pusty slot
            }

            // Counted before matching, so unrelated stacks raise itemsFound too.
            result.itemsFound++;

            LOGGER.debug(">>> >>> Slot {}: {} x{}", slot, stack.method_7909(), stack.method_7947());

            // Sprawdź czy ten przedmiot pasuje do czegoś co szukamy
            ItemMatcher matchingMatcher = null;
            SlotTarget targetInfo = null;

            // HashMap order is unspecified, so when a stack fits several matchers, the chosen
            // target does not follow profile order.
            for (Map.Entry<ItemMatcher, SlotTarget> entry : neededItems.entrySet()) {
                if (entry.getKey().matches(stack)) {
                    matchingMatcher = entry.getKey();
                    targetInfo = entry.getValue();
                    break;
                }
            }

            // Jeśli nie pasuje do niczego, skip
            if (matchingMatcher == null || targetInfo == null) {
                continue;
            }

            LOGGER.info(">>> >>> >>> MATCH! Taking {} for target slot {} (need: {}, have: {})",
                    stack.method_7909(),
                    targetInfo.targetSlot,
                    targetInfo.quantityNeeded,
                    stack.method_7947());

            // Pobierz nazwę do logów
            String itemName = stack.method_7909().toString().replace("minecraft:", "").replace("_", " ");

            // Ile potrzebujemy?
            int toTake = Math.min(targetInfo.quantityNeeded, stack.method_7947());
            int countBefore = stack.method_7947();

            // Przenieś do konkretnego slotu gracza!
            boolean success = moveItemToTargetSlot(container, slot, player, targetInfo.targetSlot, toTake);

            if (success) {
                // The move shrinks this live stack by what it really took, which a merge or a
                // fallback insert can make less than toTake.
                toTake = countBefore - stack.method_7947();
                result.itemsMoved += toTake;
                result.movedItems.add(itemName + " x" + toTake + " → slot " + targetInfo.targetSlot);
                foundInThisContainer++;

                LOGGER.info(">>> >>> >>> ✓ Moved {} x{} → SLOT {}", itemName, toTake, targetInfo.targetSlot);

                // Zaktualizuj ile jeszcze potrzebujemy
                targetInfo.quantityNeeded -= toTake;

                // Jeśli mamy już wystarczająco, usuń z listy
                if (targetInfo.quantityNeeded <= 0) {
                    // Removing here does not disturb iteration, because the entry loop has already
                    // ended with break. Once the map is empty, the whole scan ends.
                    neededItems.remove(matchingMatcher);
                    LOGGER.info(">>> >>> >>> Target slot {} filled completely", targetInfo.targetSlot);
                } else {
                    LOGGER.info(">>> >>> >>> Still need {} more for slot {}", targetInfo.quantityNeeded, targetInfo.targetSlot);
                }
            }
        }

        return foundInThisContainer;
    }

    /**
     * Przenieś przedmiot z kontenera do INWENTARZA GRACZA w określony slot
     */
    private static boolean moveItemToTargetSlot(class_1263 container, int containerSlot, class_3222 player,
                                                int targetSlot, int quantity) {
        // This is the live container stack. It is shrunk in place below, so the container changes
        // without its slot being set.
        class_1799 itemFromContainer = container.method_5438(containerSlot);
        if (itemFromContainer.method_7960()) {
            return false;
        }

        class_1661 playerInv = player.method_31548();

        // Sprawdź co jest obecnie w docelowym slocie
        class_1799 currentInTargetSlot = playerInv.method_5438(targetSlot);

        LOGGER.info(">>> >>> >>> >>> Moving {} x{} to target slot {}: currently has {}",
                itemFromContainer.method_7909(),
                quantity,
                targetSlot,
                currentInTargetSlot.method_7960() ? "EMPTY" : currentInTargetSlot.method_7909().toString());

        // Clone item do przeniesienia
        class_1799 toMove = itemFromContainer.method_7972();
        // toMove is a separate copy sized to quantity. The container stack is shrunk afterwards,
        // and sharing one object would shrink what the player got.
        toMove.method_7939(quantity);

        // Scenariusz 1: Target slot jest PUSTY → Przenieś bezpośrednio
        if (currentInTargetSlot.method_7960()) {
            // Przenieś bezpośrednio do target slot
            playerInv.method_5447(targetSlot, toMove);

            // Usuń z kontenera
            itemFromContainer.method_7934(quantity);
            // A stack shrunk to nothing is removed so the slot reads as empty.
            if (itemFromContainer.method_7960()) {
                container.method_5441(containerSlot);
            }

            container.method_5431();

            LOGGER.info(">>> >>> >>> >>> Placed {} x{} directly (slot was empty)", toMove.method_7909(), quantity);
            return true;
        }

        // Target slot ma coś, sprawdź czy to ten sam item
        if (class_1799.method_31577(currentInTargetSlot, toMove)) {
            // Ten sam typ item → merge jeśli jest miejsce
            int spaceAvailable = currentInTargetSlot.method_7914() - currentInTargetSlot.method_7947();
            // With a max of 64 and 50 held there are 14 free; asking for 20 merges 14 and leaves 6
            // in the container.
            int toMerge = Math.min(quantity, spaceAvailable);

            if (toMerge > 0) {
                currentInTargetSlot.method_7933(toMerge);

                // Usuń z kontenera
                itemFromContainer.method_7934(toMerge);
                if (itemFromContainer.method_7960()) {
                    container.method_5441(containerSlot);
                }

                container.method_5431();

                LOGGER.info(">>> >>> >>> >>> Merged {} x{} into existing stack", toMove.method_7909(), toMerge);
                return true;
            } else {
                // A full matching stack is not swapped, so the move fails and the container keeps
                // its items.
                LOGGER.warn(">>> >>> >>> >>> Target slot full - cannot merge");
                return false;
            }
        }

        // Scenariusz 2: Target slot ma INNY item → SWAP!
        // 1. Znajdź wolny slot w inventory
        int freeSlot = findFreeInventorySlot(playerInv);
        // The target is non-empty here, so findFreeInventorySlot cannot return targetSlot itself.
        // Only slots 9-35 count; a free hotbar slot does not allow a swap.
        if (freeSlot >= 0) {
            // 2. Przenieś stary item z target slot do wolnego slotu
            playerInv.method_5447(freeSlot, currentInTargetSlot.method_7972());
            LOGGER.info(">>> >>> >>> >>> Moved old item {} to free slot {}", currentInTargetSlot.method_7909(), freeSlot);

            // 3. Umieść nowy item w target slot
            playerInv.method_5447(targetSlot, toMove);

            // 4. Usuń z kontenera
            itemFromContainer.method_7934(quantity);
            if (itemFromContainer.method_7960()) {
                container.method_5441(containerSlot);
            }

            container.method_5431();

            LOGGER.info(">>> >>> >>> >>> Swapped: {} x{} in slot {}, old moved to slot {}",
                    toMove.method_7909(), quantity, targetSlot, freeSlot);
            return true;
        }

        // Scenariusz 3: Brak miejsca → Cannot swap
        LOGGER.warn(">>> >>> >>> >>> Cannot swap - no free inventory slots!");

        // Fallback: Spróbuj dodać do inventory w jakimkolwiek wolnym slocie
        boolean inserted = playerInv.method_7394(toMove);
        // The target slot keeps its old stack and the fetched items go wherever the inventory puts
        // them. The insert shrinks toMove to what did not fit, and only the rest leaves the
        // container.
        if (inserted) {
            // Usuń z kontenera
            itemFromContainer.method_7934(quantity - toMove.method_7947());
            if (itemFromContainer.method_7960()) {
                container.method_5441(containerSlot);
            }

            container.method_5431();

            LOGGER.info(">>> >>> >>> >>> Inserted into any free slot (inventory full for target)");
            return true;
        }

        return false;
    }

    /**
     * Helper: Znajdź wolny slot w głównej części inventory (sloty 9-35)
     */
    private static int findFreeInventorySlot(class_1661 inventory) {
        // Szukaj w głównej części inventory (bez hotbara)
        for (int i = 9; i < 36; i++) {
            // Hotbar 0-8 and slots above 35 are never returned. Returns -1 when all 27 main slots
            // hold something.
            if (inventory.method_5438(i).method_7960()) {
                return i;
            }
        }
        return -1; // Brak wolnych slotów
    }

    /**
     * Zbuduj mapę potrzebnych przedmiotów z informacją o slotach
     */
    private static Map<ItemMatcher, SlotTarget> buildNeededItemsMapWithSlots(ActivityProfile profile) {
        // A matcher equal to an earlier one replaces its entry, so the later preference's slot and
        // count win.
        Map<ItemMatcher, SlotTarget> needed = new HashMap<>();

        for (SlotPreference pref : profile.getSlotPreferences()) {
            int targetSlot = pref.getSlotIndex();
            int desiredCount = pref.getDesiredCount();

            for (SlotPreference.MatcherConfig matcherConfig : pref.getPreferredItems()) {
                try {
                    ItemMatcher matcher = ItemMatcher.fromConfig(matcherConfig);
                    needed.put(matcher, new SlotTarget(targetSlot, desiredCount));

                    LOGGER.debug("Need item {} for slot {} (quantity: {})",
                            matcherConfig.getValue(), targetSlot, desiredCount);
                } catch (Exception e) {
                    // A bad matcher config is logged and skipped; the other matchers of the same
                    // preference are still added.
                    LOGGER.error("Failed to create matcher: {}", matcherConfig, e);
                }
            }
        }

        return needed;
    }

    /**
     * Prosta metoda diagnostyczna - tylko skanuj, nie przenoś
     */
    public static ScanResult scanOnly(class_3222 player, int radius) {
        // Diagnostic pass that visits every position with no early stop and changes nothing.
        // itemsFound counts non-empty slots.
        LOGGER.info("=== SERVER-SIDE SCAN ONLY (no moving) ===");

        ScanResult result = new ScanResult();
        class_3218 world = player.method_51469();
        class_2338 playerPos = player.method_24515();

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2586 blockEntity = world.method_8321(checkPos);

                    if (blockEntity instanceof class_1263) {
                        class_1263 container = (class_1263) blockEntity;
                        result.containersScanned++;

                        for (int slot = 0; slot < container.method_5439(); slot++) {
                            class_1799 stack = container.method_5438(slot);
                            if (!stack.method_7960()) {
                                result.itemsFound++;
                                LOGGER.info("Found: {} x{} at {}",
                                        stack.method_7909(), stack.method_7947(), checkPos);
                            }
                        }
                    }
                }
            }
        }

        LOGGER.info("Scan complete: {} items in {} containers", result.itemsFound, result.containersScanned);
        return result;
    }

    /**
     * Przenieś nadmiarowe przedmioty ze slotów inventory do skrzyń
     * Przedmioty ze slotów, które NIE są w profilu, zostaną przeniesione do kontenerów
     */
    private static int moveExcessItemsToContainers(class_3222 player, ActivityProfile profile,
                                                    class_3218 world, class_2338 playerPos, int radius) {
        int totalMoved = 0;
        class_1661 playerInv = player.method_31548();

        // Zbuduj set slotów które są zdefiniowane w profilu (mają być chronione)
        Set<Integer> protectedSlots = new HashSet<>();
        // A listed slot is protected whatever it holds, even when the profile's item was never
        // found.
        for (SlotPreference pref : profile.getSlotPreferences()) {
            protectedSlots.add(pref.getSlotIndex());
        }

        LOGGER.info("Protected slots (items in profile): {}", protectedSlots);

        // Zbierz wszystkie kontenery w zasięgu
        List<class_1263> nearbyContainers = new ArrayList<>();
        // Containers are collected in search order, which is also the order they are filled.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2586 blockEntity = world.method_8321(checkPos);

                    if (blockEntity instanceof class_1263) {
                        nearbyContainers.add((class_1263) blockEntity);
                    }
                }
            }
        }

        LOGGER.info("Found {} nearby containers available for storage", nearbyContainers.size());

        if (nearbyContainers.isEmpty()) {
            LOGGER.warn("No containers nearby to store excess items!");
            return 0;
        }

        // Przejdź przez wszystkie sloty inventory (0-40: hotbar 0-8, main 9-35, armor 36-39, offhand 40)
        for (int slot = 0; slot <= 40; slot++) {
            // Pomiń chronione sloty (które są w profilu)
            if (protectedSlots.contains(slot)) {
                continue;
            }

            // Armor (36-39) and offhand (40) are not skipped, so anything worn there goes to a
            // chest unless the profile lists that slot.
            class_1799 stack = playerInv.method_5438(slot);

            // Pomiń puste sloty
            if (stack.method_7960()) {
                continue;
            }

            String itemName = stack.method_7909().toString().replace("minecraft:", "").replace("_", " ");
            int originalCount = stack.method_7947();

            LOGGER.info(">>> Excess item in slot {}: {} x{}", slot, itemName, originalCount);

            // Spróbuj przenieść całe stack do skrzyń
            boolean moved = false;

            for (class_1263 container : nearbyContainers) {
                // Po kolei: scal z pasującym stackiem albo umieść resztę w pierwszym napotkanym wolnym slocie
                for (int containerSlot = 0; containerSlot < container.method_5439(); containerSlot++) {
                    // Slots that refuse the stack, such as a furnace's output or a shulker box
                    // offered to a shulker box, are passed over as a hopper would.
                    if (!container.method_5437(containerSlot, stack) || container instanceof class_1278 sided
                            && !sided.method_5492(containerSlot, stack, null)) {
                        continue;
                    }
                    class_1799 containerStack = container.method_5438(containerSlot);

                    // stack is the live inventory stack, so shrinking it changes the player's slot
                    // directly.
                    if (!containerStack.method_7960() && class_1799.method_31577(containerStack, stack)) {
                        // Znaleziono ten sam przedmiot - spróbuj scalić
                        int spaceAvailable = containerStack.method_7914() - containerStack.method_7947();
                        if (spaceAvailable > 0) {
                            int toMerge = Math.min(stack.method_7947(), spaceAvailable);

                            containerStack.method_7933(toMerge);
                            stack.method_7934(toMerge);

                            totalMoved += toMerge;

                            if (stack.method_7960()) {
                                // The slot is cleared only once every unit has been merged. A
                                // partial merge leaves the rest in place and the search continues.
                                playerInv.method_5447(slot, class_1799.field_8037);
                            }

                            container.method_5431();

                            LOGGER.info(">>> >>> ✓ Merged {} x{} into chest stack", itemName, toMerge);

                            // The search continues through later slots and containers until
                            // nothing remains.
                            if (stack.method_7960()) {
                                moved = true;
                                break;
                            }
                        }
                    } else if (containerStack.method_7960()) {
                        // Znaleziono wolne miejsce
                        int count = stack.method_7947();

                        // The container gets a copy and the player slot is cleared, so the two
                        // never share an object.
                        container.method_5447(containerSlot, stack.method_7972());
                        totalMoved += count;

                        playerInv.method_5447(slot, class_1799.field_8037);
                        container.method_5431();

                        LOGGER.info(">>> >>> ✓ Stored {} x{} to chest", itemName, count);

                        moved = true;
                        break;
                    }
                }

                if (moved) break;
            }

            // Whatever could not be placed stays in the player's slot.
            if (!moved && !stack.method_7960()) {
                LOGGER.warn(">>> ⚠ No space in chests for {} x{} (all chests full!)", itemName, stack.method_7947());
            }
        }

        if (totalMoved > 0) {
            LOGGER.info("=== EXCESS ITEMS STORED: {} items moved to chests ===", totalMoved);
        } else {
            LOGGER.info("=== NO EXCESS ITEMS TO MOVE ===");
        }

        return totalMoved;
    }
}
