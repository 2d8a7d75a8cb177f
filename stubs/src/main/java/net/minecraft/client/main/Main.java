// Stand-in for Minecraft's client main, with Fabric Loader's part of the start: reads each
// fabric.mod.json, runs the "main" then the "client" entrypoints (or, with --datagen, the
// "fabric-datagen" ones), joins a singleplayer world whose integrated server shares the client's world
// and player inventory, then plays the console commands read from standard input. Loaded by the
// stand-in launcher's transforming class loader, so the mod's mixins apply.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final int KEY_ESCAPE = 256;
    private static PrintStream out = System.out;

    private final class_310 client = new class_310();
    private final List<Integer> heldKeys = new ArrayList<>();
    private class_746 player;
    private class_3222 serverPlayer;

    private Main() {
    }

    /** Prints what the player is shown, without colour codes, one line a message. */
    public static void show(String kind, String text) {
        out.println("[" + kind + "] " + text.replaceAll("\u00a7.", "").replace("\n", " | "));
    }

    public static void run(String[] args, InputStream in, PrintStream output) throws Exception {
        out = output;
        // The default is run here, while Minecraft's own --gameDir default is the working
        // directory.
        Path gameDir = Path.of("run");
        boolean datagen = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            if (args[i].equals("--datagen")) datagen = true;
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream json = url.openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
                FabricLoader.getInstance().addMod(mod.get("id").getAsString());
                mods.add(mod);
            }
        }
        if (datagen) {
            for (JsonObject mod : mods) {
                FabricDataGenerator generator = new FabricDataGenerator(mod.get("id").getAsString());
                for (Object entrypoint : entrypoints(mod, "fabric-datagen")) {
                    ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
                }
                generator.run(out);
            }
            return;
        }
        Main game = new Main();
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "main")) ((ModInitializer) entrypoint).onInitialize();
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        game.client.field_1690 = new class_315(class_304.all());
        game.join();
        game.play(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws Exception {
        List<Object> created = new ArrayList<>();
        if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) return created;
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
            out.println("[loader] " + kind + " entrypoint " + name.getAsString());
            // Only plain class-name strings are read here; Fabric Loader also takes entries given
            // as objects with an adapter and value, and member references written with ::.
            created.add(Class.forName(name.getAsString(), true, Main.class.getClassLoader())
                    .getDeclaredConstructor().newInstance());
        }
        return created;
    }

    /** Joins the singleplayer world as "Player" at 0 64 0. */
    private void join() {
        MinecraftServer server = new MinecraftServer();
        class_3218 serverWorld = new class_3218("overworld");
        class_1661 inventory = new class_1661();
        double[] pos = {0, 64, 0};
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
        serverPlayer = new class_3222(serverWorld, uuid, "Player", pos, inventory);
        server.method_3760().add(serverPlayer);
        client.setServer(server);
        client.field_1687 = new class_638(serverWorld);
        // Both players get the same inventory object here, whereas in Minecraft the client and
        // server players each hold their own inventory, kept in step over the network.
        client.field_1724 = player = new class_746(client.field_1687, uuid, "Player", pos, inventory);
        out.println("[game] joined singleplayer world as Player");
    }

    private void play(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            if (a[0].isEmpty() || a[0].startsWith("#")) continue;
            if (a[0].equals("quit")) return;
            try {
                command(a, line.trim());
            } catch (RuntimeException e) {
                out.println("[error] " + line.trim() + ": " + e);
            }
        }
    }

    private void command(String[] a, String line) {
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "give" -> player.method_31548().method_5447(Integer.parseInt(a[1]), stack(a[2], a.length > 3 ? a[3] : "1"));
            case "select" -> player.method_31548().field_7545 = Integer.parseInt(a[1]);
            case "chest" -> {
                class_2338 pos = new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                class_2595 chest = new class_2595(pos);
                for (int i = 4; i + 1 < a.length; i += 2) chest.method_5447((i - 4) / 2, stack(a[i], a[i + 1]));
                client.field_1687.setBlockEntity(chest);
                client.field_1687.setBlockState(pos, class_7923.field_41175.method_10223(class_2960.method_60654("chest")));
            }
            case "tp" -> player.setPosition(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "time" -> client.field_1687.setTimeOfDay(Long.parseLong(a[1]));
            case "use" -> {
                UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND);
                UseItemCallback.EVENT.invoker().interact(serverPlayer, serverPlayer.method_37908(), class_1268.MAIN_HAND);
            }
            case "key" -> key(a[1].toUpperCase());
            case "tick" -> {
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) tick();
            }
            case "screen" -> {
                if (screen == null) {
                    out.println("[screen] none");
                } else {
                    out.println("[screen] " + screen.getClass().getSimpleName() + " '" + screen.getTitle().getString() + "'");
                    screen.method_25394(new class_332(), a.length > 2 ? Integer.parseInt(a[1]) : 0,
                            a.length > 2 ? Integer.parseInt(a[2]) : 0, 0);
                }
            }
            case "click", "release", "scroll" -> {
                if (screen == null) throw new IllegalStateException("no screen is open");
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                if (a[0].equals("scroll")) screen.method_25401(x, y, 0, Double.parseDouble(a[3]));
                else if (a[0].equals("click")) screen.method_25402(x, y, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                else screen.method_25406(x, y, a.length > 3 ? Integer.parseInt(a[3]) : 0);
            }
            case "type" -> {
                class_339 focused = screen != null ? screen.getFocused() : null;
                if (!(focused instanceof class_342 field) || !field.isEditable()) {
                    throw new IllegalStateException("no editable text field has the focus");
                }
                field.method_1852(line.substring(4).trim());
            }
            case "inv" -> {
                for (int slot = 0; slot < 41; slot++) {
                    class_1799 stack = player.method_31548().method_5438(slot);
                    if (!stack.method_7960()) out.println("[inv] " + slot + ": " + stack.method_7909() + " x" + stack.method_7947());
                }
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    private static class_1799 stack(String id, String count) {
        var item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (new class_1799(item).method_7960()) throw new IllegalArgumentException("unknown item " + id);
        return new class_1799(item, Integer.parseInt(count));
    }

    /** GLFW codes: letters are their upper-case ASCII code. */
    private void key(String name) {
        int code = switch (name) {
            case "ESCAPE" -> KEY_ESCAPE;
            case "SPACE" -> ' ';
            case "LEFT_SHIFT" -> 340;
            default -> name.length() == 1 ? name.charAt(0) : -1;
        };
        if (code < 0) throw new IllegalArgumentException("unknown key " + name);
        if (client.field_1755 != null) {
            if (code == KEY_ESCAPE) client.field_1755.method_25419();
        } else if (code == 'E') {
            client.method_1507(new class_490(player));
        } else if (class_304.setKeyPressed(code, true)) {
            heldKeys.add(code);
        }
    }

    /** One tick: the server's tasks, the client's tasks, then the end-of-tick listeners; held keys come up. */
    private void tick() {
        // The server ticks on this thread, in step with the client; Minecraft's integrated server
        // runs on its own thread.
        client.method_1576().tick();
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        for (int code : heldKeys) class_304.setKeyPressed(code, false);
        heldKeys.clear();
    }
}
