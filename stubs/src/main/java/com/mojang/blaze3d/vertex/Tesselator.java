// Stand-in of Mojang's blaze3d Tesselator for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Owns the shared BufferBuilder. Ending a buffer "draws" it: the vertices, together with the
 * render state at that moment (texture 0, shader colour), are added to a list that a run can read.
 */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();
    private final List<Draw> draws = new ArrayList<>();

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end: draws the buffer with the current render state. */
    public synchronized void m_85914_() {
        DrawState state = new DrawState(
                RenderSystem.getShaderTexture(0),
                RenderSystem.getShaderColor());
        draws.add(builder.finish(state));
    }

    /** Everything drawn so far, oldest first. */
    public synchronized List<Draw> getDraws() {
        return Collections.unmodifiableList(new ArrayList<>(draws));
    }

    public synchronized void clearDraws() {
        draws.clear();
    }

    /** The render state a buffer was drawn with; color is red, green, blue, alpha. */
    public record DrawState(ResourceLocation texture, float[] color) {
    }

    /** One drawn buffer. */
    public record Draw(List<BufferBuilder.Vertex> vertices, DrawState state) {
    }
}
