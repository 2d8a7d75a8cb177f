// Stand-in for Minecraft's integrated server: its players and a task queue run on each tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Queues the task for the server thread's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** getPlayerManager. */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** Runs the tasks queued so far. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
