// Stand-in for Fabric Loader's launcher: applies each mod's mixin configs with the real Mixin library,
// loads the game and the mods through a class loader that passes their bytes through Mixin's
// transformer, then hands over to the stand-in Minecraft client (net.minecraft.client.main.Main).
package net.fabricmc.loader.standin.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInLauncher {
    private static final Set<String> CONFIGS = new HashSet<>();
    private static boolean bootstrapped;

    private StandInLauncher() {
    }

    /** Arguments: [--gameDir DIR] [--datagen]. Commands are read from standard input. */
    public static void main(String[] args) throws Exception {
        run(args, System.in, System.out);
    }

    /** Starts one game; each start gets fresh game and mod classes. */
    public static synchronized void run(String[] args, InputStream in, PrintStream out) throws Exception {
        ClassLoader parent = StandInLauncher.class.getClassLoader();
        applyMixinConfigs(parent);
        ClassLoader game = new TransformingClassLoader(parent, StandInMixinService.transformer());
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(game);
        try {
            Method main = game.loadClass("net.minecraft.client.main.Main")
                    .getMethod("run", String[].class, InputStream.class, PrintStream.class);
            main.invoke(null, args, in, out);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static void applyMixinConfigs(ClassLoader loader) throws Exception {
        if (!bootstrapped) {
            MixinBootstrap.init();
            bootstrapped = true;
        }
        boolean added = false;
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (InputStream json = url.openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!mod.has("mixins")) continue;
                for (var config : mod.getAsJsonArray("mixins")) {
                    if (CONFIGS.add(config.getAsString())) {
                        Mixins.addConfiguration(config.getAsString());
                        added = true;
                    }
                }
            }
        }
        if (added) {
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        }
    }
}
