// Stand-in for Minecraft's ServerWorld.
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218(String dimension) {
        super(dimension);
    }

    /**
     * Unlike Minecraft's, this server world can share another world's state.
     */
    public class_3218(class_1937 shared) {
        super(shared);
    }
}
