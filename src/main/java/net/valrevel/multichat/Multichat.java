/*
 * Fabric mod entry point; its initialization hook does no work.
 */
package net.valrevel.multichat;

import net.fabricmc.api.ModInitializer;

public class Multichat implements ModInitializer {

    @Override
    public void onInitialize() {
    }
}
