// Stand-in of Minecraft's Options for this project's code (stubs/ host; not the real class).
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
}
