/*
 * Common mod entry point that logs startup, registers the server-side network handler and logs
 * completion. The logger is a shared static keyed by the mod ID.
 */
package com.cymerix.smart_sort;

import com.cymerix.smart_sort.network.ServerNetworkHandler;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Smart_sort implements ModInitializer {
    public static final String MOD_ID = "smart_sort";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Smart Sort initializing...");

        // Register server-side networking
        ServerNetworkHandler.register();

        // This is reached only if registration returns without throwing, since nothing here
        // catches it.
        LOGGER.info("Smart Sort initialized successfully!");
    }
}
