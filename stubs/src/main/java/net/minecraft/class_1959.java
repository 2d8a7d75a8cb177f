// Stand-in for Minecraft's Biome: identified by its registry id.
package net.minecraft;

public class class_1959 {
}
