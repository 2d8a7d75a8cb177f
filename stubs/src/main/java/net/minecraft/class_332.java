// Stand-in for Minecraft's DrawContext: prints each draw call to the console instead of drawing.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_332 {
    private static String color(int argb) {
        return String.format("#%08X", argb);
    }

    public void widget(String line) {
        Main.show("widget", line);
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Main.show("draw", "fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color(color));
    }

    /** fillGradient. */
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        Main.show("draw", "gradient " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color(top) + " " + color(bottom));
    }

    /** drawBorder. */
    public void method_49601(int x, int y, int width, int height, int color) {
        Main.show("draw", "border " + x + "," + y + " " + width + "x" + height + " " + color(color));
    }

    /** drawCenteredTextWithShadow. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /** drawCenteredTextWithShadow. */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        Main.show("draw", "centered text '" + text + "' at " + centerX + "," + y);
    }

    /** drawTextWithShadow. */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        method_51433(textRenderer, text, x, y, color, true);
    }

    /** drawText. */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // The colour and shadow arguments are ignored here, unlike Minecraft, which draws with
        // them.
        Main.show("draw", "text '" + text + "' at " + x + "," + y);
    }

    /** drawItem. */
    public void method_51427(class_1799 stack, int x, int y) {
        Main.show("draw", "item " + stack.method_7909() + " at " + x + "," + y);
    }

    /** drawItemInSlot: the count overlay. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        // Only the count is shown here, while Minecraft's drawItemInSlot also draws the durability
        // bar and cooldown overlay.
        if (stack.method_7947() != 1) Main.show("draw", "count " + stack.method_7947() + " at " + x + "," + y);
    }

    /** drawTooltip. */
    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        Main.show("draw", "tooltip '" + text.getString() + "' at " + x + "," + y);
    }
}
