// Stand-in for Fabric Loader's FabricLoader: the game folder and the ids of the loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");
    private final Set<String> mods = new HashSet<>(Set.of("minecraft", "fabricloader", "java"));

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The config folder inside the game folder. */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public void addMod(String id) {
        mods.add(id);
    }
}
