// Stand-in host's world for this project's code: the game's server levels and players plus the
// integrated client (Minecraft, LocalPlayer, client level), ticking them and posting the Forge
// events that the code subscribes to (stubs/ host; not part of any real product).
package standin;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * A small game world. The server side has levels by dimension (the overworld first, others made
 * on first use), each with its game time, players, entities and tracking table. The client side is
 * the {@link Minecraft} instance: the first player to join is the local player, and the client
 * then shows its level. Every action posts the Forge events that the real game posts for it, on
 * {@link MinecraftForge#EVENT_BUS}.
 */
public final class World {
    public static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");
    public static final float MAX_HEALTH = 20.0F;

    private final Map<ResourceLocation, ServerLevel> serverLevels = new LinkedHashMap<>();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Minecraft minecraft = Minecraft.m_91087_();
    private ServerPlayer localCounterpart;
    private LocalPlayer localPlayer;
    private ClientLevel clientLevel;

    /** A world with an empty overworld; the client has not joined yet. */
    public World() {
        serverLevels.put(OVERWORLD, new ServerLevel(OVERWORLD));
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
    }

    /** The overworld. */
    public ServerLevel getServerLevel() {
        return serverLevels.get(OVERWORLD);
    }

    /** The server level of a dimension, made on first use with the overworld's game time. */
    public ServerLevel getServerLevel(ResourceLocation dimension) {
        return serverLevels.computeIfAbsent(dimension, id -> {
            ServerLevel level = new ServerLevel(id);
            level.setGameTime(getServerLevel().m_46467_());
            return level;
        });
    }

    /** The client's player (the first player that joined), or null. */
    public LocalPlayer getLocalPlayer() {
        return localPlayer;
    }

    /** The server player that the client's player stands for, or null. */
    public ServerPlayer getLocalServerPlayer() {
        return localCounterpart;
    }

    /** The logged-in server players, in the order they joined. */
    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players.values()));
    }

    /**
     * Logs a player in to the overworld at (0, 64, 0): it gets an offline-mode UUID from its name
     * and a connection, joins the level (EntityJoinLevelEvent; tracking starts unless a listener
     * cancels it) and, if it is the first, becomes the client's local player.
     */
    public ServerPlayer addPlayer(String name) {
        if (players.containsKey(name)) {
            throw new IllegalStateException("Player " + name + " is already logged in");
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        ServerLevel level = getServerLevel();
        ServerPlayer player = new ServerPlayer(level, profile);
        player.setPos(0.0D, 64.0D, 0.0D);
        player.setOnGround(true);
        new ServerGamePacketListenerImpl(player);
        players.put(name, player);
        joinLevel(player, level);
        if (localCounterpart == null) {
            localCounterpart = player;
            clientLevel = new ClientLevel(level.getDimension());
            clientLevel.setGameTime(level.m_46467_());
            localPlayer = new LocalPlayer(clientLevel, profile);
            localPlayer.setPos(player.getX(), player.getY(), player.getZ());
            localPlayer.setOnGround(true);
            joinClientLevel();
        }
        return player;
    }

    /** Spawns a mob of the given type in the overworld (EntityJoinLevelEvent, then tracking). */
    public Mob spawnMob(EntityType<? extends Mob> type, double x, double y, double z) {
        ServerLevel level = getServerLevel();
        Mob mob = new Mob(type, level);
        mob.setPos(x, y, z);
        mob.setOnGround(true);
        joinLevel(mob, level);
        return mob;
    }

    /**
     * One game tick. Server: each level's game time advances, then each player ticks
     * (PlayerTickEvent START, tickCount + 1, PlayerTickEvent END), then the other entities'
     * tickCount advances. Client: ClientTickEvent START, the client level's time and the local
     * player's tickCount advance, ClientTickEvent END.
     */
    public void tick() {
        for (ServerLevel level : new ArrayList<>(serverLevels.values())) {
            level.setGameTime(level.m_46467_() + 1L);
        }
        for (ServerPlayer player : getPlayers()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (ServerLevel level : new ArrayList<>(serverLevels.values())) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof ServerPlayer)) {
                    entity.f_19797_++;
                }
            }
        }

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (clientLevel != null) {
            clientLevel.setGameTime(clientLevel.m_46467_() + 1L);
        }
        if (localPlayer != null) {
            localPlayer.f_19797_++;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /**
     * Attacks a living entity the way the game hurts one: LivingAttackEvent (canceling stops the
     * attack), LivingHurtEvent (listeners may change or zero the amount, or cancel) and
     * LivingDamageEvent (may cancel), then the amount is taken from health; at zero health the
     * entity dies. Returns the damage taken.
     */
    public float hurt(LivingEntity target, DamageSource source, float amount) {
        if (!target.m_6084_()) {
            return 0.0F;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(target, source, amount))) {
            return 0.0F;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(target, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return 0.0F;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(target))) {
            return 0.0F;
        }
        float taken = hurt.getAmount();
        target.setHealth(Math.max(0.0F, target.m_21223_() - taken));
        if (target.m_21223_() <= 0.0F) {
            die(target, source);
        }
        return taken;
    }

    /** Kills a living entity: its health drops to zero and it dies from the source. */
    public void kill(LivingEntity entity, DamageSource source) {
        entity.setHealth(0.0F);
        die(entity, source);
    }

    /**
     * Respawns a player in its level with full health: it leaves tracking, joins the level again
     * (EntityJoinLevelEvent) and PlayerRespawnEvent is posted.
     */
    public void respawn(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.removeEntity(player);
        player.setHealth(MAX_HEALTH);
        joinLevel(player, level);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        if (player == localCounterpart) {
            localPlayer.setHealth(MAX_HEALTH);
        }
    }

    /**
     * Moves a player to the level of another dimension: it leaves the old level's tracking, joins
     * the new level (EntityJoinLevelEvent) and PlayerChangedDimensionEvent is posted. For the local
     * player the client switches to a client level of that dimension.
     */
    public void changeDimension(ServerPlayer player, ResourceLocation dimension) {
        ServerLevel from = (ServerLevel) player.m_9236_();
        ServerLevel to = getServerLevel(dimension);
        if (from == to) {
            return;
        }
        from.removeEntity(player);
        joinLevel(player, to);
        if (player == localCounterpart) {
            clientLevel.removePlayer(localPlayer);
            clientLevel = new ClientLevel(dimension);
            clientLevel.setGameTime(to.m_46467_());
            joinClientLevel();
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /**
     * Logs a player out: PlayerLoggedOutEvent is posted while it is still in its level, then it
     * leaves the level and its tracking. For the local player the client leaves the world.
     */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ((ServerLevel) player.m_9236_()).removeEntity(player);
        player.setRemoved(true);
        players.remove(player.m_36316_().getName());
        if (player == localCounterpart) {
            clientLevel.removePlayer(localPlayer);
            localPlayer.setRemoved(true);
            localCounterpart = null;
            localPlayer = null;
            clientLevel = null;
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
        }
    }

    private void die(LivingEntity entity, DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source))) {
            return;
        }
        if (!(entity instanceof ServerPlayer) && entity.m_9236_() instanceof ServerLevel level) {
            level.removeEntity(entity);
            entity.setRemoved(true);
        }
    }

    /** Posts EntityJoinLevelEvent; unless canceled, the entity is added to the level and tracked. */
    private static boolean joinLevel(Entity entity, ServerLevel level) {
        entity.setLevel(level);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level))) {
            return false;
        }
        level.addFreshEntity(entity);
        return true;
    }

    /** The local player joins the client level, which the client then shows. */
    private void joinClientLevel() {
        localPlayer.setLevel(clientLevel);
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(localPlayer, clientLevel))) {
            clientLevel.addPlayer(localPlayer);
        }
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = localPlayer;
    }
}
