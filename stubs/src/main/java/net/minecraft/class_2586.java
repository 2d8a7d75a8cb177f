// Stand-in for Minecraft's BlockEntity.
package net.minecraft;

/**
 * Holds only a position, with no world or state as in Minecraft.
 */
public abstract class class_2586 {
    private final class_2338 pos;

    protected class_2586(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 getPos() {
        return pos;
    }
}
