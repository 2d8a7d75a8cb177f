// Stand-in for Minecraft's BlockState.
package net.minecraft;

/**
 * A state holds only its block, with no block properties.
 */
public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** getBlock. */
    public class_2248 method_26204() {
        return block;
    }
}
