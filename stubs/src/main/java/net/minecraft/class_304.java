// Stand-in for Minecraft's KeyBinding: counts presses of its key until they are consumed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final int code;
    private int timesPressed;
    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    /** wasPressed: true once for each press not yet consumed. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isPressed: whether the key is held down now. */
    public boolean method_1434() {
        return pressed;
    }

    /** getTranslationKey. */
    public String method_1431() {
        return translationKey;
    }

    public static class_304[] all() {
        return ALL.toArray(new class_304[0]);
    }

    /** Presses (or releases) every binding on the key code; true when one is bound to it. */
    public static boolean setKeyPressed(int code, boolean down) {
        boolean bound = false;
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                bound = true;
                binding.pressed = down;
                if (down) binding.timesPressed++;
            }
        }
        return bound;
    }
}
