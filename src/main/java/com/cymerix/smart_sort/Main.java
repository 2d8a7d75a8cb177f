/*
 * Declares a mod entry point whose initialization does nothing.
 */
package com.cymerix.smart_sort;

import net.fabricmc.api.ModInitializer;

public class Main implements ModInitializer {
	@Override
	public void onInitialize() {

	}
}
