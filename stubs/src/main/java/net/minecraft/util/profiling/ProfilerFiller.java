// Stand-in of Minecraft's ProfilerFiller for this project's code (stubs/ host; not the real class).
package net.minecraft.util.profiling;

/** The profiler handed to reload listeners; nothing here is profiled. */
public interface ProfilerFiller {
}
