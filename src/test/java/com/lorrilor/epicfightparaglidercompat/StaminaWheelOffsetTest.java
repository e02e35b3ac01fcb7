/*
 * Draws Paraglider's stamina wheel with this mod's x and y offsets written into its common config,
 * and checks where the wheel's centre lands. drawWheel changes the window size, the GUI scale and
 * both offsets, renders once and reads the centre back. Its finally block then restores all of
 * them, because every test shares one game.
 */
package com.lorrilor.epicfightparaglidercompat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import tictim.paraglider.client.ParagliderClientSettings;
import tictim.paraglider.forge.client.StaminaWheelOverlay;

class StaminaWheelOffsetTest {
    private static final String FILE = "epicfightparaglidercompat-common.toml";

    /** Draws Paraglider's wheel on a window of that size (GUI scale 1) with the offsets; answers its centre. */
    private static double[] drawWheel(int width, int height, int xOffset, int yOffset) {
        Window window = Minecraft.m_91087_().m_91268_();
        int oldWidth = window.getWidth();
        int oldHeight = window.getHeight();
        double oldScale = window.getGuiScale();
        // setConfig reloads the file and returns the previous value, which the finally block
        // writes back.
        String oldX = TestGame.setConfig(FILE, "stamina_wheel_x_offset", String.valueOf(xOffset));
        String oldY = TestGame.setConfig(FILE, "stamina_wheel_y_offset", String.valueOf(yOffset));
        try {
            window.setSize(width, height);
            // Scale 1 makes the GUI size equal the window size, so the expected centre can be
            // worked out in pixels.
            window.setGuiScale(1.0D);
            StaminaWheelOverlay overlay = new StaminaWheelOverlay();
            overlay.render(new GuiGraphics(), 0.0F, width, height);
            return new double[] {overlay.renderer().lastX(), overlay.renderer().lastY()};
        } finally {
            window.setSize(oldWidth, oldHeight);
            window.setGuiScale(oldScale);
            TestGame.setConfig(FILE, "stamina_wheel_x_offset", oldX);
            TestGame.setConfig(FILE, "stamina_wheel_y_offset", oldY);
        }
    }

    @Test
    void offsetsMoveTheStaminaWheel() {
        ParagliderClientSettings settings = ParagliderClientSettings.get();
        double[] centre = drawWheel(960, 540, 100, -50);
        // The centre is the configured screen fraction times the size plus the offset: fraction x
        // 960 + 100 across and fraction x 540 - 50 down.
        assertEquals(settings.staminaWheelX() * 960 + 100, centre[0], 1e-9);
        assertEquals(settings.staminaWheelY() * 540 - 50, centre[1], 1e-9);
    }

    /** Kept 11 px inside the left/top and 12 px inside the right/bottom; a tiny screen pins it to 11. */
    @ParameterizedTest
    @CsvSource({
            "960, 540, -10000, -10000, 11, 11",
            "960, 540, 10000, 10000, 948, 528",
            "10, 10, 100, 100, 11, 11"
    })
    void wheelStaysInsideTheScreen(int width, int height, int xOffset, int yOffset, double x, double y) {
        // Huge negative offsets clamp to 11, and huge positive ones to 960 - 12 = 948 and 540 - 12
        // = 528. On a 10 px screen the upper bound 10 - 12 = -2 falls below 11, and 11 wins.
        double[] centre = drawWheel(width, height, xOffset, yOffset);
        assertEquals(x, centre[0]);
        assertEquals(y, centre[1]);
    }
}
