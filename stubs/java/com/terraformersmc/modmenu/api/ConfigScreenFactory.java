// Stand-in for Mod Menu's config screen factory (com.terraformersmc.modmenu.api), written from the mod's calls.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
