// Stand-in of Minecraft's ShaderInstance for this project's code (stubs/ host; not the real class).
package net.minecraft.client.renderer;

/** A shader program, known here by its name only. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
