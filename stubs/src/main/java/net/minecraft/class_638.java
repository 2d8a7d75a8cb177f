// Stand-in for Minecraft's ClientWorld.
package net.minecraft;

/**
 * Built from a dimension name or another world, unlike Minecraft's ClientWorld, which needs a
 * network handler and registry data.
 */
public class class_638 extends class_1937 {
    public class_638(String dimension) {
        super(dimension);
    }

    public class_638(class_1937 shared) {
        super(shared);
    }
}
