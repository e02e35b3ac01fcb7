// Stand-in of Minecraft's ShaderInstance for this project's code (stubs/ host; not the real class).
package net.minecraft.client.renderer;

/** A shader program. */
public class ShaderInstance {
}
