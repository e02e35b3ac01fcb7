/*
 * Moves Paraglider's stamina wheel by rewriting two arguments of the renderStamina call inside
 * StaminaWheelOverlay.render. It adds the configured x and y offsets, then passes each result
 * through Mth.m_14008_ with a lower bound of 11 and an upper bound of the screen size less 12.
 * require = 0 lets loading continue without the offset if that call is not found.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.client;

import com.lorrilor.epicfightparaglidercompat.CompatTuning;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(targets = "tictim.paraglider.forge.client.StaminaWheelOverlay", remap = false)
public abstract class ParagliderStaminaWheelOverlayMixin {

    @ModifyArgs(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Ltictim/paraglider/client/render/InGameStaminaWheelRenderer;renderStamina(Lnet/minecraft/client/gui/GuiGraphics;DDD)V"
            ),
            remap = false,
            require = 0
    )
    private void epgpc$applyConfiguredWheelOffset(Args args) {
        int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();
        int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
        double margin = 11.0;
        // Math.max keeps the upper bound from falling below the margin on small screens. With a
        // width of 20, xLimit is max(11, 8) = 11, so both bounds given to Mth.m_14008_ are 11.
        double xLimit = Math.max(margin, screenWidth - 12.0);
        double yLimit = Math.max(margin, screenHeight - 12.0);
        // Arguments 1 and 2 are the first two doubles after the GuiGraphics at index 0, and both
        // are treated as the wheel centre.
        double baseCx = args.get(1);
        double baseCy = args.get(2);

        double targetCx = baseCx + CompatTuning.staminaWheelXOffset();
        double targetCy = baseCy + CompatTuning.staminaWheelYOffset();
        // With screenWidth 854, xLimit is 842. A base of 400 plus an offset of 500 gives a
        // targetCx of 900, which goes to Mth.m_14008_ with 11 and 842.
        double clampedCx = Mth.m_14008_(targetCx, margin, xLimit);
        double clampedCy = Mth.m_14008_(targetCy, margin, yLimit);
        args.set(1, clampedCx);
        args.set(2, clampedCy);
    }
}
