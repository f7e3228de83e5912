// Stand-in for Mod Menu's entrypoint interface (com.terraformersmc.modmenu.api), written from the mod's calls.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The factory that opens the mod's config screen; null when the mod has none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
