// Stand-in for Fabric API's FabricDataGenerator: records the packs created and runs their providers.
package net.fabricmc.fabric.api.datagen.v1;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
    private final String modId;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(String modId) {
        this.modId = modId;
    }

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    /** Reports each pack and its providers; this stand-in has no provider type to run. */
    public void run(PrintStream out) {
        for (int i = 0; i < packs.size(); i++) {
            out.println("[datagen] pack " + (i + 1) + " of " + modId + ": " + packs.get(i).providers + " providers");
        }
        out.println("[datagen] done: " + packs.size() + " pack(s)");
    }

    public static final class Pack {
        private int providers;
    }
}
