// Stand-in for Minecraft's CheckboxWidget: a click toggles it.
package net.minecraft;

public class class_4286 extends class_339 {
    /** Stand-in for CheckboxWidget.Builder. */
    public static class class_8926 {
        private final class_2561 message;
        private int x;
        private int y;
        private boolean checked;

        class_8926(class_2561 message) {
            this.message = message;
        }

        /** pos. */
        public class_8926 method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** checked. */
        public class_8926 method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        /** build. */
        public class_4286 method_54788() {
            return new class_4286(this);
        }
    }

    private boolean checked;

    private class_4286(class_8926 builder) {
        // The width assumes six pixels a character because the text renderer argument is ignored;
        // Minecraft measures the message with it.
        super(builder.x, builder.y, 20 + 6 * builder.message.getString().length(), 20, builder.message);
        this.checked = builder.checked;
    }

    /** builder. */
    public static class_8926 method_54787(class_2561 message, class_327 textRenderer) {
        return new class_8926(message);
    }

    /** isChecked. */
    public boolean method_20372() {
        return checked;
    }

    @Override
    protected String describe() {
        return "checkbox '" + getMessage().getString() + "' " + (checked ? "[x]" : "[ ]");
    }

    @Override
    protected void onClick() {
        checked = !checked;
    }
}
