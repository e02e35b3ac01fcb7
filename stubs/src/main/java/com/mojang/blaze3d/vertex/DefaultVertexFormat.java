// Stand-in of Mojang's blaze3d DefaultVertexFormat for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat();
}
