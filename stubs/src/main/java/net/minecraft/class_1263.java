// Stand-in for Minecraft's Inventory.
package net.minecraft;

public interface class_1263 {
    /** size. */
    int method_5439();

    /** getStack. */
    class_1799 method_5438(int slot);

    /** setStack. */
    void method_5447(int slot, class_1799 stack);

    /** removeStack: empties the slot and returns what it held. */
    class_1799 method_5441(int slot);

    /** markDirty. */
    void method_5431();

    /** isValid: whether the slot may hold the stack; every slot may, unless a container says not. */
    default boolean method_5437(int slot, class_1799 stack) {
        return true;
    }
}
