// Stand-in for Minecraft's HandledScreen: a screen over a screen handler, centred by its background size.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    /** x. */
    protected int field_2776;
    /** y. */
    protected int field_2800;
    /** backgroundWidth. */
    protected int field_2792 = 176;
    /** backgroundHeight. */
    protected int field_2779 = 166;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }
}
