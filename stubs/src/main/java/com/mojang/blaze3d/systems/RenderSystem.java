// Stand-in of Mojang's blaze3d RenderSystem for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * The render state: current shader, shader textures, shader colour, blend and depth test. Nothing
 * is drawn; the Tesselator reads this state when a buffer is ended.
 */
public final class RenderSystem {
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static ShaderInstance shader;
    private static boolean blend;
    private static boolean depthTest = true;

    private RenderSystem() {
    }

    public static synchronized void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static synchronized ShaderInstance getShader() {
        return shader;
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

    public static synchronized void enableBlend() {
        blend = true;
    }

    public static synchronized void disableBlend() {
        blend = false;
    }

    /** Standard alpha blending; the only blend function used here. */
    public static void defaultBlendFunc() {
    }

    public static synchronized boolean isBlendEnabled() {
        return blend;
    }

    public static synchronized void enableDepthTest() {
        depthTest = true;
    }

    public static synchronized void disableDepthTest() {
        depthTest = false;
    }

    public static synchronized boolean isDepthTestEnabled() {
        return depthTest;
    }
}
