/*
 * Checks that the server sends player-info about a player again, a remove and then an update, to
 * other players after a respawn, after a dimension change, and from a check every 40 game ticks.
 * That check only acts when a watcher within 128 blocks has dropped out of the subject's tracked
 * set. infoAbout turns the packets recorded on a watcher into ordered labels, and seenBy exposes
 * the subject's tracked set so a test can remove a watcher from it. Distances of 127 and 129 sit
 * on either side of the 128-block limit.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import standin.World;

class PlayerTrackingRefreshTest {
    /** A fresh player that is not the client's twin, with its join refresh done, at (x, 64, 0). */
    private static ServerPlayer player(double x) {
        TestGame.localPlayer();
        ServerPlayer player = TestGame.player();
        player.setPos(x, 64.0D, 0.0D);
        // Two ticks, the same delay the respawn refresh needs below, so packets from the join are
        // sent before any test clears them.
        WORLD.tick(2);
        return player;
    }

    /** The player-info packets about subject that watcher's connection got since the last clear. */
    private static List<String> infoAbout(ServerPlayer watcher, ServerPlayer subject) {
        // Each recorded packet becomes "remove" when its profile ids include the subject, or
        // "update" when any entry has the subject's profile id. Order stays as sent, so
        // List.of("remove", "update") also checks the order.
        return watcher.f_8906_.getSentPackets().stream().map(packet -> {
            if (packet instanceof ClientboundPlayerInfoRemovePacket remove && remove.profileIds().contains(subject.m_20148_())) {
                return "remove";
            }
            if (packet instanceof ClientboundPlayerInfoUpdatePacket update
                    && update.entries().stream().anyMatch(entry -> entry.profileId().equals(subject.m_20148_()))) {
                return "update";
            }
            // Packets about other players, or of other kinds, give null and are filtered out next.
            return null;
        }).filter(name -> name != null).toList();
    }

    private static Set<?> seenBy(ServerPlayer subject) {
        ServerLevel level = (ServerLevel) subject.m_9236_();
        // Finds the subject's entry by m_19879_() and returns its f_140475_ set itself, so a
        // removal made through it changes the server's view.
        return level.m_7726_().f_8325_.f_140150_.get(subject.m_19879_()).f_140475_;
    }

    @Test
    void respawnResendsPlayerInfoToPlayersWithin128BlocksTwoTicksLater() {
        // The two watchers sit just inside and just outside 128 blocks from the subject at x = 0.
        ServerPlayer near = player(127.0D);
        ServerPlayer far = player(-129.0D);
        ServerPlayer subject = player(0.0D);
        near.f_8906_.clearSentPackets();
        far.f_8906_.clearSentPackets();

        WORLD.respawn(subject);
        WORLD.tick();
        // Nothing is resent one tick after the respawn; the refresh comes on the second tick.
        assertEquals(List.of(), infoAbout(near, subject));
        WORLD.tick();
        assertEquals(List.of("remove", "update"), infoAbout(near, subject));
        assertEquals(List.of(), infoAbout(far, subject));
    }

    @Test
    void dimensionChangeResendsPlayerInfoInTheNewLevel() {
        ResourceLocation nether = new ResourceLocation("minecraft", "the_nether");
        ServerPlayer watcher = player(0.0D);
        ServerPlayer subject = player(0.0D);
        try {
            // The watcher moves first and is settled, and its packets are cleared only then, so
            // just the subject's move is counted.
            WORLD.changeDimension(watcher, nether);
            WORLD.tick(2);
            watcher.f_8906_.clearSentPackets();
            WORLD.changeDimension(subject, nether);
            WORLD.tick(2);
            assertEquals(List.of("remove", "update"), infoAbout(watcher, subject));
        } finally {
            // Both players go back to the overworld even if an assertion fails, because the shared
            // WORLD carries them into later tests.
            WORLD.changeDimension(watcher, World.OVERWORLD);
            WORLD.changeDimension(subject, World.OVERWORLD);
        }
    }

    /** The watchdog notices a lost watcher only within 128 blocks; the refresh tracks it again. */
    @ParameterizedTest
    @CsvSource({"127, true", "129, false"})
    void watchdogRefreshesAPlayerThatANearbyPlayerLostEvery40Ticks(double distance, boolean refreshed) {
        ServerPlayer subject = player(0.0D);
        ServerPlayer watcher = player(distance);
        // Dropping the watcher from the tracked set is the lost watcher the periodic check has to
        // notice.
        seenBy(subject).remove(watcher.f_8906_);
        watcher.f_8906_.clearSentPackets();

        // Ticks until game time is a multiple of 40, then two more, so one periodic check and its
        // delayed refresh have both run.
        while (WORLD.getServerLevel().m_46467_() % 40L != 0L) {
            WORLD.tick();
        }
        WORLD.tick(2);

        assertEquals(refreshed, seenBy(subject).contains(watcher.f_8906_));
        assertEquals(refreshed ? List.of("remove", "update") : List.of(), infoAbout(watcher, subject));
    }
}
