// Stand-in of Mojang's blaze3d VertexFormat for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.vertex;

/** A vertex layout, known here by its name. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** How the vertices of a buffer form primitives. */
    public enum Mode {
        TRIANGLE_FAN,
        QUADS
    }
}
