// Stand-in of Minecraft's KeyMapping for this project's code (stubs/ host; not the real class).
package net.minecraft.client;

/** A named key binding. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + "]";
    }
}
