// Stand-in for Minecraft's PlayerEntity: its inventory and messages; messages print to the console.
package net.minecraft;

import java.util.UUID;

import net.minecraft.client.main.Main;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory;
    private boolean creative;

    protected class_1657(class_1937 world, UUID uuid, String name, double[] pos, class_1661 inventory) {
        super(world, uuid, name, pos);
        this.inventory = inventory;
    }

    /** getInventory. */
    public class_1661 method_31548() {
        return inventory;
    }

    /** sendMessage: to the action bar when overlay is true, else to chat. */
    public void method_7353(class_2561 message, boolean overlay) {
        Main.show(overlay ? "actionbar" : "chat", message.getString());
    }

    /** isCreative. */
    public boolean method_7337() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.field_7545);
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? method_6047() : inventory.method_5438(40);
    }

    /** The protection of the armor worn in slots 36-39. */
    @Override
    public int method_6096() {
        int armor = 0;
        for (int slot = 36; slot < 40; slot++) {
            if (inventory.method_5438(slot).method_7909() instanceof class_1738 piece) armor += piece.protection;
        }
        return armor;
    }
}
