/*
 * Posts Forge's pre-render event for Iron's mana overlay and checks that it is canceled and that
 * the mana is drawn as blue wheel segments beside Paraglider's stamina wheel. The drawn fill is
 * read back from the tesselator's recorded draws, using the last blue draw's geometry and its
 * texture name. The shown value eases toward the real one a third of the gap per tick. From 100
 * down to 40, one tick gives 80 (0.8), and twenty more ticks settle it at 40 (0.4). From 40 up to
 * 100, one tick shows 60 (0.6); once settled at full, the blue disappears and three white draws
 * remain.
 */
package com.lorrilor.epgpctiredanimfix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

import tictim.paraglider.client.ParagliderClientSettings;

class IronsManaWheelTest {
    /**
     * Compared with Arrays.equals against each draw's state colour, so a draw counts only when all
     * four components match exactly.
     */
    private static final float[] BLUE = {0x2F / 255.0F, 0x8F / 255.0F, 1.0F, 1.0F};
    private static final float[] WHITE = {1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Texture file names in wheel order; the index of a draw's name tells which third of the wheel
     * it covers.
     */
    private static final List<String> THIRDS = List.of("first", "second", "third");

    {
        // The instance initialiser runs for every test instance, so a local player exists before
        // any HUD draw.
        TestGame.localPlayer(); // the client has a player, so its HUD draws
    }

    @AfterEach
    void fullMana() {
        setMana(100);
    }

    /** Iron's mana (of max 100) is set, then the client ticks so the shown value settles. */
    private static void setMana(int mana) {
        ClientMagicData.setPlayerMana(mana);
        // Twenty ticks are enough for the eased display to reach the set value, so a test can
        // start from a settled wheel.
        TestGame.WORLD.tick(20);
    }

    /** Forge's HUD reaching Iron's mana overlay: answers whether it was canceled; draws are kept. */
    private static boolean drawHud() {
        // Clearing first leaves getDraws holding only what this one HUD pass recorded.
        Tesselator.m_85913_().clearDraws();
        Window window = Minecraft.m_91087_().m_91268_();
        // EVENT_BUS.post answers true when a listener canceled the event, which here means the
        // overlay was replaced.
        return MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, new GuiGraphics(), 1.0F,
                new NamedGuiOverlay(new ResourceLocation("irons_spellbooks", "mana_overlay"))));
    }

    private static List<Tesselator.Draw> draws(float[] color) {
        // Returns an empty list when nothing of that colour was drawn, which the refill test
        // relies on.
        return Tesselator.m_85913_().getDraws().stream().filter(draw -> Arrays.equals(color, draw.state().color())).toList();
    }

    /** How far round the wheel (0..1, from the top) the blue drawn last reaches, read from its last vertex. */
    private static double blueFill() {
        Tesselator.Draw last = draws(BLUE).get(draws(BLUE).size() - 1);
        BufferBuilder.Vertex centre = last.vertices().get(0);
        BufferBuilder.Vertex edge = last.vertices().get(last.vertices().size() - 1);
        // The angle of the last vertex around the first, measured from the top, divided by a full
        // turn; adding 1 and taking the remainder maps negative angles into 0..1.
        double withinThird = (Math.atan2(centre.x() - edge.x(), centre.y() - edge.y()) / (2 * Math.PI) + 1.0) % 1.0;
        String texture = last.state().texture().m_135815_();
        // The texture path is cut to its file name without the four-character extension, and the
        // third's index is added before dividing by 3. For example, "third" (index 2) with 0.4
        // within it gives 2.4 / 3 = 0.8.
        return (THIRDS.indexOf(texture.substring(texture.lastIndexOf('/') + 1, texture.length() - 4)) + withinThird) / 3.0;
    }

    @Test
    void manaIsDrawnAsABlueWheelBesideTheStaminaWheelInPlaceOfIronsOverlay() {
        setMana(100);
        ClientMagicData.setPlayerMana(40);
        TestGame.WORLD.tick();
        assertTrue(drawHud());
        assertEquals(0.8, blueFill(), 1e-6);
        BufferBuilder.Vertex centre = draws(BLUE).get(0).vertices().get(0);
        ParagliderClientSettings settings = ParagliderClientSettings.get();
        Window window = Minecraft.m_91087_().m_91268_();
        // The wheel centre sits 24 pixels left of the stamina wheel's position, scaled to the
        // window size, and at the same height.
        assertEquals(Math.round(settings.staminaWheelX() * window.m_85445_()) - 24, centre.x());
        assertEquals(Math.round(settings.staminaWheelY() * window.m_85446_()), centre.y());

        TestGame.WORLD.tick(20);
        assertTrue(drawHud());
        assertEquals(0.4, blueFill(), 1e-6);
    }

    @Test
    void refillEasesUpAThirdPerTickThenFlashesWhite() {
        setMana(40);
        ClientMagicData.setPlayerMana(100);
        TestGame.WORLD.tick();
        drawHud();
        assertEquals(0.6, blueFill(), 1e-6);

        TestGame.WORLD.tick(20);
        assertTrue(drawHud());
        assertEquals(List.of(), draws(BLUE));
        // At full mana, after the flash, one white draw remains per third.
        assertEquals(3, draws(WHITE).size());
    }

    @Test
    void withTheOptionOffIronsOverlayStays() {
        String old = TestGame.setConfig("epicfightparaglidercompat-common.toml", "enable_irons_spellbooks_mana_wheel", "false");
        try {
            setMana(40);
            // With the option off, the event is not canceled and the replacement wheel records no
            // draws at all.
            assertFalse(drawHud());
            assertEquals(List.of(), Tesselator.m_85913_().getDraws());
        } finally {
            TestGame.setConfig("epicfightparaglidercompat-common.toml", "enable_irons_spellbooks_mana_wheel", old);
        }
    }
}
