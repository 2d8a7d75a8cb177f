// Stand-in for Minecraft's World: block entities, block states, one biome, a dimension and the time.
// The client and server worlds of one game share this state (see the copying constructor).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private final Map<class_2338, class_2586> blockEntities;
    private final Map<class_2338, class_2680> blockStates;
    private final long[] timeOfDay;
    private final Object[] biome;
    private final class_5321<class_1937> dimension;
    private final class_5455 registries;

    protected class_1937(String dimension) {
        this.blockEntities = new HashMap<>();
        this.blockStates = new HashMap<>();
        this.timeOfDay = new long[] {1000};
        this.dimension = new class_5321<>(class_2960.method_60654(dimension));
        class_2378<class_1959> biomes = new class_2378<>(null);
        biomes.register("plains", new class_1959());
        biomes.register("desert", new class_1959());
        this.registries = new class_5455();
        this.registries.put(class_7924.field_41236, biomes);
        this.biome = new Object[] {new class_6880<>(biomes.method_10223(class_2960.method_60654("plains")))};
    }

    /** Shares the other world's state, as the client and server worlds of one game do here. */
    protected class_1937(class_1937 shared) {
        this.blockEntities = shared.blockEntities;
        this.blockStates = shared.blockStates;
        this.timeOfDay = shared.timeOfDay;
        this.biome = shared.biome;
        this.dimension = shared.dimension;
        this.registries = shared.registries;
    }

    /** isClient. */
    public boolean method_8608() {
        return this instanceof class_638;
    }

    /** getBlockEntity. */
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** getBlockState: air where nothing was placed. */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blockStates.get(pos);
        return state != null ? state : class_7923.field_41175.method_10223(class_2960.method_60654("air")).getDefaultState();
    }

    /** getBiome: the one biome of this world. */
    @SuppressWarnings("unchecked")
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return (class_6880<class_1959>) biome[0];
    }

    /** getRegistryManager. */
    public class_5455 method_30349() {
        return registries;
    }

    /** getTimeOfDay. */
    public long method_8532() {
        return timeOfDay[0];
    }

    /** getRegistryKey: the dimension. */
    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public void setBlockEntity(class_2586 blockEntity) {
        blockEntities.put(blockEntity.getPos(), blockEntity);
    }

    public void setBlockState(class_2338 pos, class_2248 block) {
        blockStates.put(pos, block.getDefaultState());
    }

    public void setTimeOfDay(long time) {
        timeOfDay[0] = time;
    }

    public void setBiome(String id) {
        biome[0] = new class_6880<>(registries.method_30530(class_7924.field_41236).method_10223(class_2960.method_60654(id)));
    }
}
