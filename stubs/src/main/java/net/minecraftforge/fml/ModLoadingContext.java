// Stand-in of FML's ModLoadingContext for this project's code (stubs/ host; not the real class).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The loading context of one mod (its id, its own event bus and the configs it registers).
 * {@link #get()} answers the context of the mod that standin.Host is constructing.
 */
public class ModLoadingContext {
    private static volatile ModLoadingContext active;

    private final String modId;
    private final FMLJavaModLoadingContext javaContext;
    private final List<ModConfig> configs = new ArrayList<>();

    /** Made by standin.Host, one per mod. */
    public ModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.javaContext = new FMLJavaModLoadingContext(modEventBus);
    }

    public static ModLoadingContext get() {
        ModLoadingContext context = active;
        if (context == null) {
            throw new IllegalStateException("No mod is being constructed");
        }
        return context;
    }

    /** Called by standin.Host around constructing a mod (null afterwards). */
    public static void setActive(ModLoadingContext context) {
        active = context;
    }

    public FMLJavaModLoadingContext extension() {
        return javaContext;
    }

    /** Registers a config under the default file name {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    /** The configs this mod registered, in order; read by standin.Host. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
