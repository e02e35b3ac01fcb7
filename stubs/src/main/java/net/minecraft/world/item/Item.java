// Stand-in of Minecraft's Item for this project's code (stubs/ host; not the real class).
package net.minecraft.world.item;

/** An item kind; its id comes from the item registry it is registered in. */
public class Item {
    public Item(Item.Properties properties) {
    }

    public static class Properties {
    }
}
