// Stand-in of Minecraft's PlayerItemInHandLayer for this project's code (stubs/ host; not the real class).
package net.minecraft.client.renderer.entity.layers;

/** The vanilla layer class that draws a player's held items; used as a layer key. */
public class PlayerItemInHandLayer {
}
