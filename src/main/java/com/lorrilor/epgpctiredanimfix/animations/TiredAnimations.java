/*
 * Registers three biped tired animations with Epic Fight's animation registry under this mod's
 * namespace and keeps their accessors in static fields for other classes to read. The fields stay
 * null until the registry event fires on the mod bus, so the animator bindings that read them must
 * run after it.
 */
package com.lorrilor.epgpctiredanimfix.animations;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TiredAnimations {
    public static AnimationManager.AnimationAccessor<StaticAnimation> TIRED_OPENING_BIPED_ANIMATION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> TIRED_LOOPING_BIPED_ANIMATION;
    public static AnimationManager.AnimationAccessor<MovementAnimation> WALKING_TIRED_BIPED_ANIMATION;

    private TiredAnimations() {
    }

    @SubscribeEvent
    public static void registerAnimations(AnimationManager.AnimationRegistryEvent event) {
        event.newBuilder("epgpctiredanimfix", builder -> {
            // The false first argument marks this opening clip as the one that does not repeat;
            // the looping idle and the walk pass true.
            TIRED_OPENING_BIPED_ANIMATION = builder.nextAccessor(
                    "biped/tired/tired_idle",
                    accessor -> new StaticAnimation(false, accessor, Armatures.BIPED));

            TIRED_LOOPING_BIPED_ANIMATION = builder.nextAccessor(
                    "biped/tired/tired_loop",
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));

            // A movement animation rather than a static one, which suits a clip played while
            // walking.
            WALKING_TIRED_BIPED_ANIMATION = builder.nextAccessor(
                    "biped/tired/tired_walk",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));
        });
    }
}
