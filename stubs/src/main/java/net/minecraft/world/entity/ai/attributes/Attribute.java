// Stand-in of Minecraft's Attribute for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity.ai.attributes;

/** An attribute kind with its default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
