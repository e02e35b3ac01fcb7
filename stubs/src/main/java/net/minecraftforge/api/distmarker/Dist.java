// Stand-in of Forge's Dist for this project's code (stubs/ host; not the real class).
package net.minecraftforge.api.distmarker;

/** The physical side. The stand-in host runs an integrated client: CLIENT. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
