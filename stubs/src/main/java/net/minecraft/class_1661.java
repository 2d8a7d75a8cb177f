// Stand-in for Minecraft's PlayerInventory: 0-8 hotbar, 9-35 main, 36-39 armor (feet to head), 40 offhand.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * insertStack only scans slots 0-35 in index order, where Minecraft first tries the selected and
 * offhand slots; markDirty does nothing here, while Minecraft counts a change.
 */
public class class_1661 implements class_1263 {
    /** main: slots 0-35. */
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    private final class_1799[] armorAndOffhand = {class_1799.field_8037, class_1799.field_8037,
            class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    /** selectedSlot. */
    public int field_7545;

    @Override
    public int method_5439() {
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot < 36 ? field_7547.get(slot) : armorAndOffhand[slot - 36];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else armorAndOffhand[slot - 36] = stack;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 old = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return old;
    }

    @Override
    public void method_5431() {
    }

    /** insertStack: merges into like stacks in 0-35, then fills empty ones; true when any was taken. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < 36 && !stack.method_7960(); i++) {
                class_1799 held = field_7547.get(i);
                if (pass == 0 && !held.method_7960() && class_1799.method_31577(held, stack)) {
                    int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
                    held.method_7933(Math.max(0, moved));
                    stack.method_7934(Math.max(0, moved));
                } else if (pass == 1 && held.method_7960()) {
                    field_7547.set(i, stack.method_7971(stack.method_7947()));
                }
            }
        }
        return stack.method_7947() < before;
    }
}
