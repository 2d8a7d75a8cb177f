package com.cymerix.smart_sort.client.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side network packet handlers for Smart Storage.
 * Client-side packet handling is disabled; operations use direct server access.
 */
@Environment(EnvType.CLIENT)
public class ClientNetworkHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");
    
    /**
     * Register all client network handlers
     * Currently disabled - using direct server methods instead
     */
    public static void register() {
        // Only logs; no handlers are registered, so no packets from the server are handled on the
        // client.
        LOGGER.info("Client network handlers registration skipped (using direct server access)");
    }
    
    /**
     * Request container scan from server
     * Placeholder - not currently used
     */
    public static void requestContainerScan(int radius) {
        // The radius is ignored and no scan runs; callers get nothing back beyond this warning.
        LOGGER.warn("requestContainerScan() not implemented - use direct server access instead");
    }
    
    /**
     * Apply a profile/preset to containers
     * Placeholder - not currently used
     */
    public static void requestApplyProfile(String profileId, int radius) {
        // Both arguments are ignored and no profile is applied; the call only logs.
        LOGGER.warn("requestApplyProfile() not implemented - use direct server access instead");
    }
}
