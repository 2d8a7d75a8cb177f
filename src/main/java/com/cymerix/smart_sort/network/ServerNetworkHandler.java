package com.cymerix.smart_sort.network;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serwerowy handler sieci dla Smart Sort
 * Nic nie rejestruje
 */
public class ServerNetworkHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("SmartSort");

    /**
     * Zarejestruj serwerowe handlery (no-op)
     */
    public static void register() {
        // Only logs; nothing is registered, so repeated calls change nothing else.
        LOGGER.info("Server network handlers registration skipped (using direct server access)");
    }
}
