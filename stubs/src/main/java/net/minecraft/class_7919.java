// Stand-in for Minecraft's Tooltip.
package net.minecraft;

public final class class_7919 {
    /**
     * Only the text is kept; Minecraft's Tooltip also holds narration.
     */
    private final class_2561 text;

    private class_7919(class_2561 text) {
        this.text = text;
    }

    /** of. */
    public static class_7919 method_47407(class_2561 text) {
        return new class_7919(text);
    }

    @Override
    public String toString() {
        return text.getString();
    }
}
