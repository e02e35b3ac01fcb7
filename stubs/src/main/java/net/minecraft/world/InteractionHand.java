// Stand-in of Minecraft's InteractionHand for this project's code (stubs/ host; not the real class).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
