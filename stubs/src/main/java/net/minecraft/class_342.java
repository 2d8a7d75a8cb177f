// Stand-in for Minecraft's TextFieldWidget: holds text; a click focuses it.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength. */
    public void method_1880(int maxLength) {
        // Text already longer than the new limit is not cut here, unlike Minecraft, which shortens
        // it and calls the changed listener.
        this.maxLength = maxLength;
    }

    /** setText: cut to the maximum length; the changed listener hears of it. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (listener != null) listener.accept(this.text);
    }

    /** getText. */
    public String method_1882() {
        return text;
    }

    /** setEditable. */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /** setPlaceholder. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    protected String describe() {
        return "textfield '" + getMessage().getString() + "' text '" + text + "'"
                + (text.isEmpty() && placeholder != null ? " placeholder '" + placeholder.getString() + "'" : "")
                + (editable ? "" : " (read-only)");
    }
}
