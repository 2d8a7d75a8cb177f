// Stand-in for Minecraft's StatusEffect: identified by its registry id.
package net.minecraft;

public class class_1291 {
}
