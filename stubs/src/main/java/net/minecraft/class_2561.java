// Stand-in for Minecraft's Text: plain strings only.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** literal. */
    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
