package com.cymerix.smart_sort.logic.optimization;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

/**
 * 快捷栏快照历史
 * 保存最近 N 次应用 profile 前的快捷栏状态（默认 3 次）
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

        // 保存所有快捷栏槽位
        for (int i = 0; i < 9; i++) {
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

        // 恢复所有快捷栏槽位
        for (int i = 0; i < 9; i++) {
            inventory.method_5447(i, snapshot.slots[i].method_7972());
        }

        return true;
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
     * 快捷栏快照
     */
    private static class HotbarSnapshot {
        final class_1799[] slots = new class_1799[9];

        HotbarSnapshot() {
            // Prefilled so that no entry is ever null.
            Arrays.fill(slots, class_1799.field_8037);
        }
    }
}
