// Stand-in of Mojang's blaze3d RenderSystem for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * The render state that a run reads: shader textures and shader colour. Nothing is drawn; the
 * Tesselator reads this state when a buffer is ended. Shader, blend and depth test are not kept.
 */
public final class RenderSystem {
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void setShader(Supplier<ShaderInstance> supplier) {
    }

    public static synchronized void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static synchronized ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    public static synchronized void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /** A copy of the current shader colour: red, green, blue, alpha. */
    public static synchronized float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    public static void enableBlend() {
    }

    /** Standard alpha blending; the only blend function used here. */
    public static void defaultBlendFunc() {
    }

    public static void disableDepthTest() {
    }
}
