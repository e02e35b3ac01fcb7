// Stand-in of Paraglider's InGameStaminaWheelRenderer for this project's code (stubs/ host; not the real class).
package tictim.paraglider.client.render;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the stamina wheel on the HUD. Nothing reaches a screen here: the renderer records the
 * centre it was asked to draw at, so a run can read where the wheel went.
 */
public class InGameStaminaWheelRenderer {
    private double lastX = Double.NaN;
    private double lastY = Double.NaN;

    public void renderStamina(GuiGraphics graphics, double x, double y, double z) {
        lastX = x;
        lastY = y;
    }

    /** Centre x of the last wheel drawn (NaN before the first). */
    public double lastX() {
        return lastX;
    }

    public double lastY() {
        return lastY;
    }
}
