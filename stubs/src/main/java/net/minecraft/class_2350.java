// Stand-in for Minecraft's Direction; the mod only passes a null side, so no side is declared.
package net.minecraft;

public enum class_2350 {
}
