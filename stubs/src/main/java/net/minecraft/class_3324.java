// Stand-in for Minecraft's PlayerManager: the server's players by UUID.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final Map<UUID, class_3222> players = new HashMap<>();

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    /** getPlayer: null when no such player is on the server. */
    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }
}
