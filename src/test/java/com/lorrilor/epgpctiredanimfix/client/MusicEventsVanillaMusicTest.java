/*
 * Follows the flag that blocks vanilla music through a Music Events track's life. The flag is set
 * while the track plays, stays set after stop while the track fades out, and clears only once the
 * fade-out is finished, each step observed after one world tick. The finally block stops the
 * track, finishes the fade and ticks, so later tests start with the flag in its final state.
 */
package com.lorrilor.epgpctiredanimfix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import com.xelotex.music_events.audio.AudioController;
import com.xelotex.music_events.audio.VanillaMusicInterceptor;

class MusicEventsVanillaMusicTest {
    @Test
    void vanillaMusicIsDisabledWhileATrackPlaysOrFadesOut() {
        try {
            AudioController.play("music_events:boss_fight");
            TestGame.WORLD.tick();
            assertTrue(VanillaMusicInterceptor.disableVanillaMusic);

            AudioController.stop();
            TestGame.WORLD.tick();
            // stop alone leaves the flag set, because the fade-out is still running.
            assertTrue(VanillaMusicInterceptor.disableVanillaMusic);

            AudioController.finishFadeOut();
            TestGame.WORLD.tick();
            assertFalse(VanillaMusicInterceptor.disableVanillaMusic);
        } finally {
            AudioController.stop();
            AudioController.finishFadeOut();
            TestGame.WORLD.tick();
        }
    }
}
