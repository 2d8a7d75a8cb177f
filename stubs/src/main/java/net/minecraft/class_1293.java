// Stand-in for Minecraft's StatusEffectInstance.
package net.minecraft;

/**
 * The duration argument is ignored here, while Minecraft's StatusEffectInstance keeps it.
 */
public class class_1293 {
    final class_6880<class_1291> effect;

    public class_1293(class_6880<class_1291> effect, int duration) {
        this.effect = effect;
    }
}
