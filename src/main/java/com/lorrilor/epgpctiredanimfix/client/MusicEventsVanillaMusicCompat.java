/*
 * Keeps the Music Events mod's vanilla-music block flag in step with whether that mod is actually
 * playing or fading out a track. Each client tick reads two static fields of its audio controller
 * by reflection and writes the flag only when the value differs. The fields are looked up once. If
 * any lookup or access fails, all of them are dropped and later ticks do nothing.
 */
package com.lorrilor.epgpctiredanimfix.client;

import java.lang.reflect.Field;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MusicEventsVanillaMusicCompat {
    private static final String VANILLA_INTERCEPTOR_CLASS =
            "com.xelotex.music_events.audio.VanillaMusicInterceptor";
    private static final String AUDIO_CONTROLLER_CLASS =
            "com.xelotex.music_events.audio.AudioController";

    private static boolean initialized;
    private static Field disableVanillaMusicField;
    private static Field currentPlayingTrackField;
    private static Field fadingOutTrackNameField;

    private MusicEventsVanillaMusicCompat() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        ensureInitialized();
        if (disableVanillaMusicField == null) {
            return;
        }

        try {
            boolean shouldBlockVanillaMusic = false;
            // Vanilla music is blocked while either a current track or a fading-out track name is
            // non-null, and allowed again once both are null.
            if (currentPlayingTrackField != null && currentPlayingTrackField.get(null) != null) {
                shouldBlockVanillaMusic = true;
            } else if (fadingOutTrackNameField != null && fadingOutTrackNameField.get(null) != null) {
                shouldBlockVanillaMusic = true;
            }

            // Writing only on a change avoids a reflective write on every tick.
            if (disableVanillaMusicField.getBoolean(null) != shouldBlockVanillaMusic) {
                disableVanillaMusicField.setBoolean(null, shouldBlockVanillaMusic);
            }
        } catch (ReflectiveOperationException ignored) {
            // After one access failure all fields are cleared, so the null check above ends every
            // later tick at once.
            disableVanillaMusicField = null;
            currentPlayingTrackField = null;
            fadingOutTrackNameField = null;
        }
    }

    private static synchronized void ensureInitialized() {
        // Lookup happens once. synchronized keeps a second caller from seeing half-set fields.
        // Class.forName failing because the mod is absent is a ReflectiveOperationException, which
        // leaves everything null.
        if (initialized) {
            return;
        }

        initialized = true;
        try {
            Class<?> vanillaInterceptorClass =
                    Class.forName(VANILLA_INTERCEPTOR_CLASS);
            disableVanillaMusicField =
                    vanillaInterceptorClass.getDeclaredField("disableVanillaMusic");
            disableVanillaMusicField.setAccessible(true);

            Class<?> audioControllerClass = Class.forName(AUDIO_CONTROLLER_CLASS);
            currentPlayingTrackField = audioControllerClass.getDeclaredField("currentPlayingTrack");
            currentPlayingTrackField.setAccessible(true);
            fadingOutTrackNameField = audioControllerClass.getDeclaredField("fadingOutTrackName");
            fadingOutTrackNameField.setAccessible(true);
        } catch (ReflectiveOperationException ignored) {
            // A missing controller field also clears the interceptor field, so the flag is never
            // written unless all three fields resolved.
            disableVanillaMusicField = null;
            currentPlayingTrackField = null;
            fadingOutTrackNameField = null;
        }
    }
}
