// Stand-in for Fabric loader's common entrypoint interface (net.fabricmc.api), written from the mod's calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
