// Stand-in of Paraglider's StaminaWheelOverlay for this project's code (stubs/ host; not the real class).
package tictim.paraglider.forge.client;

import net.minecraft.client.gui.GuiGraphics;

import tictim.paraglider.client.ParagliderClientSettings;
import tictim.paraglider.client.render.InGameStaminaWheelRenderer;

/**
 * The HUD overlay of the stamina wheel: places the wheel centre by the client settings' ratios
 * of the screen size and hands it to the renderer. This project's mixin
 * (ParagliderStaminaWheelOverlayMixin) changes the x and y of that renderStamina call.
 */
public class StaminaWheelOverlay {
    private final InGameStaminaWheelRenderer renderer = new InGameStaminaWheelRenderer();

    public void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        ParagliderClientSettings settings = ParagliderClientSettings.get();
        double x = settings.staminaWheelX() * screenWidth;
        double y = settings.staminaWheelY() * screenHeight;
        renderer.renderStamina(graphics, x, y, 0.0);
    }

    public InGameStaminaWheelRenderer renderer() {
        return renderer;
    }
}
