// Stand-in of Forge's @Mod annotation for this project's code (stubs/ host; not the real class).
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/** Marks a mod's main class; standin.Host constructs it with its no-argument constructor. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id, as in META-INF/mods.toml. */
    String value();

    /**
     * Marks a class whose static {@link net.minecraftforge.eventbus.api.SubscribeEvent} methods
     * standin.Host registers on the bus it names, when the current side is in {@link #value()}.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

        /** The owning mod; empty means the first mod of the jar's mods.toml. */
        String modid() default "";

        Bus bus() default Bus.FORGE;

        enum Bus {
            /** MinecraftForge.EVENT_BUS. */
            FORGE,
            /** The owning mod's own event bus. */
            MOD
        }
    }
}
