// Stand-in of Forge's NamedGuiOverlay for this project's code (stubs/ host; not the real class).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD overlay as named in RenderGuiOverlayEvent (e.g. irons_spellbooks:mana_overlay). */
public record NamedGuiOverlay(ResourceLocation id) {
}
