// Stand-in of Minecraft's GuiGraphics for this project's code (stubs/ host; not the real class).
package net.minecraft.client.gui;

/**
 * The HUD drawing context handed to overlays. The code draws through RenderSystem and the
 * Tesselator (which record what is drawn), so this context carries no drawing state of its own.
 */
public class GuiGraphics {
}
