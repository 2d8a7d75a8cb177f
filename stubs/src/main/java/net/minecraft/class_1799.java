// Stand-in for Minecraft's ItemStack: an item, a count and the stack's own components.
package net.minecraft;

import java.util.Objects;

/**
 * getName builds the name from the item id, so diamond_sword gives Diamond Sword, and ignores any
 * custom name, where Minecraft uses the translated or custom name. getMaxCount reads the item's
 * fixed size, not the stack's max stack size component as Minecraft does.
 */
public final class class_1799 {
    /** EMPTY. */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private final class_9323 components;
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new class_9323() : new class_9323(item.components);
    }

    /** isEmpty: the empty stack, air, or a count of zero or less. */
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** getCount. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount. */
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    /** increment. */
    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    /** decrement. */
    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /** split: takes up to amount off this stack and returns them. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_7972();
        part.method_7939(taken);
        method_7934(taken);
        return part;
    }

    /** copy. */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.values.clear();
        copy.components.values.putAll(components.values);
        return copy;
    }

    /** getMaxCount. */
    public int method_7914() {
        return method_7909().maxCount;
    }

    /** getName: the item's English name, such as "Diamond Sword". */
    public class_2561 method_7964() {
        StringBuilder name = new StringBuilder();
        for (String word : method_7909().toString().replaceFirst("^.*:", "").split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    /** isIn. */
    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.registry().equals(class_7924.field_41197) && method_7909().tags.contains(tag.id());
    }

    /** contains. */
    public boolean method_57826(class_9331<?> type) {
        return components.method_57832(type);
    }

    /** getOrDefault. */
    public <T> T method_57825(class_9331<T> type, T fallback) {
        T value = components.get(type);
        return value != null ? value : fallback;
    }

    /** set. */
    public <T> void method_57379(class_9331<T> type, T value) {
        components.set(type, value);
    }

    /** areItemsAndComponentsEqual. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909()
                && (a.method_7960() && b.method_7960() || Objects.equals(a.components, b.components));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
