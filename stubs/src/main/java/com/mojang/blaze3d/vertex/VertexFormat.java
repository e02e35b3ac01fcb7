// Stand-in of Mojang's blaze3d VertexFormat for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.vertex;

/** A vertex layout. */
public class VertexFormat {
    /** How the vertices of a buffer form primitives. */
    public enum Mode {
        TRIANGLE_FAN
    }
}
