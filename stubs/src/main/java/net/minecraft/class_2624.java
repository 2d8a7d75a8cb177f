// Stand-in for Minecraft's LockableContainerBlockEntity: a block entity with slots and an optional name.
package net.minecraft;

/**
 * markDirty does nothing here, while Minecraft marks the block entity's chunk as changed.
 */
public abstract class class_2624 extends class_2586 implements class_1263 {
    private final class_1799[] slots;
    private class_2561 customName;

    protected class_2624(class_2338 pos, int size) {
        super(pos);
        slots = new class_1799[size];
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    /** getCustomName: null when unnamed. */
    public class_2561 method_5797() {
        return customName;
    }

    public void setCustomName(class_2561 name) {
        customName = name;
    }

    @Override
    public int method_5439() {
        return slots.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 old = slots[slot];
        slots[slot] = class_1799.field_8037;
        return old;
    }

    @Override
    public void method_5431() {
    }
}
