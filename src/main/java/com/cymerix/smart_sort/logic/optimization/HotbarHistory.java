package com.cymerix.smart_sort.logic.optimization;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

/**
 * 快捷栏快照历史
 * 保存最近 N 次应用 profile 前的物品栏状态（槽位 0-40，默认 3 次）
 */
public class HotbarHistory {
    /**
     * The newest snapshot sits at the head. Push adds to the front, trimming drops from the tail,
     * and pop returns the most recent snapshot.
     */
    private final Deque<HotbarSnapshot> history = new LinkedList<>();
    private final int maxSize;

    public HotbarHistory() {
        this(3); // 默认保存 3 次
    }

    public HotbarHistory(int maxSize) {
        // No bound is checked. With 0 or a negative size, every push is trimmed away at once, so
        // nothing can ever be restored.
        this.maxSize = maxSize;
    }

    /**
     * 在应用 profile 前保存当前状态
     */
    public void pushSnapshot(class_1661 inventory) {
        if (inventory == null) {
            return;
        }

        HotbarSnapshot snapshot = new HotbarSnapshot();

        // 保存所有槽位：快捷栏、背包、护甲和副手
        for (int i = 0; i < snapshot.slots.length; i++) {
            var stack = inventory.method_5438(i);
            snapshot.slots[i] = stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
        }

        history.push(snapshot);

        // 限制历史大小
        while (history.size() > maxSize) {
            history.removeLast();
        }
    }

    /**
     * 恢复上一次快照
     * @return 是否成功恢复
     */
    public boolean restoreLastSnapshot(class_1661 inventory) {
        if (inventory == null || history.isEmpty()) {
            return false;
        }

        // Pop removes the snapshot, so each successful restore uses up one undo step.
        HotbarSnapshot snapshot = history.pop();

        // Each slot gets back the stack it held, swapped in from wherever it is now; nothing is
        // copied, so no item is made or lost. A stack that is no longer whole (split, merged,
        // stored in a chest) is not found and stays where it is.
        for (int i = 0; i < snapshot.slots.length; i++) {
            class_1799 wanted = snapshot.slots[i];
            if (wanted.method_7960() || isSameStack(inventory.method_5438(i), wanted)) {
                continue;
            }
            for (int j = 0; j < snapshot.slots.length; j++) {
                class_1799 stack = inventory.method_5438(j);
                // A stack already back in its own slot is not taken again
                if (isSameStack(stack, wanted) && !isSameStack(stack, snapshot.slots[j])) {
                    inventory.method_5447(j, inventory.method_5438(i));
                    inventory.method_5447(i, stack);
                    break;
                }
            }
        }

        return true;
    }

    private static boolean isSameStack(class_1799 a, class_1799 b) {
        return class_1799.method_31577(a, b) && a.method_7947() == b.method_7947();
    }

    /**
     * 清空历史
     */
    public void clear() {
        history.clear();
    }

    /**
     * 是否可以撤销
     */
    public boolean canUndo() {
        return !history.isEmpty();
    }

    /**
     * 获取历史大小
     */
    public int size() {
        return history.size();
    }

    /**
     * 快捷栏快照：0-8 快捷栏，9-35 背包，36-39 护甲，40 副手
     */
    private static class HotbarSnapshot {
        final class_1799[] slots = new class_1799[41];

        HotbarSnapshot() {
            // Prefilled so that no entry is ever null.
            Arrays.fill(slots, class_1799.field_8037);
        }
    }
}
