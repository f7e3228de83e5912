// Stand-in for Fabric loader's client entrypoint interface (net.fabricmc.api), written from the mod's calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
