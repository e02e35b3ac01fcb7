// Stand-in of Minecraft's Minecraft (the client) for this project's code (stubs/ host; not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** The client: its player and level (null until a world is joined), options and window. */
public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** options */
    public final Options f_91066_ = new Options();

    private final Window window = new Window(1920, 1080, 2.0D);

    private Minecraft() {
    }

    /** getInstance */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }
}
