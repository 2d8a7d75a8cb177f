// Stand-in for Minecraft's SidedInventory: an inventory that decides per slot and side what may go in.
package net.minecraft;

public interface class_1278 extends class_1263 {
    /** canInsert(slot, stack, side); the side may be null. */
    boolean method_5492(int slot, class_1799 stack, class_2350 side);
}
