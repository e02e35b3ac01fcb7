// Stand-in of FML's FMLPaths for this project's code (stubs/ host; not the real class).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** The game's folders; standin.Host sets the game directory before any mod is constructed. */
public enum FMLPaths {
    CONFIGDIR("config");

    private static volatile Path gameDir;

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        Path root = gameDir;
        if (root == null) {
            throw new IllegalStateException("The game directory is not set; start standin.Host first");
        }
        return root.resolve(relative);
    }

    /** Called by standin.Host. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
