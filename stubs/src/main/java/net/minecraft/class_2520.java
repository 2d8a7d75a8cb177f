// Stand-in for Minecraft's NbtElement.
package net.minecraft;

public interface class_2520 {
    /** asString. */
    String method_10714();
}
