// Stand-in for Minecraft's TypedActionResult (only the pass result is offered).
package net.minecraft;

public final class class_1271<T> {
    private class_1271() {
    }

    /** pass. */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>();
    }
}
