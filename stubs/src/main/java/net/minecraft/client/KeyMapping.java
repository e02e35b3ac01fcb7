// Stand-in of Minecraft's KeyMapping for this project's code (stubs/ host; not the real class).
package net.minecraft.client;

/** A key binding. */
public class KeyMapping {
    public KeyMapping(String name, int keyCode, String category) {
    }
}
