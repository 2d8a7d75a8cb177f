/*
 * Static helpers shared by the unit tests and HostTest: stacks built from item ids, a slot
 * formatted as text, a server player, one-matcher slot preferences, profiles, and host, which runs
 * StandInLauncher on a script and returns its output as a string. The static initializer creates
 * one temporary game directory for the JVM and hands it to FabricLoader before any helper is used.
 * Every unit test therefore reads and writes under the same GAME_DIR, and SmallWindowTest finds
 * its profile folder there.
 */
package com.cymerix.smart_sort;

import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.SlotPreference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.standin.launch.StandInLauncher;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Shared set-up: a temporary game folder for the classes that read their folders once, stacks,
 * players, profiles, and runs of the stand-in host.
 */
public final class TestSupport {
    /**
     * GAME_DIR is created once per JVM and not deleted here, so all unit tests share it. HostTest
     * instead passes its own directory to host.
     */
    public static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("smart_sort-test");
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // rethrown unchecked, and loading this class then fails.
            throw new UncheckedIOException(e);
        }
        FabricLoader.getInstance().setGameDir(GAME_DIR);
    }

    private TestSupport() {
    }

    public static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
    }

    /** "minecraft:torch x8", or "empty". */
    public static String slot(class_1263 inventory, int index) {
        class_1799 stack = inventory.method_5438(index);
        // method_7960 decides empty; otherwise the item's string form and the count are joined,
        // giving text such as minecraft:torch x8 that the assertions compare against.
        return stack.method_7960() ? "empty" : stack.method_7909() + " x" + stack.method_7947();
    }

    /** A server player at 0 64 0 in a new overworld. */
    public static class_3222 player() {
        return new class_3222(new class_3218("overworld"), UUID.randomUUID(), "Player", new double[] {0, 64, 0}, new class_1661());
    }

    public static SlotPreference pref(int slot, String type, String value, int count) {
        // The preference gets exactly one matcher of the given type and value, with priority 1,
        // and its desiredCount is set afterwards. For example, pref(2, "CATEGORY", "FOOD", 64)
        // fills slot 2 from any food.
        SlotPreference pref = new SlotPreference(slot, List.of(new SlotPreference.MatcherConfig(type, value, 1)), false, null);
        pref.setDesiredCount(count);
        return pref;
    }

    public static ActivityProfile profile(String id, SlotPreference... prefs) {
        // The id is used for displayName as well, and the icon is always minecraft:diamond.
        // List.of makes the preference list unmodifiable.
        ActivityProfile profile = new ActivityProfile(id, id, "minecraft:diamond");
        profile.setSlotPreferences(List.of(prefs));
        return profile;
    }

    /** Runs the stand-in host on the script and returns what it printed. */
    public static String host(Path gameDir, String script, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The launcher gets --gameDir and the directory, then any extra args; host(dir, "",
        // "--datagen") passes {"--gameDir", dir, "--datagen"}.
        String[] all = new String[args.length + 2];
        all[0] = "--gameDir";
        all[1] = gameDir.toString();
        System.arraycopy(args, 0, all, 2, args.length);
        // The script becomes standard input in UTF-8 and the output stream flushes automatically,
        // so marks such as ✓ and ◈ survive and all output is in out when run returns.
        StandInLauncher.run(all, new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }
}
