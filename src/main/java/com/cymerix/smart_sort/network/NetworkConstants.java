/*
 * Holds the identifiers, all in the "smart_sort" namespace, that name this mod's packets, so that
 * senders and receivers share the same constants.
 */
package com.cymerix.smart_sort.network;

import net.minecraft.class_2960;

/**
 * Network constants and packet definitions.
 */
public class NetworkConstants {
    // Packet identifiers
    public static final class_2960 SCAN_CONTAINERS_PACKET = class_2960.method_60655("smart_sort", "scan_containers");
    public static final class_2960 MOVE_ITEMS_RESPONSE = class_2960.method_60655("smart_sort", "move_items_response");
    public static final class_2960 APPLY_PROFILE_PACKET = class_2960.method_60655("smart_sort", "apply_profile");
}
