// Stand-in for Minecraft's ClickableWidget: a box with a message that takes left clicks while active.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    /** active. */
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX. */
    public int method_46426() {
        return x;
    }

    /** getY. */
    public int method_46427() {
        return y;
    }

    /** getWidth. */
    public int method_25368() {
        return width;
    }

    /** getHeight. */
    public int method_25364() {
        return height;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    /** render: prints the widget through the stand-in DrawContext. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.widget(describe() + " at " + x + "," + y + " " + width + "x" + height + (field_22763 ? "" : " (inactive)"));
    }

    protected abstract String describe();

    /** mouseClicked: a left click inside an active widget. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onClick();
        return true;
    }

    protected void onClick() {
    }
}
