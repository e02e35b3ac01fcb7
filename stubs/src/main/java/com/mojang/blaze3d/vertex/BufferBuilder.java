// Stand-in of Mojang's blaze3d BufferBuilder for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects the vertices of one buffer between begin and the Tesselator's end. */
public class BufferBuilder {
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building;
    private double x;
    private double y;
    private float u;
    private float v;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.vertices.clear();
    }

    /** vertex: the position of the vertex being built (x and y are kept). */
    public BufferBuilder m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        return this;
    }

    /** uv: the texture coordinates of the vertex being built. */
    public BufferBuilder m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        vertices.add(new Vertex(x, y, u, v));
        u = 0.0F;
        v = 0.0F;
    }

    /** Finishes the buffer and hands back what it holds. */
    Tesselator.Draw finish(Tesselator.DrawState state) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return new Tesselator.Draw(List.copyOf(vertices), state);
    }

    public record Vertex(double x, double y, float u, float v) {
    }
}
