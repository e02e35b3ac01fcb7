// Stand-in of Minecraft's MutableComponent for this project's code (stubs/ host; not the real class).
package net.minecraft.network.chat;

/** A plain-text chat component. */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
