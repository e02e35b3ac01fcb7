// Stand-in of Minecraft's EntityDataAccessor for this project's code (stubs/ host; not the real class).
package net.minecraft.network.syncher;

/** The key of one synched entity data value; T is the type of the value. */
public class EntityDataAccessor<T> {
}
