/*
 * Declares a client-only entry point whose client initialization does nothing.
 */
package com.cymerix.smart_sort.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class MainClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {

	}
}
