// Stand-in for Minecraft's LivingEntity: health and status effects.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Max health is fixed at 20 and setHealth stores any value, unlike Minecraft, which reads max
 * health from an attribute and clamps health between 0 and that maximum.
 */
public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float health = 20;

    protected class_1309(class_1937 world, UUID uuid, String name, double[] pos) {
        super(world, uuid, name, pos);
    }

    /** getHealth. */
    public float method_6032() {
        return health;
    }

    /** getMaxHealth. */
    public float method_6063() {
        return 20;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /** getArmor. */
    public abstract int method_6096();

    /** getActiveStatusEffects. */
    public Map<class_6880<class_1291>, class_1293> method_6088() {
        return effects;
    }

    /** addStatusEffect. */
    public void method_6092(class_1293 instance) {
        effects.put(instance.effect, instance);
    }

    /** getMainHandStack. */
    public abstract class_1799 method_6047();

    /** getStackInHand. */
    public abstract class_1799 method_5998(class_1268 hand);
}
