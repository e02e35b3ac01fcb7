// Stand-in of Minecraft's PreparableReloadListener for this project's code (stubs/ host; not the real class).
package net.minecraft.server.packs.resources;

/** A listener that the server runs on its data packs at start and on every reload. */
public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
