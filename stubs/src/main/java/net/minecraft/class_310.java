// Stand-in for Minecraft's MinecraftClient: the player, world, screen and HUD of the stand-in client,
// and a task queue run on each tick. The scaled window is 640x360.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    /** player. */
    public class_746 field_1724;
    /** world. */
    public class_638 field_1687;
    /** currentScreen. */
    public class_437 field_1755;
    /** inGameHud. */
    public final class_329 field_1705 = new class_329();
    /** options: set once the mods have registered their key bindings. */
    public class_315 field_1690;
    /** textRenderer. */
    public final class_327 field_1772 = new class_327();

    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MinecraftServer server;

    public class_310() {
        instance = this;
    }

    /** getInstance. */
    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: inits the new screen with this client and the window size. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 640, 360);
    }

    /** getServer: the integrated server, or null. */
    public MinecraftServer method_1576() {
        return server;
    }

    public void setServer(MinecraftServer server) {
        this.server = server;
    }

    /** Queues the task for the client thread's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued so far. */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
