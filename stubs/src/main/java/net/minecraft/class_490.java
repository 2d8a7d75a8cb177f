// Stand-in for Minecraft's InventoryScreen (the player's inventory, opened with E).
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 player) {
        super(new class_1723(), player.method_31548(), class_2561.method_43470("Crafting"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // A plain fill replaces Minecraft's inventory texture and player model.
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
