// Stand-in for Minecraft's Entity: id, name, position and world.
package net.minecraft;

import java.util.UUID;

import net.minecraft.client.main.Main;

public abstract class class_1297 {
    private final UUID uuid;
    private final String name;
    private final class_1937 world;
    /** x, y, z; the client and server player of one game share it. */
    private final double[] pos;

    protected class_1297(class_1937 world, UUID uuid, String name, double[] pos) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
        this.pos = pos;
    }

    /** getUuid. */
    public UUID method_5667() {
        return uuid;
    }

    /** getUuidAsString. */
    public String method_5845() {
        return uuid.toString();
    }

    /** getName. */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getBlockPos. */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos[0]), (int) Math.floor(pos[1]), (int) Math.floor(pos[2]));
    }

    /** getY. */
    public double method_23318() {
        return pos[1];
    }

    /** getWorld. */
    public class_1937 method_37908() {
        return world;
    }

    /** playSound. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        Main.show("sound", sound.toString());
    }

    public void setPosition(double x, double y, double z) {
        pos[0] = x;
        pos[1] = y;
        pos[2] = z;
    }
}
