/*
 * Redirects Epic Fight combat stamina to Paraglider stamina on the server while ParCool's stamina
 * type is PARAGLIDER. Basic attacks and skills are charged configured Paraglider costs, Epic
 * Fight's own amounts are zeroed, and Epic Fight stamina is rewritten as a mirror of Paraglider's
 * fill ratio. Forge events drive the class, and Epic Fight listeners are attached per player,
 * lazily, from the player tick. Most charges have an eager handler plus a tick-driven fallback,
 * deduplicated through static maps keyed by player UUID or by uuid|skill|tick strings. The player
 * tick also runs skill refunds and regeneration, Adrenaline Fiend windows, Phantom Ascent
 * blocking, a bridge that copies native Epic Fight stamina changes into Paraglider, and delayed
 * tracking refreshes that resend player info to nearby players.
 */
package com.lorrilor.epicfightparaglidercompat;

import com.alrex.parcool.config.ParCoolConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

import tictim.paraglider.api.movement.Movement;
import tictim.paraglider.api.stamina.Stamina;
import tictim.paraglider.impl.movement.ServerPlayerMovement;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.eventlistener.ActionEvent;
import yesman.epicfight.world.entity.eventlistener.AttackEndEvent;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.DodgeSuccessEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.RightClickItemEvent;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

@Mod(EpicFightParagliderCompatMod.MOD_ID)
public class EpicFightParagliderCompatMod {
    public static final String MOD_ID = "epicfightparaglidercompat";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Single owner id passed to every addEventListener call in ensureListenersRegistered.
     */
    private static final UUID LISTENER_ID = UUID.fromString("3a22a4c8-3b21-43b2-8b77-c623cc615f77");
    /**
     * Holds listener objects that already carry this mod's handlers; add returning false is what
     * stops a second registration. Weak keys let an entry drop out once nothing else refers to its
     * listener.
     */
    private static final Set<PlayerEventListener> REGISTERED_LISTENERS = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Level tick of the latest basic attack accepted by onBasicAttack. onStaminaConsume charges
     * within one tick of it, processPendingBasicAttackFallback charges later, and onAttackEnd
     * removes it.
     */
    private static final Map<UUID, Long> BASIC_ATTACK_REDIRECT_TICK = new ConcurrentHashMap<>();
    /**
     * The marked tick that processPendingBasicAttackFallback last charged for, so one mark is
     * never charged twice by that fallback.
     */
    private static final Map<UUID, Long> BASIC_ATTACK_CHARGED_TICK = new ConcurrentHashMap<>();
    /**
     * At most one pending cast per player, written by onSkillCast and settled by
     * processPendingCastFallback on a later tick.
     */
    private static final Map<UUID, PendingSkillCast> PENDING_SKILL_CAST = new ConcurrentHashMap<>();
    /**
     * Keys from keyedSkillTick. An entry means a consume event was seen, or the eager cast path
     * charged, for that skill at that tick; it stops the cast fallback from charging.
     */
    private static final Map<String, Long> CONSUMED_SKILL_EVENT_TICKS = new ConcurrentHashMap<>();
    /**
     * Same key format. An entry means stamina was already charged for that skill at that tick, so
     * later handlers in the same tick zero Epic Fight's amount instead of charging again.
     */
    private static final Map<String, Long> CHARGED_SKILL_TICKS = new ConcurrentHashMap<>();
    /**
     * Level tick of the last Paraglider charge, written by both consume paths; wasChargedThisTick
     * and wasChargedRecently read it to drop duplicate charges.
     */
    private static final Map<UUID, Long> RECENT_CHARGE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NO_STAMINA_ATTACK_LOCK_TICK = new ConcurrentHashMap<>();
    /**
     * Last observed active state, so processMoverSkillFallbacks charges only on the change from
     * inactive to active; SPIDER_TECHNIQUES_ACTIVE below works the same way.
     */
    private static final Map<UUID, Boolean> PHANTOM_ASCENT_ACTIVE = new ConcurrentHashMap<>();
    /**
     * Present while enforcePhantomAscentBudget holds the skill blocked; removed once the cost is
     * affordable and m_20096_() is true, or when the skill or its cost is gone.
     */
    private static final Map<UUID, Boolean> PHANTOM_ASCENT_BLOCKED = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> SPIDER_TECHNIQUES_ACTIVE = new ConcurrentHashMap<>();
    /**
     * Keyed by the killed mob's UUID, not the player's, with the level tick at which the stamina
     * pillager refund was recorded.
     */
    private static final Map<UUID, Long> STAMINA_PILLAGER_REFUNDED_ENTITY_TICK = new ConcurrentHashMap<>();
    /**
     * Deadline in the player tick count (f_19797_), not level ticks like most maps here;
     * handleAdrenalineFiendKill opens it 30 ticks ahead.
     */
    private static final Map<UUID, Long> ADRENALINE_FIEND_ACTIVE_UNTIL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> DEPLETED_PARCOOL_LOCK = new ConcurrentHashMap<>();
    /**
     * Level tick at which processPendingTrackingRefresh should refresh this player;
     * queueTrackingRefresh keeps the earliest target.
     */
    private static final Map<UUID, Long> PENDING_TRACKING_REFRESH_TICK = new ConcurrentHashMap<>();
    /**
     * The watchdog runs only when the level tick is a multiple of this value.
     */
    private static final long TRACKING_WATCHDOG_INTERVAL_TICKS = 40L;
    /**
     * Squared distance: 16384 is 128 squared, so players within 128 units count as nearby for both
     * the watchdog and the player-info resend.
     */
    private static final double TRACKING_WATCHDOG_NEARBY_DISTANCE_SQR = 16384.0D;
    /**
     * Epic Fight max stamina that configured costs are expressed against when the poise bridge
     * rescales them; see translateConfiguredParagliderAmount.
     */
    private static final float BASE_EPIC_FIGHT_MAX_STAMINA = 15.0F;
    private static final String POISE_MOD_ID = "epicfight_poise";
    /**
     * Class and method are reached by name through reflection, so this mod needs no compile-time
     * link to epicfight_poise.
     */
    private static final String POISE_CONFIG_CLASS = "com.epicfightaddon.config.PoiseConfig";
    private static final String POISE_EPGPC_BRIDGE_METHOD = "isEpgpcIntegrationEnabled";
    /**
     * Lazily filled reflection caches; volatile so a value written on one thread is visible to the
     * others.
     */
    private static volatile Field chunkMapEntityMapField;
    private static volatile Field trackedEntitySeenByField;
    private static volatile Method poiseEpgpcBridgeMethodHandle;
    private static volatile boolean poiseEpgpcBridgeLookupFailed;
    /**
     * Set on the first reflection failure in the watchdog; every watchdog entry point checks it,
     * and nothing clears it.
     */
    private static volatile boolean trackingWatchdogUnavailable;
    /**
     * Skills whose own Epic Fight stamina changes bridgeTrackedNativeStaminaSkills copies into
     * Paraglider stamina, matched against registry ids as strings.
     */
    private static final Set<String> TRACKED_NATIVE_STAMINA_SKILLS = Set.of(
            "epicfight:adrenaline_fiend",
            "wom:dopamine_bridge_disabled"
    );
    /**
     * Recovery window deadline, also in the player tick count, opened 200 ticks ahead by a
     * qualifying kill.
     */
    private static final Map<UUID, Long> ADRENALINE_FIEND_RECOVERY_UNTIL_TICK = new ConcurrentHashMap<>();
    /**
     * Paraglider stamina at the last recovery check; a later reading below it cancels the recovery
     * window.
     */
    private static final Map<UUID, Integer> ADRENALINE_FIEND_RECOVERY_LAST_STAMINA = new ConcurrentHashMap<>();

    public EpicFightParagliderCompatMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CompatTuning.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigLoading);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigReloading);
        MinecraftForge.EVENT_BUS.register(this);
        if (ModList.get().isLoaded("efstaminaintegrations")) {
            LOGGER.warn("Detected efstaminaintegrations. It can conflict with epicfightparaglidercompat stamina redirection.");
        }
        if (ModList.get().isLoaded("firstaidepicfightcompat")) {
            LOGGER.warn("Detected firstaidepicfightcompat. Enabling Epic Fight stamina mirror sync to avoid stamina overwrite loops.");
        }
    }

    public void onConfigLoading(ModConfigEvent.Loading event) {
        syncCompatConfigDefaults(event.getConfig());
    }

    public void onConfigReloading(ModConfigEvent.Reloading event) {
        syncCompatConfigDefaults(event.getConfig());
    }

    /**
     * Runs on both load and reload. The early return ignores other mods' configs and other config
     * types; each ensure call reports whether it added missing entries, and only then is a line
     * logged.
     */
    private static void syncCompatConfigDefaults(ModConfig config) {
        if (!MOD_ID.equals(config.getModId()) || config.getType() != ModConfig.Type.COMMON) {
            return;
        }
        if (CompatTuning.ensureDodgeSkillCostEntriesPresent()) {
            LOGGER.info("Added missing dodge skill id/cost entries to epicfightparaglidercompat common config.");
        }
        if (CompatTuning.ensureNightfallWeaponEntriesPresent()) {
            LOGGER.info("Added missing Nightfall weapon id/cost entries to epicfightparaglidercompat common config.");
        }
        if (CompatTuning.ensureWeaponsOfMiraclesWeaponEntriesPresent()) {
            LOGGER.info("Added missing Weapons of Miracles weapon id/cost entries to epicfightparaglidercompat common config.");
        }
        if (CompatTuning.ensureBasicAttackWeaponCategoryEntriesPresent()) {
            LOGGER.info("Added missing Epic Fight weapon category entries to epicfightparaglidercompat common config.");
        }
    }

    @SubscribeEvent
    public void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(StaminaRulesReloader.INSTANCE);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        StaminaCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The refresh is not done here: it is queued two level ticks ahead and carried out by
        // processPendingTrackingRefresh in the player tick.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        queueTrackingRefresh(player, "join_level");
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logout clears the per-player maps and also the pending tracking refresh, which
            // clearPlayerState leaves in place.
            clearPlayerState(player);
            PENDING_TRACKING_REFRESH_TICK.remove(player.m_20148_());
            DebugTrace.event("PLAYER_LOGOUT_CLEANUP player=" + player.m_36316_().getName());
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        // Like joining a level, respawn and dimension changes only queue a delayed refresh.
        queueTrackingRefresh(player, "respawn");
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        queueTrackingRefresh(player, "changed_dimension");
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Events failing this test still take the inner branch when the player is a ServerPlayer,
        // for example in the START phase, so queued refreshes and the native-skill bridge run
        // there too. The full stamina work below runs only in the END phase.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            if (event.player instanceof ServerPlayer serverPlayer) {
                processPendingTrackingRefresh(serverPlayer);
                if (!canTouchParagliderStamina(serverPlayer)) {
                    clearPlayerState(serverPlayer);
                    return;
                }
                if (!isParagliderRedirectEnabled()) {
                    return;
                }
                // The bridge can thus run in both phases of one tick; once an earlier pass has
                // rewritten the mirror, a later pass finds a gap below 0.01 unless Epic Fight
                // stamina changed in between.
                bridgeTrackedNativeStaminaSkills(serverPlayer);
            }
            return;
        }
        // Tracking work runs before the liveness check, so refreshes still happen for players
        // whose stamina cannot be touched.
        processPendingTrackingRefresh(player);
        runDedicatedTrackingWatchdog(player);
        if (!canTouchParagliderStamina(player)) {
            clearPlayerState(player);
            return;
        }
        // Listeners are attached before the mode check, so they stay attached while the mode is
        // not PARAGLIDER; most handlers check the mode themselves.
        ensureListenersRegistered(player);
        if (!isParagliderRedirectEnabled()) {
            // Leaving Paraglider mode drops all pending charges and windows for this player on
            // each END tick.
            clearPlayerState(player);
            return;
        }
        enforcePhantomAscentBudget(player);
        // The mark is read here and passed in; the fallback acts only once it is at least two
        // level ticks old.
        processPendingBasicAttackFallback(player, BASIC_ATTACK_REDIRECT_TICK.get(player.m_20148_()));
        processPendingCastFallback(player);
        // Charge and consume keys are read only for the current tick or a pending cast's tick, so
        // keys older than 20 ticks are dropped.
        long staleTick = player.m_9236_().m_46467_() - 20L;
        CONSUMED_SKILL_EVENT_TICKS.values().removeIf(tick -> tick < staleTick);
        CHARGED_SKILL_TICKS.values().removeIf(tick -> tick < staleTick);
        processMoverSkillFallbacks(player);
        processAllEyesOnMeRegen(player);
        processAllEyesOnYouRegen(player);
        // updateNoStaminaAttackLock either clears this player's state when stamina cannot be
        // touched or removes the lock entry.
        updateNoStaminaAttackLock(player);
        bridgeTrackedNativeStaminaSkills(player);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack(LivingAttackEvent event) {
        // HIGHEST priority cancels the attack before lower-priority listeners see it.
        ServerPlayer attacker = getNightfallEmptyDamageBlockedAttacker(event.getSource());
        if (attacker != null) {
            DebugTrace.stamina("OUTGOING_DAMAGE_BLOCKED player=" + attacker.m_36316_().getName() + " phase=attack");
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt(LivingHurtEvent event) {
        // The hurt phase repeats the same check and zeroes the amount, so a hit from an
        // empty-stamina block-weapon wielder that reaches this stage still deals nothing.
        ServerPlayer attacker = getNightfallEmptyDamageBlockedAttacker(event.getSource());
        if (attacker != null) {
            DebugTrace.stamina("OUTGOING_DAMAGE_BLOCKED player=" + attacker.m_36316_().getName() + " phase=hurt amount=" + event.getAmount());
            event.setAmount(0.0F);
        }
    }

    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
    }

    @SubscribeEvent
    public void onParcoolLockTick(TickEvent.PlayerTickEvent event) {
    }

    private void ensureListenersRegistered(ServerPlayer player) {
        // Only a ServerPlayerPatch is handled; other patch types leave the player without
        // listeners.
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (!(patch instanceof ServerPlayerPatch serverPlayerPatch)) {
            return;
        }
        ensureListenersRegistered(serverPlayerPatch);
    }

    private void ensureListenersRegistered(ServerPlayerPatch patch) {
        PlayerEventListener listeners = patch.getEventListener();
        // Set add doubles as the check: false means this listener object already has the handlers.
        if (!REGISTERED_LISTENERS.add(listeners)) {
            return;
        }

        // All ten handlers share LISTENER_ID as their owner key.
        listeners.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, LISTENER_ID, this::onBasicAttack);
        listeners.addEventListener(PlayerEventListener.EventType.ACTION_EVENT_SERVER, LISTENER_ID, this::onActionServer);
        listeners.addEventListener(PlayerEventListener.EventType.ATTACK_ANIMATION_END_EVENT, LISTENER_ID, this::onAttackEnd);
        listeners.addEventListener(PlayerEventListener.EventType.STAMINA_CONSUME_EVENT, LISTENER_ID, this::onStaminaConsume);
        listeners.addEventListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_HURT, LISTENER_ID, this::onDealDamageHurt);
        listeners.addEventListener(PlayerEventListener.EventType.DODGE_SUCCESS_EVENT, LISTENER_ID, this::onDodgeSuccess);
        listeners.addEventListener(PlayerEventListener.EventType.SERVER_ITEM_USE_EVENT, LISTENER_ID, this::onServerItemUse);
        listeners.addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, LISTENER_ID, this::onTakeDamageAttack);
        listeners.addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, LISTENER_ID, this::onSkillCast);
        listeners.addEventListener(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, LISTENER_ID, this::onSkillConsume);
        LOGGER.info("Registered Epic Fight stamina redirect listeners for {}", patch.getOriginal().m_20148_());
    }

    private void onBasicAttack(BasicAttackEvent event) {
        // No mode check here; the mark it writes is only charged by onStaminaConsume and the tick
        // fallback, which run only in Paraglider mode.
        ServerPlayer player = getBattleModeServerPlayer(event.getPlayerPatch());
        if (player == null) {
            return;
        }

        long nowTick = player.m_9236_().m_46467_();
        // A charge within the last tick, or a non-basic skill cast in this same tick, means
        // stamina was already taken or a skill claims this tick, so no mark is written.
        if (wasChargedRecently(player, nowTick, 1L) || hasPendingNonBasicSkillThisTick(player, nowTick)) {
            return;
        }
        // With the Nightfall block active no mark is written, so neither the consume handler nor
        // the tick fallback charges this attack.
        if (shouldBlockNightfallEmptyAttack(player)) {
            DebugTrace.event("BASIC_ATTACK_EVENT player=" + player.m_36316_().getName() + " tick=" + nowTick + " blocked=nightfall_empty");
            return;
        }
        BASIC_ATTACK_REDIRECT_TICK.put(player.m_20148_(), nowTick);
        DebugTrace.event("BASIC_ATTACK_EVENT player=" + player.m_36316_().getName()
                + " tick=" + nowTick
                + " main=" + itemId(player.m_21205_())
                + " off=" + itemId(player.m_21206_()));
    }

    /**
     * Charges the basic attack cost when an action resets the action tick while a configured block
     * weapon is held. Its recent-charge window of 8 ticks is wider than onBasicAttack's 1 tick.
     */
    private void onActionServer(ActionEvent<?> actionEvent) {
        ServerPlayer player = getBattleModeServerPlayer(actionEvent.getPlayerPatch());
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null || !actionEvent.shouldResetActionTick()) {
            return;
        }

        long nowTick = player.m_9236_().m_46467_();
        if (wasChargedRecently(player, nowTick, 8L) || hasPendingNonBasicSkillThisTick(player, nowTick)) {
            return;
        }

        // Only a configured empty-attack block weapon in either hand triggers this charge.
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        // Unlike isEmptyAttackBlockWeapon(ItemStack), this tests only the configured item list,
        // not weapon categories.
        boolean mainBlockWeapon = !main.m_41619_() && CompatTuning.isEmptyAttackBlockWeapon(main.m_41720_());
        boolean offBlockWeapon = !off.m_41619_() && CompatTuning.isEmptyAttackBlockWeapon(off.m_41720_());
        if (!mainBlockWeapon && !offBlockWeapon) {
            return;
        }

        if (shouldBlockNightfallEmptyAttack(player)) {
            DebugTrace.event("ACTION_SERVER player=" + player.m_36316_().getName() + " tick=" + nowTick + " blocked=nightfall_empty");
            // An empty-stamina player has the action canceled instead of charged.
            safeCancel(() -> actionEvent.setCanceled(true), "ACTION_EVENT_SERVER");
            return;
        }

        boolean airborne = isAirborneAttack(player);
        // Airborne means not on ground, not riding and not in water; it switches the price to the
        // jump attack cost.
        int cost = computeBasicAttackCost(player, airborne);
        if (cost > 0) {
            // Permissive: takes what is left even below the cost, and stamps RECENT_CHARGE_TICK
            // when anything was taken, which later makes wasChargedRecently skip this same attack.
            consumeParagliderStaminaPermissive(player, cost);
        }
        NO_STAMINA_ATTACK_LOCK_TICK.remove(player.m_20148_());
    }

    private void onAttackEnd(AttackEndEvent event) {
        ServerPlayer player = getBattleModeServerPlayer(event.getPlayerPatch());
        if (player == null) {
            return;
        }

        // Only removes the mark. If the animation ends within one tick of the mark, before the
        // fallback's two-tick delay, no fallback charge happens for that attack.
        Long markedTick = BASIC_ATTACK_REDIRECT_TICK.remove(player.m_20148_());
        long nowTick = player.m_9236_().m_46467_();
        DebugTrace.event("ATTACK_END player=" + player.m_36316_().getName()
                + " markedTick=" + markedTick
                + " now=" + nowTick
                + " main=" + itemId(player.m_21205_())
                + " off=" + itemId(player.m_21206_())
                + " action=cleanup_only");
    }

    /**
     * For a freshly marked basic attack, Epic Fight's own stamina spend is zeroed and the computed
     * Paraglider cost is charged instead.
     */
    private void onStaminaConsume(StaminaConsumeEvent event) {
        ServerPlayer player = getBattleModeServerPlayer(event.getPlayerPatch());
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null) {
            return;
        }

        long nowTick = player.m_9236_().m_46467_();
        Long markedTick = BASIC_ATTACK_REDIRECT_TICK.get(player.m_20148_());
        // Without a mark from this or the previous level tick, the event keeps its Epic Fight
        // amount.
        if (markedTick == null || nowTick - markedTick > 1L) {
            return;
        }

        if (shouldBlockNightfallEmptyAttack(player)) {
            DebugTrace.event("STAMINA_CONSUME_FALLBACK player=" + player.m_36316_().getName() + " blocked=nightfall_empty");
            event.setAmount(0.0F);
            return;
        }

        // Non-positive Epic Fight amounts and attacks already paid for or claimed by a skill are
        // zeroed at no Paraglider cost.
        if (wasChargedRecently(player, nowTick, 2L) || event.getAmount() <= 0.0F || hasPendingNonBasicSkillThisTick(player, nowTick)) {
            event.setAmount(0.0F);
            return;
        }

        boolean airborne = isAirborneAttack(player);
        int cost = computeBasicAttackCost(player, airborne);
        if (cost > 0) {
            consumeParagliderStaminaPermissive(player, cost);
            DebugTrace.event("STAMINA_CONSUME_FALLBACK player=" + player.m_36316_().getName()
                    + " epicAmount=" + event.getAmount()
                    + " inferredCost=" + cost
                    + " main=" + itemId(player.m_21205_())
                    + " off=" + itemId(player.m_21206_()));
        }
        // Zeroed even when the computed cost is zero, so a marked attack never spends Epic Fight
        // stamina.
        event.setAmount(0.0F);
    }

    /**
     * Requires Technician equipped plus some dodge skill; the dodge skill id appears only in the
     * log line, and the refund is a fixed configured amount.
     */
    private void onDodgeSuccess(DodgeSuccessEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = getBattleModeServerPlayer(playerPatch);
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null || !hasSkillEquipped(playerPatch.getSkillCapability(), "epicfight:technician")) {
            return;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.DODGE);
        if (container == null || !container.hasSkill() || container.getSkill().getRegistryName() == null) {
            return;
        }

        ResourceLocation skillId = container.getSkill().getRegistryName();
        int refund = CompatTuning.technicianRefund();
        // The give call returns false when no stamina was accepted, for example at full stamina,
        // so the log line is skipped.
        if (refund > 0 && giveConfiguredParagliderStamina(player, refund)) {
            LOGGER.info("Refunded Paraglider stamina via technician: player={}, skill={}, refund={}", player.m_36316_().getName(), skillId, refund);
        }
    }

    private void onServerItemUse(RightClickItemEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = getBattleModeServerPlayer(playerPatch);
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null) {
            return;
        }

        SkillContainer manipulator = findSkillContainer(playerPatch.getSkillCapability(), "wom:manipulator");
        if (manipulator != null && manipulator.hasSkill()) {
            // Stamps the manipulator skill's LAST_ACTIVE with the player's current tick count.
            // onTakeDamageAttack measures the block timing from this value.
            setExternalIntegerSkillData(manipulator, "reascer.wom.skill.WOMSkillDataKeys", "LAST_ACTIVE", player.f_19797_);
        }
    }

    private void onTakeDamageAttack(TakeDamageEvent.Attack event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = getBattleModeServerPlayer(playerPatch);
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null) {
            return;
        }

        SkillContainer manipulator = findSkillContainer(playerPatch.getSkillCapability(), "wom:manipulator");
        if (manipulator == null || !manipulator.hasSkill()) {
            return;
        }

        Integer lastUseTick = getExternalIntegerSkillData(manipulator, "reascer.wom.skill.WOMSkillDataKeys", "LAST_ACTIVE");
        if (lastUseTick == null) {
            return;
        }

        // onServerItemUse stamps LAST_ACTIVE with the tick count, so delta counts the ticks since
        // the last item use. Only blocked hits within 15 ticks of that use qualify.
        int delta = player.f_19797_ - lastUseTick;
        // Manipulator block refund is derived from the difference between the owner's max stamina and current stamina.
        if (delta >= 16 || event.getResult() != AttackResult.ResultType.BLOCKED) {
            return;
        }

        Stamina stamina = Stamina.get(player);
        if (stamina == null || stamina.maxStamina() <= 0 || playerPatch.getMaxStamina() <= 0.0F) {
            return;
        }

        // Example with Epic Fight max 15, current 9, a normal rate of 0.5 and delta 5: 6 missing,
        // refund 6 × 0.5 × (1 − 4/16) = 2.25 Epic Fight points. The factor falls by 1/16 per tick,
        // to 2/16 at delta 15.
        float missingEpicStamina = playerPatch.getMaxStamina() - playerPatch.getStamina();
        float refundEpicStamina = (float) (missingEpicStamina * CompatTuning.manipulatorNormalBlockRefundRate() * (1.0F - (delta - 1) / 16.0F));
        // At delta 1 or less the perfect block rate replaces the sliding formula.
        if (delta <= 1) {
            refundEpicStamina = (float) (missingEpicStamina * CompatTuning.manipulatorPerfectBlockRefundRate());
        }

        // Converts Epic Fight points to Paraglider points by the ratio of the maxima, rounding up:
        // 2.25 / 15 × 1000 = 150 for a Paraglider max of 1000. The result goes to
        // giveParagliderStamina directly, without the poise rescaling.
        int refund = Math.max(0, (int) Math.ceil(refundEpicStamina / playerPatch.getMaxStamina() * stamina.maxStamina()));
        if (refund > 0 && giveParagliderStamina(player, refund)) {
            LOGGER.info("Refunded Paraglider stamina via manipulator: player={}, refund={}", player.m_36316_().getName(), refund);
        }
    }

    private void onDealDamageHurt(DealDamageEvent.Hurt event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = getBattleModeServerPlayer(playerPatch);
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null) {
            return;
        }

        // Fires only when the dopamine skill's COOLDOWN reads exactly 0 and the hit's animation
        // matches the expected one.
        SkillContainer dopamine = findSkillContainer(playerPatch.getSkillCapability(), "wom:dopamine");
        if (dopamine == null || !dopamine.hasSkill()) {
            return;
        }

        Integer cooldown = getExternalIntegerSkillData(dopamine, "reascer.wom.skill.WOMSkillDataKeys", "COOLDOWN");
        if (cooldown == null || cooldown != 0) {
            return;
        }

        if (!isDopamineTriggerAnimation(event, playerPatch)) {
            return;
        }

        // The cooldown is set before the stamina checks, so it is spent even when no refund
        // follows.
        setExternalIntegerSkillData(dopamine, "reascer.wom.skill.WOMSkillDataKeys", "COOLDOWN", 80);
        Stamina paraglider = Stamina.get(player);
        if (paraglider == null || paraglider.maxStamina() <= 0 || playerPatch.getMaxStamina() <= 0.0F) {
            return;
        }

        // Example: 6 damage with a multiplier of 1.0 gives 6 Epic Fight points, and 6 / 15 × 1000
        // = 400 Paraglider points.
        float epicAmount = (float) Math.max(0.0D, event.getAttackDamage() * CompatTuning.dopamineRefundMultiplier());
        int refund = Math.max(0, (int) Math.ceil(epicAmount / playerPatch.getMaxStamina() * paraglider.maxStamina()));
        if (refund > 0 && giveParagliderStamina(player, refund)) {
            LOGGER.info("Refunded Paraglider stamina via dopamine: player={}, refund={}", player.m_36316_().getName(), refund);
        }
    }

    /**
     * Called every END tick, so the refund is a per-tick trickle for as long as the skill's TIMER
     * stays positive.
     */
    private void processAllEyesOnMeRegen(ServerPlayer player) {
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        if (playerPatch == null) {
            return;
        }

        SkillContainer allEyes = findSkillContainer(playerPatch.getSkillCapability(), "wom:all_eyes_on_me");
        if (allEyes == null || !allEyes.hasSkill()) {
            return;
        }

        Integer timer = getExternalIntegerSkillData(allEyes, "reascer.wom.skill.WOMSkillDataKeys", "TIMER");
        if (timer == null || timer <= 0) {
            return;
        }

        Stamina paraglider = Stamina.get(player);
        if (paraglider == null || paraglider.maxStamina() <= 0 || playerPatch.getMaxStamina() <= 0.0F) {
            return;
        }

        // Example: 0.3 / 15 × 1000 = 20 Paraglider points per tick; Math.max(1, ...) keeps at
        // least one point when the Paraglider max is small.
        float epicAmount = 0.3F;
        int refund = Math.max(1, (int) Math.ceil(epicAmount / playerPatch.getMaxStamina() * paraglider.maxStamina()));
        giveParagliderStamina(player, refund);
    }

    private void processAllEyesOnYouRegen(ServerPlayer player) {
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        if (playerPatch == null) {
            return;
        }

        SkillContainer allEyes = findSkillContainer(playerPatch.getSkillCapability(), "wom:all_eyes_on_you");
        if (allEyes == null || !allEyes.hasSkill()) {
            return;
        }

        Integer timer = getExternalIntegerSkillData(allEyes, "reascer.wom.skill.WOMSkillDataKeys", "TIMER");
        if (timer == null || timer <= 0) {
            return;
        }

        Stamina paraglider = Stamina.get(player);
        if (paraglider == null || paraglider.maxStamina() <= 0 || playerPatch.getMaxStamina() <= 0.0F) {
            return;
        }

        // Same as processAllEyesOnMeRegen with 0.5 points: 0.5 / 15 × 1000 = 33.3, rounded up to
        // 34 per tick.
        float epicAmount = 0.5F;
        int refund = Math.max(1, (int) Math.ceil(epicAmount / playerPatch.getMaxStamina() * paraglider.maxStamina()));
        giveParagliderStamina(player, refund);
    }

    /**
     * Applies only while the player has a target and Lunatic Vivacity with a readable TIMER. Above
     * 200 the cost shrinks, otherwise it grows: cost 10 becomes ceil(1.5) = 2 at TIMER 250 and
     * ceil(18.5) = 19 at TIMER 100.
     */
    private static int applyLunaticVivacityCostModifier(PlayerPatch<?> patch, int cost) {
        if (cost <= 0 || patch == null || patch.getTarget() == null) {
            return cost;
        }

        SkillContainer lunatic = findSkillContainer(patch.getSkillCapability(), "wom:lunatic_vivacity");
        if (lunatic == null || !lunatic.hasSkill()) {
            return cost;
        }
        Integer timer = getExternalIntegerSkillData(lunatic, "reascer.wom.skill.WOMSkillDataKeys", "TIMER");
        if (timer == null) {
            return cost;
        }
        double multiplier = timer > 200 ? 0.15D : 1.85D;
        return Math.max(0, (int) Math.ceil(cost * multiplier));
    }

    /**
     * Shared by the eager cast path and the cast fallback. Jump-attack skills are priced from the
     * held weapons' category, everything else by computeSkillCost, and the Lunatic Vivacity
     * modifier is applied last; a null patch gives the default jump cost.
     */
    static int computeRedirectedSkillCost(PlayerPatch<?> patch, ResourceLocation skillId) {
        if (skillId == null) {
            return 0;
        }
        int cost = CompatTuning.isJumpAttackSkill(skillId)
                ? computeJumpAttackCost(patch != null ? patch.getOriginal() : null)
                : computeSkillCost(skillId);
        return applyLunaticVivacityCostModifier(patch, cost);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Nothing runs when the dying entity's level has f_46443_ set.
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }

        // A dying player's pending state is dropped; kills by players are handled below only in
        // Paraglider mode.
        if (event.getEntity() instanceof ServerPlayer player) {
            clearPlayerState(player);
            DebugTrace.event("PLAYER_DEATH_CLEANUP player=" + player.m_36316_().getName());
            return;
        }
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // Uses only the source's m_7639_() entity, unlike getNightfallEmptyDamageBlockedAttacker,
        // which also tries m_7640_().
        Entity source = event.getSource().m_7639_();
        if (!(source instanceof ServerPlayer player)) {
            return;
        }

        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        if (playerPatch == null) {
            return;
        }

        if (hasSkillEquipped(playerPatch.getSkillCapability(), "epicfight:stamina_pillager")) {
            // The mob must fail both tests canTouchParagliderStamina applies to players, m_6084_()
            // and health above zero.
            if (!mob.m_6084_() && !(mob.m_21223_() > 0.0F)) {
                long tick = player.m_9236_().m_46467_();
                // putIfAbsent keeps the first tick recorded for this mob, so a second death event
                // for the same mob within 40 ticks pays nothing. Entries older than 200 ticks are
                // pruned only when a refund is paid.
                Long markedTick = STAMINA_PILLAGER_REFUNDED_ENTITY_TICK.putIfAbsent(mob.m_20148_(), tick);
                if (markedTick == null || tick - markedTick > 40L) {
                    STAMINA_PILLAGER_REFUNDED_ENTITY_TICK.entrySet().removeIf(entry -> tick - entry.getValue() > 200L);
                    Stamina paraglider = Stamina.get(player);
                    if (paraglider != null && paraglider.maxStamina() > 0) {
                        int refund = CompatTuning.staminaPillagerMaxRefund();
                        if (refund > 0 && giveConfiguredParagliderStamina(player, refund)) {
                            LOGGER.info("Refunded Paraglider stamina via stamina pillager: player={}, target={}, refund={}", player.m_36316_().getName(), mob.m_6095_().m_147048_(), refund);
                        }
                    }
                }
            }
            // Adrenaline Fiend handling runs whether or not the pillager refund happened.
            handleAdrenalineFiendKill(player, playerPatch);
            return;
        }

        handleAdrenalineFiendKill(player, playerPatch);
    }

    /**
     * Acts only when the kill triggered Adrenaline Fiend and Paraglider stamina is below max. It
     * opens a 30-tick active window and a 200-tick recovery window, both counted in player ticks.
     * It also stores the current stamina as the baseline that a later drop is measured against.
     */
    private void handleAdrenalineFiendKill(ServerPlayer player, PlayerPatch<?> patch) {
        if (patch == null || !hasSkillEquipped(patch.getSkillCapability(), "epicfight:adrenaline_fiend") || !didAdrenalineFiendTrigger(player, patch)) {
            return;
        }

        Stamina stamina = Stamina.get(player);
        Movement movement = Movement.get(player);
        if (stamina == null || stamina.stamina() >= stamina.maxStamina()) {
            return;
        }
        if (movement != null) {
            // Paraglider's recovery delay is raised to at least regenDelayTicks, never lowered.
            movement.setRecoveryDelay(Math.max(movement.recoveryDelay(), CompatTuning.regenDelayTicks()));
            if (movement instanceof ServerPlayerMovement serverMovement) {
                serverMovement.markMovementChanged();
            }
        }
        // Both deadlines use the player tick count, which the bridge and the recovery checks
        // compare against.
        ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.put(player.m_20148_(), player.f_19797_ + 30L);
        ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.put(player.m_20148_(), player.f_19797_ + 200L);
        ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.put(player.m_20148_(), stamina.stamina());
    }

    private void applyAdrenalineFiendActionWindow(ServerPlayer player, PlayerPatch<?> patch, ActionEvent<?> event) {
        if (patch == null || !hasSkillEquipped(patch.getSkillCapability(), "epicfight:adrenaline_fiend")) {
            ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.remove(player.m_20148_());
            return;
        }

        Long activeUntil = ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.get(player.m_20148_());
        if (activeUntil == null) {
            return;
        }
        if (activeUntil <= player.f_19797_) {
            ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.remove(player.m_20148_());
            return;
        }
        event.resetActionTick(false);
    }

    /**
     * Eager path: charges at cast time. The pending entry is a backup that
     * processPendingCastFallback settles on a later tick when no consume event or eager charge was
     * recorded; basic attack and parrying casts drop it and are left to the consume handler.
     */
    private void onSkillCast(SkillCastEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = getBattleModeServerPlayer(playerPatch);
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null || !event.isExecutable()) {
            return;
        }

        SkillContainer container = event.getSkillContainer();
        if (container == null || container.getSkill() == null) {
            return;
        }

        ResourceLocation skillId = container.getSkill().getRegistryName();
        if (skillId.toString().equals("epicfight:parrying")) {
            PENDING_SKILL_CAST.remove(player.m_20148_());
            return;
        }
        if (skillId == null) {
            return;
        }
        DebugTrace.event("SKILL_CAST player=" + player.m_36316_().getName()
                + " skill=" + skillId
                + " executable=" + event.isExecutable()
                + " main=" + itemId(player.m_21205_())
                + " off=" + itemId(player.m_21206_()));
        // Recorded before the checks below, so a zero-cost or failed charge still leaves the entry
        // for the fallback.
        PENDING_SKILL_CAST.put(player.m_20148_(), new PendingSkillCast(skillId, player.m_9236_().m_46467_()));

        if (skillId.toString().equals("epicfight:parrying")) {
            PENDING_SKILL_CAST.remove(player.m_20148_());
            return;
        }

        if ("epicfight:basic_attack".equals(skillId.toString())) {
            if (hasSkillEquipped(playerPatch.getSkillCapability(), "wom:dopamine")) {
                PENDING_SKILL_CAST.remove(player.m_20148_());
                return;
            }
            PENDING_SKILL_CAST.remove(player.m_20148_());
            return;
        }

        long nowTick = player.m_9236_().m_46467_();
        String tickKey = keyedSkillTick(player.m_20148_(), skillId, nowTick);
        if (Objects.equals(CHARGED_SKILL_TICKS.get(tickKey), nowTick)) {
            return;
        }

        // Nightfall arts are refused outright when Paraglider stamina is empty, before any cost is
        // computed.
        if (CompatTuning.isNightfallArtsSkill(skillId) && shouldBlockNightfallArts(player)) {
            DebugTrace.stamina("SKILL_CAST_FAIL player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " reason=nightfall_arts_depleted");
            PENDING_SKILL_CAST.remove(player.m_20148_());
            safeCancel(() -> event.setCanceled(true), "SKILL_CAST_EVENT");
            return;
        }

        int cost = computeRedirectedSkillCost(playerPatch, skillId);
        DebugTrace.event("SKILL_CAST_COST player=" + player.m_36316_().getName()
                + " skill=" + skillId
                + " jumpSkill=" + CompatTuning.isJumpAttackSkill(skillId)
                + " dodgeSkill=" + CompatTuning.isDodgeSkill(skillId)
                + " passiveSkill=" + CompatTuning.isPassiveSkill(skillId)
                + " guardParrySkill=" + CompatTuning.isGuardParrySkill(skillId)
                + " nightfallArts=" + CompatTuning.isNightfallArtsSkill(skillId)
                + " cost=" + cost);
        if (cost <= 0) {
            return;
        }
        // On failure the cast is canceled, but the pending entry stays, so
        // processPendingCastFallback tries the charge again on a later tick unless a consume event
        // for this skill and tick was recorded.
        if (!consumeParagliderStamina(player, cost)) {
            DebugTrace.stamina("SKILL_CAST_FAIL player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " cost=" + cost);
            safeCancel(() -> event.setCanceled(true), "SKILL_CAST_EVENT");
            return;
        }
        // Success removes the pending entry and writes both keys, so onSkillConsume in the same
        // tick zeroes Epic Fight's amount without charging and the fallback has nothing left to
        // do.
        PENDING_SKILL_CAST.remove(player.m_20148_());
        CONSUMED_SKILL_EVENT_TICKS.put(tickKey, nowTick);
        CHARGED_SKILL_TICKS.put(tickKey, nowTick);
        LOGGER.info("Charged Paraglider stamina via cast eager path: player={}, skill={}, cost={}", player.m_36316_().getName(), skillId, cost);
    }

    /**
     * Replaces Epic Fight's resource cost for a skill with a Paraglider charge. The consume key is
     * written first and unconditionally; that is what tells processPendingCastFallback the cast
     * was handled here.
     */
    private void onSkillConsume(SkillConsumeEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = getBattleModeServerPlayer(playerPatch);
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (player == null) {
            return;
        }

        ResourceLocation skillId = event.getSkill().getRegistryName();
        if (skillId == null) {
            return;
        }
        long nowTick = player.m_9236_().m_46467_();
        String tickKey = keyedSkillTick(player.m_20148_(), skillId, nowTick);
        CONSUMED_SKILL_EVENT_TICKS.put(tickKey, nowTick);

        if (Objects.equals(CHARGED_SKILL_TICKS.get(tickKey), nowTick)) {
            event.setAmount(0.0F);
            return;
        }

        // Pricing: basic attacks use the weapon-based basic cost, Nightfall arts a flat cost,
        // jump-attack skills the held weapons' jump cost, and all other skills computeSkillCost.
        boolean isBasic = "epicfight:basic_attack".equals(skillId.toString());
        boolean nightfallArts = CompatTuning.isNightfallArtsSkill(skillId);
        int cost;
        if (isBasic) {
            // With wom:dopamine equipped, basic attacks cost nothing here, just as onSkillCast
            // drops their pending entry.
            if (hasSkillEquipped(playerPatch.getSkillCapability(), "wom:dopamine")) {
                event.setAmount(0.0F);
                return;
            }
            // A Paraglider charge in the last three ticks, such as from onActionServer or
            // onStaminaConsume, turns this consume into a zero-cost duplicate.
            if (wasChargedRecently(player, nowTick, 3L)) {
                DebugTrace.event("SKILL_CONSUME player=" + player.m_36316_().getName()
                        + " skill=epicfight:basic_attack dedupe=recent_charge");
                event.setAmount(0.0F);
                return;
            }
            boolean airborne = isAirborneAttack(player);
            cost = computeBasicAttackCost(player, airborne);
            DebugTrace.event("SKILL_CONSUME player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " path=basic_attack airborne=" + airborne
                    + " main=" + itemId(player.m_21205_())
                    + " off=" + itemId(player.m_21206_())
                    + " cost=" + cost);
        } else if (nightfallArts) {
            cost = CompatTuning.nightfallArtsSkillCost();
            DebugTrace.event("SKILL_CONSUME player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " path=nightfall_arts"
                    + " cost=" + cost);
        } else if (CompatTuning.isJumpAttackSkill(skillId)) {
            cost = computeJumpAttackCost(player);
            DebugTrace.event("SKILL_CONSUME player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " path=jump_skill"
                    + " cost=" + cost);
        } else {
            cost = computeSkillCost(skillId);
            DebugTrace.event("SKILL_CONSUME player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " path=innate/default"
                    + " cost=" + cost);
        }
        // The Nightfall checks run after pricing but before any stamina is taken.
        if (isBasic && shouldBlockNightfallEmptyAttack(player)) {
            DebugTrace.stamina("SKILL_CONSUME_FAIL player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " reason=nightfall_empty");
            safeCancel(() -> event.setCanceled(true), "SKILL_CONSUME_EVENT");
            return;
        }
        if (nightfallArts && shouldBlockNightfallArts(player)) {
            DebugTrace.stamina("SKILL_CONSUME_FAIL player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " reason=nightfall_arts_depleted");
            safeCancel(() -> event.setCanceled(true), "SKILL_CONSUME_EVENT");
            return;
        }
        // Applied on every pricing path here; computeRedirectedSkillCost applies the same modifier
        // on the cast paths.
        cost = applyLunaticVivacityCostModifier(playerPatch, cost);

        boolean ok = true;
        // Basic attacks never fail for lack of stamina and drain what is left; other skills need
        // the full amount or are canceled.
        if (isBasic) {
            consumeParagliderStaminaPermissive(player, cost);
        } else {
            ok = consumeParagliderStamina(player, cost);
        }
        if (!ok) {
            DebugTrace.stamina("SKILL_CONSUME_FAIL player=" + player.m_36316_().getName()
                    + " skill=" + skillId
                    + " cost=" + cost);
            safeCancel(() -> event.setCanceled(true), "SKILL_CONSUME_EVENT");
            return;
        }

        // The charge mark makes the eager cast path and the mover fallback skip this skill at this
        // tick.
        CHARGED_SKILL_TICKS.put(tickKey, nowTick);
        event.setAmount(0.0F);
        // The perfect-parry refund is attempted only after a successful charge.
        tryRefundPerfectParry(player, playerPatch, skillId);
        LOGGER.info("Charged Paraglider stamina for skill: player={}, skill={}, cost={}, resource={}", player.m_36316_().getName(), skillId, cost, event.getResourceType());
    }

    /**
     * Settles a cast from an earlier tick. A consume key at the cast's tick means it was handled,
     * and the key is removed while being checked; otherwise the cost is charged now and marked at
     * the current tick, not the cast tick.
     */
    private void processPendingCastFallback(ServerPlayer player) {
        PendingSkillCast pending = PENDING_SKILL_CAST.get(player.m_20148_());
        if (pending == null) {
            return;
        }
        long nowTick = player.m_9236_().m_46467_();
        if (nowTick <= pending.tick()) {
            return;
        }

        PENDING_SKILL_CAST.remove(player.m_20148_());
        String consumedKey = keyedSkillTick(player.m_20148_(), pending.skillId(), pending.tick());
        if (CONSUMED_SKILL_EVENT_TICKS.remove(consumedKey) != null) {
            return;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        int cost = computeRedirectedSkillCost(patch, pending.skillId());
        // A failed charge here is not retried: the pending entry is already gone and nothing is
        // canceled.
        if (cost <= 0 || !consumeParagliderStamina(player, cost)) {
            return;
        }
        CHARGED_SKILL_TICKS.put(keyedSkillTick(player.m_20148_(), pending.skillId(), nowTick), nowTick);
        LOGGER.info("Charged Paraglider stamina via cast fallback: player={}, skill={}, cost={}", player.m_36316_().getName(), pending.skillId(), cost);
    }

    /**
     * Charges Phantom Ascent and Spider Techniques once per activation, when their active state
     * switches from false to true.
     */
    private void processMoverSkillFallbacks(ServerPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null) {
            return;
        }

        SkillContainer phantomAscent = findSkillContainer(patch.getSkillCapability(), "epicfight:phantom_ascent");
        boolean phantomActive = isPhantomAscentActive(phantomAscent);
        // A failed charge suppresses the skill and records it as inactive, so if it shows as
        // active again next tick another charge is tried.
        if (phantomActive && !PHANTOM_ASCENT_ACTIVE.getOrDefault(player.m_20148_(), false)) {
            if (!chargeConfiguredSkill(player, ResourceLocation.m_135820_("epicfight:phantom_ascent"))) {
                suppressPhantomAscent(player, phantomAscent);
                phantomActive = false;
            }
        }
        PHANTOM_ASCENT_ACTIVE.put(player.m_20148_(), phantomActive);

        SkillContainer spiderTechniques = findSkillContainer(patch.getSkillCapability(), "wom:spider_techniques");
        boolean spiderActive = isSpiderTechniquesActive(spiderTechniques);
        if (spiderActive && !SPIDER_TECHNIQUES_ACTIVE.getOrDefault(player.m_20148_(), false)) {
            // The result is ignored: Spider Techniques is charged when affordable but never
            // suppressed.
            chargeConfiguredSkill(player, ResourceLocation.m_135820_("wom:spider_techniques"));
        }
        SPIDER_TECHNIQUES_ACTIVE.put(player.m_20148_(), spiderActive);
    }

    /**
     * Copies Epic Fight stamina changes made by tracked skills into Paraglider stamina. The mirror
     * value is derived from Paraglider's ratio, so a gap between it and Epic Fight's actual
     * stamina is a change Epic Fight made itself; the gap is converted to Paraglider points and
     * applied, then the mirror is rewritten to close it.
     */
    private void bridgeTrackedNativeStaminaSkills(ServerPlayer player) {
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (!canTouchParagliderStamina(player)) {
            clearPlayerState(player);
            return;
        }
        // Refreshes or expires the pending Adrenaline Fiend recovery state.
        isAdrenalineFiendRecoveryPending(player);
        long nowTick = player.m_9236_().m_46467_();
        if (wasChargedThisTick(player, nowTick) || NO_STAMINA_ATTACK_LOCK_TICK.containsKey(player.m_20148_())) {
            return;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        Stamina paraglider = Stamina.get(player);
        if (patch == null || paraglider == null) {
            return;
        }
        // Poise delay clearing runs before the gating below, so it still applies when the bridge
        // then returns early.
        clearBkPoiseDelayForAdrenalineRecovery(player, patch);

        CapabilitySkill skillCapability = patch.getSkillCapability();
        boolean trackedNativeSkillEquipped = hasAnyTrackedNativeStaminaSkill(skillCapability);

        // With Adrenaline Fiend equipped, the bridge runs only in three cases: while its
        // TICK_RECORD is within 30 player ticks, while wom:dopamine_bridge_disabled is
        // equipped, or while a recovery window is pending. Otherwise it stops here, even though
        // the skill is in the tracked set.
        if (hasSkillEquipped(skillCapability, "epicfight:adrenaline_fiend")) {
            SkillContainer adrenalineFiend = findSkillContainer(skillCapability, "epicfight:adrenaline_fiend");
            Integer tickRecord = adrenalineFiend != null && adrenalineFiend.hasSkill()
                    ? adrenalineFiend.getDataManager().getDataValue(SkillDataKeys.TICK_RECORD.get())
                    : null;
            boolean adrenalineRecentlyRefreshed = tickRecord != null && tickRecord + 30 > player.f_19797_;
            if (adrenalineRecentlyRefreshed || hasSkillEquipped(skillCapability, "wom:dopamine_bridge_disabled") || isAdrenalineFiendRecoveryPending(player)) {
                trackedNativeSkillEquipped = true;
            } else {
                return;
            }
        }
        // Second gate for Adrenaline Fiend: an expired kill window is removed here, and without an
        // open kill window the bridge needs wom:dopamine_bridge_disabled or a pending recovery to
        // continue.
        if (hasSkillEquipped(skillCapability, "epicfight:adrenaline_fiend")) {
            Long adrenalineActiveUntil = ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.get(player.m_20148_());
            // While the kill window is still open the bridge runs without the extra checks.
            if (adrenalineActiveUntil == null || adrenalineActiveUntil <= player.f_19797_) {
                if (adrenalineActiveUntil != null) {
                    ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.remove(player.m_20148_());
                }
                if (!hasSkillEquipped(skillCapability, "wom:dopamine_bridge_disabled") && !isAdrenalineFiendRecoveryPending(player)) {
                    return;
                }
            }
        }

        if (!trackedNativeSkillEquipped) {
            return;
        }
        float epicMax = patch.getMaxStamina();
        int paraMax = paraglider.maxStamina();
        if (epicMax <= 0.0F || paraMax <= 0) {
            return;
        }

        // Example with an Epic Fight max of 15 and Paraglider at 500 of 1000: the mirror is 7.5,
        // so Epic Fight stamina at 9 gives an epicDelta of 1.5.
        float targetEpicStamina = Math.max(0.0F, Math.min(epicMax, patch.getStamina()));
        float currentMirroredEpicStamina = mirroredEpicStamina(patch, paraglider);
        float epicDelta = targetEpicStamina - currentMirroredEpicStamina;
        // Gaps under 0.01 count as no change and leave both values as they are.
        if (Math.abs(epicDelta) < 0.01F) {
            return;
        }
        // Only the three skills in hasParcoolSprintBridgeConflictSkill make the bridge consult
        // isParcoolFastRunActive, and only for gains.
        if (epicDelta > 0.0F && hasParcoolSprintBridgeConflictSkill(skillCapability) && isParcoolFastRunActive(player)) {
            syncEpicFightStaminaMirror(player, paraglider);
            DebugTrace.stamina("NATIVE_SKILL_BRIDGE_SKIP player=" + player.m_36316_().getName()
                    + " reason=parcool_fast_run_conflict"
                    + " epicDelta=" + epicDelta
                    + " para=" + paraglider.stamina() + "/" + paraMax);
            return;
        }

        int beforePara = paraglider.stamina();
        // Scales by the ratio of maxima: 1.5 / 15 × 1000 = 100 Paraglider points. A gap too small
        // to round to a whole point still moves stamina one point in its direction.
        int paraDelta = Math.round(epicDelta / epicMax * paraMax);
        if (paraDelta == 0) {
            paraDelta = epicDelta > 0.0F ? 1 : -1;
        }
        // Clamped to 0..paraMax; when clamping leaves stamina unchanged, only the mirror is
        // rewritten.
        int afterPara = Math.max(0, Math.min(paraMax, beforePara + paraDelta));
        if (afterPara == beforePara) {
            syncEpicFightStaminaMirror(player, paraglider);
            return;
        }

        paraglider.setStamina(afterPara);
        // Re-checked right after the write: a drop below the recovery baseline cancels a pending
        // Adrenaline Fiend recovery, while a rise becomes the new baseline.
        isAdrenalineFiendRecoveryPending(player);
        if (afterPara != beforePara) {
            Movement movement = Movement.get(player);
            if (movement instanceof ServerPlayerMovement serverMovement) {
                serverMovement.setRecoveryDelay(Math.max(serverMovement.recoveryDelay(), CompatTuning.regenDelayTicks()));
                serverMovement.markMovementChanged();
            } else if (movement != null) {
                movement.setRecoveryDelay(Math.max(movement.recoveryDelay(), CompatTuning.regenDelayTicks()));
            }
        }
        // Rewriting the mirror makes Epic Fight stamina match the new Paraglider ratio, so the
        // next pass measures only fresh Epic Fight changes.
        syncEpicFightStaminaMirror(player, paraglider);
        DebugTrace.stamina("NATIVE_SKILL_BRIDGE player=" + player.m_36316_().getName()
                + " epicDelta=" + epicDelta
                + " paraDelta=" + (afterPara - beforePara)
                + " before=" + beforePara + "/" + paraMax
                + " after=" + afterPara + "/" + paraMax);
    }

    /**
     * Each tick, Phantom Ascent is blocked while its configured cost is unaffordable. Once stamina
     * returns, it stays blocked until the player is on the ground.
     */
    private void enforcePhantomAscentBudget(ServerPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null) {
            return;
        }

        SkillContainer phantomAscent = findSkillContainer(patch.getSkillCapability(), "epicfight:phantom_ascent");
        if (phantomAscent == null || !phantomAscent.hasSkill()) {
            PHANTOM_ASCENT_BLOCKED.remove(player.m_20148_());
            return;
        }

        // Uses the plain configured cost, without the Lunatic Vivacity modifier.
        int cost = computeSkillCost(ResourceLocation.m_135820_("epicfight:phantom_ascent"));
        if (cost <= 0) {
            PHANTOM_ASCENT_BLOCKED.remove(player.m_20148_());
            return;
        }

        // Affordability comes from a trial take; no stamina is spent here.
        boolean canAfford = canAffordParagliderStamina(player, cost);
        boolean blocked = PHANTOM_ASCENT_BLOCKED.getOrDefault(player.m_20148_(), false);
        if (!canAfford) {
            setPhantomAscentBlocked(phantomAscent, true);
            PHANTOM_ASCENT_BLOCKED.put(player.m_20148_(), true);
            return;
        }

        if (blocked && player.m_20096_()) {
            setPhantomAscentBlocked(phantomAscent, false);
            PHANTOM_ASCENT_BLOCKED.remove(player.m_20148_());
        }
    }

    /**
     * Returns true when the skill was already charged this tick or costs nothing, false only when
     * the strict consume fails. Prices through computeSkillCost, so no Lunatic Vivacity modifier
     * applies.
     */
    private boolean chargeConfiguredSkill(ServerPlayer player, ResourceLocation skillId) {
        if (skillId == null) {
            return false;
        }

        long nowTick = player.m_9236_().m_46467_();
        String tickKey = keyedSkillTick(player.m_20148_(), skillId, nowTick);
        if (Objects.equals(CHARGED_SKILL_TICKS.get(tickKey), nowTick)) {
            return true;
        }

        int cost = computeSkillCost(skillId);
        if (cost <= 0) {
            return true;
        }

        if (!consumeParagliderStamina(player, cost)) {
            return false;
        }

        CHARGED_SKILL_TICKS.put(tickKey, nowTick);
        LOGGER.info("Charged Paraglider stamina via mover fallback: player={}, skill={}, cost={}", player.m_36316_().getName(), skillId, cost);
        return true;
    }

    /**
     * Besides blocking the skill, clamps the vertical velocity to at most zero and keeps the
     * horizontal velocity.
     */
    private static void suppressPhantomAscent(ServerPlayer player, SkillContainer container) {
        if (container == null || !container.hasSkill()) {
            return;
        }

        setPhantomAscentBlocked(container, true);
        player.m_20334_(player.m_20184_().f_82479_, Math.min(0.0D, player.m_20184_().f_82480_), player.m_20184_().f_82481_);
    }

    /**
     * Both states clear PROTECT_NEXT_FALL, which isPhantomAscentActive reads as the active flag,
     * so blocking also ends the activation that processMoverSkillFallbacks sees.
     */
    private static void setPhantomAscentBlocked(SkillContainer container, boolean blocked) {
        SkillDataKey<Boolean> protectNextFall = SkillDataKeys.PROTECT_NEXT_FALL.get();
        SkillDataKey<Integer> jumpCount = SkillDataKeys.JUMP_COUNT.get();
        if (blocked) {
            container.getDataManager().setDataSync(protectNextFall, false);
            container.getDataManager().setDataSync(jumpCount, Integer.MAX_VALUE / 4);
            return;
        }

        container.getDataManager().setDataSync(protectNextFall, false);
        container.getDataManager().setDataSync(jumpCount, 0);
    }

    /**
     * Linear scan of the equipped containers: the first whose skill registry id string equals the
     * given id wins, and a null capability gives null.
     */
    private static SkillContainer findSkillContainer(CapabilitySkill capability, String registryName) {
        if (capability == null) {
            return null;
        }
        return capability.listSkillContainers()
                .filter(SkillContainer::hasSkill)
                .filter(container -> {
                    ResourceLocation id = container.getSkill().getRegistryName();
                    return id != null && registryName.equals(id.toString());
                })
                .findFirst()
                .orElse(null);
    }

    /**
     * A refund is paid only when the skill's last-active value is exactly 0. That value is then
     * set to the player's tick count, so the same parry cannot pay twice.
     */
    private static void tryRefundPerfectParry(ServerPlayer player, PlayerPatch<?> patch, ResourceLocation skillId) {
        if (!usesPerfectParryRefund(skillId)) {
            return;
        }

        // The container is found by the same id the consume event carried.
        SkillContainer parrying = findSkillContainer(patch.getSkillCapability(), skillId.toString());
        if (parrying == null || !parrying.hasSkill()) {
            return;
        }

        Integer lastActive = getPerfectParryLastActive(parrying, skillId);
        if (lastActive == null || lastActive != 0) {
            return;
        }

        setPerfectParryLastActive(parrying, skillId, player.f_19797_);
        int refund = CompatTuning.parryingPerfectRefund();
        if (refund > 0 && giveConfiguredParagliderStamina(player, refund)) {
            LOGGER.info("Refunded Paraglider stamina via perfect parry: player={}, skill={}, refund={}", player.m_36316_().getName(), skillId, refund);
        }
    }

    private static boolean usesPerfectParryRefund(ResourceLocation skillId) {
        if (skillId == null) {
            return false;
        }
        String id = skillId.toString();
        return "epicfight:parrying".equals(id)
                || "efn:efn_parry".equals(id)
                || "efn:murasama_parry".equals(id);
    }

    /**
     * Nightfall parry skills keep this value under a key reflected from their own class; other
     * parry skills use Epic Fight's LAST_ACTIVE.
     */
    private static Integer getPerfectParryLastActive(SkillContainer container, ResourceLocation skillId) {
        if (container == null || skillId == null) {
            return null;
        }
        if (isNightfallPerfectParrySkill(skillId)) {
            return getExternalIntegerSkillData(container, "com.hm.efn.gameasset.EFNSKillDataKeys", "EFN_LAST_ACTIVE");
        }
        return container.getDataManager().getDataValue(SkillDataKeys.LAST_ACTIVE.get());
    }

    private static void setPerfectParryLastActive(SkillContainer container, ResourceLocation skillId, int tick) {
        if (container == null || skillId == null) {
            return;
        }
        if (isNightfallPerfectParrySkill(skillId)) {
            // The Nightfall key is written with setData, as in the Epic Fight branch, rather than
            // the setDataSync used by setExternalIntegerSkillData.
            setExternalIntegerSkillDataRaw(container, "com.hm.efn.gameasset.EFNSKillDataKeys", "EFN_LAST_ACTIVE", tick);
            return;
        }
        container.getDataManager().setData(SkillDataKeys.LAST_ACTIVE.get(), tick);
    }

    private static boolean isNightfallPerfectParrySkill(ResourceLocation skillId) {
        if (skillId == null) {
            return false;
        }
        String id = skillId.toString();
        return "efn:efn_parry".equals(id) || "efn:murasama_parry".equals(id);
    }

    /**
     * True when any equipped skill id is in TRACKED_NATIVE_STAMINA_SKILLS; skills without a
     * registry id are skipped.
     */
    private static boolean hasAnyTrackedNativeStaminaSkill(CapabilitySkill capability) {
        if (capability == null) {
            return false;
        }
        return capability.listSkillContainers()
                .filter(SkillContainer::hasSkill)
                .map(container -> container.getSkill().getRegistryName())
                .filter(Objects::nonNull)
                .map(ResourceLocation::toString)
                .anyMatch(TRACKED_NATIVE_STAMINA_SKILLS::contains);
    }

    private static boolean hasParcoolSprintBridgeConflictSkill(CapabilitySkill capability) {
        return hasSkillEquipped(capability, "wom:all_eyes_on_you")
                || hasSkillEquipped(capability, "wom:all_eyes_on_me")
                || hasSkillEquipped(capability, "wom:lunatic_vivacity");
    }

    private static boolean isParcoolFastRunActive(ServerPlayer player) {
        // ParCool fast-run detection is disabled.
        return false;
    }

    private static boolean isParcoolFastRunAction(Object action) {
        if (action == null) {
            return false;
        }
        try {
            Boolean doing = (Boolean) action.getClass().getMethod("isDoing").invoke(action);
            if (!Boolean.TRUE.equals(doing)) {
                return false;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
        return action.getClass().getName().endsWith(".FastRun")
                || "FastRun".equals(action.getClass().getSimpleName());
    }

    private static boolean hasSkillEquipped(CapabilitySkill capability, String skillId) {
        return findSkillContainer(capability, skillId) != null;
    }

    /**
     * PROTECT_NEXT_FALL set to true is read as Phantom Ascent being active; null counts as
     * inactive.
     */
    private static boolean isPhantomAscentActive(SkillContainer container) {
        if (container == null || !container.hasSkill()) {
            return false;
        }
        Boolean flying = container.getDataManager().getDataValue(SkillDataKeys.PROTECT_NEXT_FALL.get());
        return Boolean.TRUE.equals(flying);
    }

    /**
     * Active while WALL_GLIDE is true or WALL_RUNNING is above -2; a key that cannot be resolved
     * counts as not set.
     */
    private static boolean isSpiderTechniquesActive(SkillContainer container) {
        if (container == null || !container.hasSkill()) {
            return false;
        }

        Boolean wallGlide = getExternalBooleanSkillData(container, "reascer.wom.skill.WOMSkillDataKeys", "WALL_GLIDE");
        Integer wallRunning = getExternalIntegerSkillData(container, "reascer.wom.skill.WOMSkillDataKeys", "WALL_RUNNING");
        return Boolean.TRUE.equals(wallGlide)
                || (wallRunning != null && wallRunning > -2);
    }

    /**
     * A missing key or a value of another type reads as null.
     */
    private static Boolean getExternalBooleanSkillData(SkillContainer container, String fieldOwnerClass, String fieldName) {
        Object value = getExternalSkillData(container, fieldOwnerClass, fieldName);
        return value instanceof Boolean booleanValue ? booleanValue : null;
    }

    /**
     * A missing key or a non-Integer value reads as null.
     */
    private static Integer getExternalIntegerSkillData(SkillContainer container, String fieldOwnerClass, String fieldName) {
        Object value = getExternalSkillData(container, fieldOwnerClass, fieldName);
        return value instanceof Integer integerValue ? integerValue : null;
    }

    /**
     * Does nothing when the key cannot be resolved; writes through setDataSync.
     */
    private static void setExternalIntegerSkillData(SkillContainer container, String fieldOwnerClass, String fieldName, int value) {
        Object keyValue = getExternalSkillDataKey(fieldOwnerClass, fieldName);
        if (keyValue instanceof SkillDataKey<?> key) {
            @SuppressWarnings("unchecked")
            SkillDataKey<Integer> intKey = (SkillDataKey<Integer>) key;
            container.getDataManager().setDataSync(intKey, value);
        }
    }

    private static void setExternalIntegerSkillDataRaw(SkillContainer container, String fieldOwnerClass, String fieldName, int value) {
        Object keyValue = getExternalSkillDataKey(fieldOwnerClass, fieldName);
        if (keyValue instanceof SkillDataKey<?> key) {
            @SuppressWarnings("unchecked")
            SkillDataKey<Integer> intKey = (SkillDataKey<Integer>) key;
            container.getDataManager().setData(intKey, value);
        }
    }

    /**
     * Returns null when the owning class or the field cannot be found.
     */
    private static Object getExternalSkillData(SkillContainer container, String fieldOwnerClass, String fieldName) {
        Object keyValue = getExternalSkillDataKey(fieldOwnerClass, fieldName);
        if (keyValue instanceof SkillDataKey<?> key) {
            return container.getDataManager().getDataValue(key);
        }
        return null;
    }

    /**
     * Resolves a static RegistryObject field by class and field name through reflection on every
     * call, with no caching; any other field value gives null. The classes named by callers are
     * not imported and are reached only by name.
     */
    private static Object getExternalSkillDataKey(String fieldOwnerClass, String fieldName) {
        try {
            Object value = Class.forName(fieldOwnerClass).getField(fieldName).get(null);
            if (!(value instanceof RegistryObject<?> holder)) {
                return null;
            }
            return holder.get();
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * When the expected animation falls back to the source animation itself, the comparison
     * succeeds for any non-null animation.
     */
    private static boolean isDopamineTriggerAnimation(DealDamageEvent.Hurt event, PlayerPatch<?> patch) {
        Object sourceAnimation = event.getDamageSource().getAnimation();
        if (sourceAnimation == null) {
            return false;
        }
        return sourceAnimation.equals(getExpectedDopamineAnimation(event, patch));
    }

    /**
     * Order: a listed special animation equal to the current one; else the second-to-last entry of
     * the main-hand item's auto-attack motion list, reached by reflection, so index 2 of four
     * motions; else the source animation.
     */
    private static Object getExpectedDopamineAnimation(DealDamageEvent.Hurt event, PlayerPatch<?> patch) {
        Object originalAnimation = event.getDamageSource().getAnimation();
        Object specialAnimation = dopamineSpecialAnimationOverride(originalAnimation);
        if (specialAnimation != null) {
            return specialAnimation;
        }
        if (patch instanceof ServerPlayerPatch serverPlayerPatch) {
            try {
                var itemCapability = serverPlayerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
                var motions = (List<?>) itemCapability.getClass().getMethod("getAutoAttackMotion", PlayerPatch.class).invoke(itemCapability, patch);
                return motions != null && motions.size() >= 2 ? motions.get(motions.size() - 2) : originalAnimation;
            } catch (ReflectiveOperationException ignored) {
                return originalAnimation;
            }
        }
        return originalAnimation;
    }

    /**
     * Each call resolves the six listed static fields by name again; unresolved ones are skipped.
     */
    private static Object dopamineSpecialAnimationOverride(Object currentAnimation) {
        for (String[] candidate : new String[][]{
                {"reascer.wom.gameasset.animations.weapons.AnimsMoonless", "MOONLESS_BYPASS"},
                {"reascer.wom.gameasset.animations.weapons.AnimsMoonless", "MOONLESS_REVERSED_BYPASS"},
                {"reascer.wom.gameasset.animations.weapons.AnimsHerrscher", "GESETZ_KRUMMEN"},
                {"reascer.wom.gameasset.animations.weapons.AnimsNapoleon", "NAPOLEON_AUSTERLITZ"},
                {"reascer.wom.gameasset.animations.weapons.AnimsEnderblaster", "ENDERBLASTER_TWOHAND_PISTOLERO"},
                {"reascer.wom.gameasset.animations.weapons.AnimsEnderblaster", "ENDERBLASTER_ONEHAND_SHOOT_DASH"}
        }) {
            Object special = getExternalStaticField(candidate[0], candidate[1]);
            if (special != null && currentAnimation.equals(special)) {
                return special;
            }
        }
        return null;
    }

    private static Object getExternalStaticField(String fieldOwnerClass, String fieldName) {
        try {
            return Class.forName(fieldOwnerClass).getField(fieldName).get(null);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Key format is the UUID, then the skill id, then the tick, joined by '|'. The UUID-plus-'|'
     * prefix lets clearPlayerState remove every key of one player.
     */
    private static String keyedSkillTick(UUID uuid, ResourceLocation skillId, long tick) {
        return uuid + "|" + skillId + "|" + tick;
    }

    /**
     * Returns the patch's original only when it is a ServerPlayer; there is no battle-mode check
     * here.
     */
    private static ServerPlayer getBattleModeServerPlayer(PlayerPatch<?> patch) {
        if (patch == null) {
            return null;
        }
        if (patch.getOriginal() instanceof ServerPlayer player) {
            return player;
        }
        return null;
    }

    /**
     * Acts on a mark two to twenty level ticks old: one tick or less is left to onStaminaConsume,
     * over twenty is dropped as stale. Example: marked at 100, it waits at tick 101 and at 102
     * charges unless a charge happened at tick 94 or later, or this mark was charged already.
     */
    private void processPendingBasicAttackFallback(ServerPlayer player, Long markedTick) {
        if (markedTick == null) {
            return;
        }

        long nowTick = player.m_9236_().m_46467_();
        long delta = nowTick - markedTick;
        if (delta <= 1L) {
            return;
        }
        if (delta > 20L) {
            BASIC_ATTACK_REDIRECT_TICK.remove(player.m_20148_());
            DebugTrace.event("BASIC_FALLBACK player=" + player.m_36316_().getName() + " skipped=stale delta=" + delta);
            return;
        }

        // The mark is removed before the dedupe checks, so each mark gets at most one fallback
        // attempt.
        BASIC_ATTACK_REDIRECT_TICK.remove(player.m_20148_());
        if (wasChargedRecently(player, nowTick, 8L)) {
            DebugTrace.event("BASIC_FALLBACK player=" + player.m_36316_().getName() + " skipped=already_charged_recently");
            return;
        }
        if (Objects.equals(BASIC_ATTACK_CHARGED_TICK.get(player.m_20148_()), markedTick)) {
            DebugTrace.event("BASIC_FALLBACK player=" + player.m_36316_().getName() + " skipped=already_charged");
            return;
        }

        boolean airborne = isAirborneAttack(player);
        int cost = computeBasicAttackCost(player, airborne);
        DebugTrace.event("BASIC_FALLBACK player=" + player.m_36316_().getName()
                + " markedTick=" + markedTick
                + " now=" + nowTick
                + " airborne=" + airborne
                + " main=" + itemId(player.m_21205_())
                + " off=" + itemId(player.m_21206_())
                + " cost=" + cost);
        if (cost <= 0) {
            return;
        }
        consumeParagliderStaminaPermissive(player, cost);
        BASIC_ATTACK_CHARGED_TICK.put(player.m_20148_(), markedTick);
        LOGGER.info("Charged Paraglider stamina via basic attack fallback: player={}, cost={}", player.m_36316_().getName(), cost);
    }

    /**
     * The main hand is checked before the off hand, and within one hand an item entry wins over a
     * weapon category entry.
     */
    private static int computeBasicAttackCost(ServerPlayer player, boolean airborne) {
        if (airborne) {
            return computeJumpAttackCost(player);
        }
        if (isNightfallYamatoAngelDashAttack(player)) {
            return CompatTuning.yamatoAngelDashCost();
        }

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        Integer mainHandCost = configuredBasicAttackCost(mainHand);
        if (mainHandCost != null) {
            return mainHandCost;
        }
        Integer offHandCost = configuredBasicAttackCost(offHand);
        if (offHandCost != null) {
            return offHandCost;
        }
        return CompatTuning.basicAttackCost();
    }

    /**
     * Only weapon categories are consulted, not item entries; the main hand wins over the off
     * hand.
     */
    private static int computeJumpAttackCost(Player player) {
        if (player == null) {
            return CompatTuning.jumpAttackCost();
        }

        Integer mainHandCost = configuredJumpAttackCost(player.m_21205_());
        if (mainHandCost != null) {
            return mainHandCost;
        }
        Integer offHandCost = configuredJumpAttackCost(player.m_21206_());
        if (offHandCost != null) {
            return offHandCost;
        }
        return CompatTuning.jumpAttackCost();
    }

    /**
     * True when efn:yamato is equipped and its ANGEL_KEY data, read by reflection, is true.
     */
    private static boolean isNightfallYamatoAngelDashAttack(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null) {
            return false;
        }
        SkillContainer yamato = findSkillContainer(patch.getSkillCapability(), "efn:yamato");
        if (yamato == null || !yamato.hasSkill()) {
            return false;
        }
        Boolean angelKey = getExternalBooleanSkillData(yamato, "com.hm.efn.gameasset.EFNSKillDataKeys", "ANGEL_KEY");
        return Boolean.TRUE.equals(angelKey);
    }

    /**
     * Category order settles overlaps: a skill listed as both dodge and passive is priced as
     * dodge. Each category except Nightfall arts has an optional per-skill override over its
     * default.
     */
    private static int computeSkillCost(ResourceLocation skillId) {
        if (CompatTuning.isNightfallArtsSkill(skillId)) {
            return CompatTuning.nightfallArtsSkillCost();
        }
        if (CompatTuning.isGuardParrySkill(skillId)) {
            Integer perSkillCost = CompatTuning.guardParrySkillCostOverride(skillId);
            return perSkillCost != null ? perSkillCost : CompatTuning.guardParrySkillCost();
        }
        if (CompatTuning.isDodgeSkill(skillId)) {
            Integer perSkillCost = CompatTuning.dodgeSkillCostOverride(skillId);
            return perSkillCost != null ? perSkillCost : CompatTuning.dodgeSkillCost();
        }
        if (CompatTuning.isPassiveSkill(skillId)) {
            Integer perSkillCost = CompatTuning.passiveSkillCostOverride(skillId);
            return perSkillCost != null ? perSkillCost : CompatTuning.passiveSkillCost();
        }

        Integer perSkillCost = CompatTuning.innateSkillCostOverride(skillId);
        return perSkillCost != null ? perSkillCost : CompatTuning.innateSkillCost();
    }

    /**
     * Counts as airborne only when the player is not on the ground, not riding and not in water.
     */
    private static boolean isAirborneAttack(ServerPlayer player) {
        return !player.m_20096_() && !player.m_20159_() && !player.m_20069_();
    }

    /**
     * Reads ParCool's client StaminaType on every call; an enum compares by constant name, any
     * other value by its string form, both case-insensitively.
     */
    static boolean isParagliderRedirectEnabled() {
        try {
            Object mode = ParCoolConfig.Client.StaminaType.get();
            if (mode instanceof Enum<?> enumValue) {
                return "PARAGLIDER".equalsIgnoreCase(enumValue.name());
            }
            return mode != null && "PARAGLIDER".equalsIgnoreCase(String.valueOf(mode));
        } catch (Throwable ignored) {
            // Keep redirect enabled if ParCool config cannot be read in the current runtime state.
            return true;
        }
    }

    /**
     * Rescales configured amounts only while the epicfight_poise bridge is on: amount × 15 / Epic
     * Fight max, rounded up, at least 1. Example: 10 with an Epic Fight max of 30 gives 5, with a
     * max of 15 it stays 10; otherwise negative amounts become 0.
     */
    private static int translateConfiguredParagliderAmount(Player player, int configuredAmount) {
        if (configuredAmount <= 0 || player == null || !isPoiseEpgpcBridgeEnabled()) {
            return Math.max(0, configuredAmount);
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null) {
            return Math.max(0, configuredAmount);
        }

        float epicMax = patch.getMaxStamina();
        // Written as a negated comparison so a NaN max is rejected as well.
        if (!(epicMax > 0.0F)) {
            return Math.max(0, configuredAmount);
        }
        return Math.max(1, (int) Math.ceil((double) configuredAmount * BASE_EPIC_FIGHT_MAX_STAMINA / epicMax));
    }

    /**
     * The reflected method is looked up once and cached, but invoked on every call, so changes to
     * that mod's config are seen. Any lookup or invocation failure sets
     * poiseEpgpcBridgeLookupFailed, which turns the bridge off for the rest of the session.
     */
    private static boolean isPoiseEpgpcBridgeEnabled() {
        if (!ModList.get().isLoaded(POISE_MOD_ID)) {
            return false;
        }
        Method method = poiseEpgpcBridgeMethodHandle;
        if (method == null) {
            if (poiseEpgpcBridgeLookupFailed) {
                return false;
            }
            try {
                method = Class.forName(POISE_CONFIG_CLASS).getMethod(POISE_EPGPC_BRIDGE_METHOD);
                poiseEpgpcBridgeMethodHandle = method;
            } catch (Throwable throwable) {
                poiseEpgpcBridgeLookupFailed = true;
                LOGGER.warn("Failed to query optional epicfight_poise bridge config; disabling the bridge.", throwable);
                return false;
            }
        }
        try {
            Object result = method.invoke(null);
            return Boolean.TRUE.equals(result);
        } catch (Throwable throwable) {
            poiseEpgpcBridgeLookupFailed = true;
            poiseEpgpcBridgeMethodHandle = null;
            LOGGER.warn("Failed to read optional epicfight_poise bridge config; disabling the bridge.", throwable);
            return false;
        }
    }

    /**
     * A trial take, the same one consumeParagliderStamina makes before its real take, so stamina
     * does not change. Outside Paraglider mode, at zero cost or without a stamina capability
     * everything is affordable; an untouchable player can afford nothing.
     */
    private static boolean canAffordParagliderStamina(ServerPlayer player, int cost) {
        if (!isParagliderRedirectEnabled()) {
            return true;
        }
        int paragliderAmount = translateConfiguredParagliderAmount(player, cost);
        if (paragliderAmount <= 0) {
            return true;
        }
        if (!canTouchParagliderStamina(player)) {
            return false;
        }
        Stamina stamina = Stamina.get(player);
        if (stamina == null) {
            return true;
        }
        return stamina.takeStamina(paragliderAmount, true, true) >= paragliderAmount;
    }

    /**
     * Same checks for any Player, with liveness tested inline rather than through
     * canTouchParagliderStamina; a ServerPlayer argument selects the private overload above.
     */
    static boolean canAffordParagliderStamina(Player player, int cost) {
        if (!isParagliderRedirectEnabled()) {
            return true;
        }
        int paragliderAmount = translateConfiguredParagliderAmount(player, cost);
        if (paragliderAmount <= 0) {
            return true;
        }
        if (player == null || !player.m_6084_() || !(player.m_21223_() > 0.0F)) {
            return false;
        }
        Stamina stamina = Stamina.get(player);
        if (stamina == null) {
            return true;
        }
        return stamina.takeStamina(paragliderAmount, true, true) >= paragliderAmount;
    }

    /**
     * Blocks only while stamina is depleted or at zero and a block weapon is held in either hand,
     * by item or by weapon category; outside Paraglider mode or without a stamina capability it
     * never blocks.
     */
    static boolean shouldBlockNightfallEmptyAttack(Player player) {
        if (!isParagliderRedirectEnabled()) {
            return false;
        }
        if (player == null || !player.m_6084_() || !(player.m_21223_() > 0.0F) || !isEmptyAttackBlockWeaponEquipped(player)) {
            return false;
        }
        Stamina stamina = Stamina.get(player);
        return stamina != null && (stamina.isDepleted() || stamina.stamina() <= 0);
    }

    /**
     * Same emptiness test as shouldBlockNightfallEmptyAttack, without the weapon check.
     */
    static boolean shouldBlockNightfallArts(Player player) {
        if (!isParagliderRedirectEnabled()) {
            return false;
        }
        if (player == null || !player.m_6084_() || !(player.m_21223_() > 0.0F)) {
            return false;
        }
        Stamina stamina = Stamina.get(player);
        return stamina != null && (stamina.isDepleted() || stamina.stamina() <= 0);
    }

    /**
     * Looks at both entities of the damage source, trying the causing entity first and then the
     * direct one.
     */
    private static ServerPlayer getNightfallEmptyDamageBlockedAttacker(DamageSource source) {
        if (source == null) {
            return null;
        }
        Entity entity = source.m_7639_();
        // The assignment inside the condition switches entity to m_7640_() only when m_7639_() is
        // not a ServerPlayer.
        if (!(entity instanceof ServerPlayer) && !((entity = source.m_7640_()) instanceof ServerPlayer)) {
            return null;
        }
        ServerPlayer player = (ServerPlayer) entity;
        if (!shouldBlockNightfallEmptyAttack(player)) {
            return null;
        }
        return player;
    }

    private static boolean isEmptyAttackBlockWeaponEquipped(Player player) {
        return isEmptyAttackBlockWeapon(player.m_21205_()) || isEmptyAttackBlockWeapon(player.m_21206_());
    }

    /**
     * Item entries win over category entries; null means no configuration, which lets the caller
     * try the other hand or the default.
     */
    private static Integer configuredBasicAttackCost(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        if (CompatTuning.isConfiguredBasicAttackWeapon(stack.m_41720_())) {
            return CompatTuning.configuredBasicAttackWeaponCost(stack.m_41720_());
        }

        String categoryId = weaponCategoryId(stack);
        return categoryId != null && CompatTuning.isConfiguredBasicAttackWeaponCategory(categoryId)
                ? CompatTuning.configuredBasicAttackWeaponCategoryCost(categoryId)
                : null;
    }

    private static Integer configuredJumpAttackCost(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        String categoryId = weaponCategoryId(stack);
        return categoryId != null && CompatTuning.isConfiguredBasicAttackWeaponCategory(categoryId)
                ? CompatTuning.configuredJumpAttackWeaponCategoryCost(categoryId)
                : null;
    }

    private static boolean isEmptyAttackBlockWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (CompatTuning.isEmptyAttackBlockWeapon(stack.m_41720_())) {
            return true;
        }

        String categoryId = weaponCategoryId(stack);
        return categoryId != null && CompatTuning.isEmptyAttackBlockWeaponCategory(categoryId);
    }

    /**
     * Category ids are lower-cased enum constant names, or the trimmed, lower-cased toString for
     * other categories, so a constant named GREATSWORD yields greatsword. Empty stacks and items
     * without an Epic Fight capability give null.
     */
    private static String weaponCategoryId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);
        if (capability == null || capability.isEmpty()) {
            return null;
        }
        WeaponCategory category = capability.getWeaponCategory();
        if (category == null) {
            return null;
        }
        return category instanceof Enum<?> enumCategory
                ? enumCategory.name().toLowerCase(Locale.ROOT)
                : category.toString().trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Strict charge, all or nothing, decided by a trial take first. Zero cost, an untouchable
     * player or a missing capability count as success without taking anything; on success it
     * cancels a pending Adrenaline Fiend recovery, stamps RECENT_CHARGE_TICK, raises the recovery
     * delay and rewrites the mirror.
     */
    private static boolean consumeParagliderStamina(ServerPlayer player, int cost) {
        int paragliderAmount = translateConfiguredParagliderAmount(player, cost);
        if (paragliderAmount <= 0) {
            DebugTrace.stamina("CONSUME_SKIP player=" + player.m_36316_().getName() + " reason=zero_cost");
            return true;
        }
        if (!canTouchParagliderStamina(player)) {
            DebugTrace.stamina("CONSUME_SKIP player=" + player.m_36316_().getName() + " reason=player_dead");
            return true;
        }
        Stamina stamina = Stamina.get(player);
        if (stamina == null) {
            DebugTrace.stamina("CONSUME_SKIP player=" + player.m_36316_().getName() + " reason=no_stamina_cap");
            return true;
        }

        int beforeStamina = stamina.stamina();
        int maxStamina = stamina.maxStamina();
        int available = stamina.takeStamina(paragliderAmount, true, true);
        if (available < paragliderAmount) {
            DebugTrace.stamina("CONSUME_FAIL player=" + player.m_36316_().getName()
                    + " cost=" + cost
                    + " rawCost=" + paragliderAmount
                    + " available=" + available
                    + " before=" + beforeStamina + "/" + maxStamina);
            return false;
        }

        // If the real take returns less than the trial promised, false is returned and none of the
        // bookkeeping below happens.
        int consumed = stamina.takeStamina(paragliderAmount, false, true);
        if (consumed >= paragliderAmount) {
            cancelAdrenalineFiendRecovery(player);
            RECENT_CHARGE_TICK.put(player.m_20148_(), player.m_9236_().m_46467_());
            Movement movement = Movement.get(player);
            if (movement instanceof ServerPlayerMovement serverMovement) {
                serverMovement.setRecoveryDelay(Math.max(serverMovement.recoveryDelay(), CompatTuning.regenDelayTicks()));
                serverMovement.markMovementChanged();
            } else if (movement != null) {
                movement.setRecoveryDelay(Math.max(movement.recoveryDelay(), CompatTuning.regenDelayTicks()));
            }
            syncEpicFightStaminaMirror(player, stamina);
            DebugTrace.stamina("CONSUME_OK player=" + player.m_36316_().getName()
                    + " cost=" + cost
                    + " rawCost=" + paragliderAmount
                    + " consumed=" + consumed
                    + " before=" + beforeStamina + "/" + maxStamina
                    + " after=" + stamina.stamina() + "/" + stamina.maxStamina());
            return true;
        }
        DebugTrace.stamina("CONSUME_FAIL player=" + player.m_36316_().getName()
                + " reason=partial_consume"
                + " cost=" + cost
                + " rawCost=" + paragliderAmount
                + " consumed=" + consumed);
        return false;
    }

    /**
     * Takes up to the cost without a trial take, so it drains whatever is left; it returns nothing
     * and never fails. The trace line reports OK, PARTIAL or EMPTY by how much was taken.
     */
    private static void consumeParagliderStaminaPermissive(ServerPlayer player, int cost) {
        int paragliderAmount = translateConfiguredParagliderAmount(player, cost);
        if (paragliderAmount <= 0) {
            DebugTrace.stamina("CONSUME_SKIP player=" + player.m_36316_().getName() + " reason=zero_cost");
            return;
        }
        if (!canTouchParagliderStamina(player)) {
            DebugTrace.stamina("CONSUME_SKIP player=" + player.m_36316_().getName() + " reason=player_dead");
            return;
        }
        Stamina stamina = Stamina.get(player);
        if (stamina == null) {
            DebugTrace.stamina("CONSUME_SKIP player=" + player.m_36316_().getName() + " reason=no_stamina_cap");
            return;
        }

        int beforeStamina = stamina.stamina();
        int maxStamina = stamina.maxStamina();
        boolean wasDepleted = stamina.isDepleted();
        int consumed = stamina.takeStamina(paragliderAmount, false, true);
        // A take that brought stamina to zero or below sets the depleted flag explicitly.
        if (!wasDepleted && stamina.stamina() <= 0) {
            stamina.setDepleted(true);
        }
        boolean depletedChanged = wasDepleted != stamina.isDepleted();
        Movement movement = Movement.get(player);
        // The recovery delay is raised even when nothing was taken; markMovementChanged is called
        // only when stamina, the depleted flag or the delay changed.
        int beforeRecoveryDelay = movement != null ? movement.recoveryDelay() : 0;
        int regenDelay = CompatTuning.regenDelayTicks();
        // Only a take of at least one point counts as a charge for RECENT_CHARGE_TICK and cancels
        // recovery.
        if (consumed > 0) {
            cancelAdrenalineFiendRecovery(player);
            RECENT_CHARGE_TICK.put(player.m_20148_(), player.m_9236_().m_46467_());
        }
        if (movement instanceof ServerPlayerMovement serverMovement) {
            serverMovement.setRecoveryDelay(Math.max(serverMovement.recoveryDelay(), regenDelay));
            if (consumed > 0 || depletedChanged || beforeRecoveryDelay != serverMovement.recoveryDelay()) {
                serverMovement.markMovementChanged();
            }
        } else if (movement != null) {
            movement.setRecoveryDelay(Math.max(movement.recoveryDelay(), regenDelay));
        }
        syncEpicFightStaminaMirror(player, stamina);

        String playerName = player.m_36316_().getName();
        if (consumed >= paragliderAmount) {
            DebugTrace.stamina("CONSUME_OK player=" + playerName
                    + " cost=" + cost
                    + " rawCost=" + paragliderAmount
                    + " consumed=" + consumed
                    + " before=" + beforeStamina + "/" + maxStamina
                    + " after=" + stamina.stamina() + "/" + stamina.maxStamina());
        } else if (consumed > 0) {
            DebugTrace.stamina("CONSUME_PARTIAL player=" + playerName
                    + " cost=" + cost
                    + " rawCost=" + paragliderAmount
                    + " consumed=" + consumed
                    + " before=" + beforeStamina + "/" + maxStamina
                    + " after=" + stamina.stamina() + "/" + stamina.maxStamina());
        } else {
            DebugTrace.stamina("CONSUME_EMPTY player=" + playerName
                    + " cost=" + cost
                    + " rawCost=" + paragliderAmount
                    + " before=" + beforeStamina + "/" + maxStamina
                    + " after=" + stamina.stamina() + "/" + stamina.maxStamina()
                    + " depleted=" + stamina.isDepleted());
        }
    }

    /**
     * Configured refunds pass through the poise rescaling; computed refunds call
     * giveParagliderStamina directly.
     */
    private static boolean giveConfiguredParagliderStamina(ServerPlayer player, int configuredAmount) {
        return giveParagliderStamina(player, translateConfiguredParagliderAmount(player, configuredAmount));
    }

    /**
     * Returns true for non-positive amounts and a missing capability, false for an untouchable
     * player, otherwise whether any stamina was accepted, which is false at full stamina.
     */
    private static boolean giveParagliderStamina(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }
        if (!canTouchParagliderStamina(player)) {
            DebugTrace.stamina("REFUND_SKIP player=" + player.m_36316_().getName() + " amount=" + amount + " reason=player_dead");
            return false;
        }
        Stamina stamina = Stamina.get(player);
        if (stamina == null) {
            return true;
        }

        int beforeStamina = stamina.stamina();
        int maxStamina = stamina.maxStamina();
        int accepted = stamina.giveStamina(amount, false);
        if (accepted > 0) {
            Movement movement = Movement.get(player);
            if (movement instanceof ServerPlayerMovement serverMovement) {
                serverMovement.markMovementChanged();
            }
        }
        // The mirror is rewritten even when nothing was accepted.
        syncEpicFightStaminaMirror(player, stamina);
        DebugTrace.stamina("REFUND_OK player=" + player.m_36316_().getName()
                + " amount=" + amount
                + " accepted=" + accepted
                + " before=" + beforeStamina + "/" + maxStamina
                + " after=" + stamina.stamina() + "/" + stamina.maxStamina());
        return accepted > 0;
    }

    /**
     * Sets Epic Fight stamina to Paraglider's fill ratio times Epic Fight's max, both on the patch
     * and in the value stored under PlayerPatch.STAMINA through m_20088_().
     */
    private static void syncEpicFightStaminaMirror(ServerPlayer player, Stamina stamina) {
        if (!isParagliderRedirectEnabled()) {
            return;
        }
        if (!canTouchParagliderStamina(player)) {
            return;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null || patch.getMaxStamina() <= 0.0F || stamina.maxStamina() <= 0) {
            return;
        }
        float mirroredStamina = mirroredEpicStamina(patch, stamina);
        patch.setStamina(mirroredStamina);
        player.m_20088_().m_135381_(PlayerPatch.STAMINA, mirroredStamina);
    }

    /**
     * Example: 500 of 1000 with an Epic Fight max of 15 gives 7.5. The ratio is clamped to 0..1,
     * and a max at or below zero on either side gives 0.
     */
    private static float mirroredEpicStamina(PlayerPatch<?> patch, Stamina stamina) {
        float epicMax = patch.getMaxStamina();
        if (epicMax <= 0.0F || stamina.maxStamina() <= 0) {
            return 0.0F;
        }
        float ratio = Math.max(0.0F, Math.min(1.0F, (float) stamina.stamina() / stamina.maxStamina()));
        return ratio * epicMax;
    }

    /**
     * Exact tick match, not a window.
     */
    private static boolean wasChargedThisTick(ServerPlayer player, long nowTick) {
        Long lastChargeTick = RECENT_CHARGE_TICK.get(player.m_20148_());
        return lastChargeTick != null && lastChargeTick == nowTick;
    }

    /**
     * Inclusive window: a charge at tick 100 counts as recent at ticks 100 through 100 +
     * windowTicks, and a charge stamped later than now counts as not recent.
     */
    private static boolean wasChargedRecently(ServerPlayer player, long nowTick, long windowTicks) {
        Long lastChargeTick = RECENT_CHARGE_TICK.get(player.m_20148_());
        return lastChargeTick != null && nowTick - lastChargeTick >= 0L && nowTick - lastChargeTick <= windowTicks;
    }

    /**
     * A pending basic-attack cast does not count, so basic attacks are held back only by other
     * skills cast at the same level tick.
     */
    private boolean hasPendingNonBasicSkillThisTick(ServerPlayer player, long nowTick) {
        PendingSkillCast pending = PENDING_SKILL_CAST.get(player.m_20148_());
        return pending != null && pending.tick() == nowTick && !"epicfight:basic_attack".equals(pending.skillId().toString());
    }

    /**
     * Used only in trace and log text; falls back to the item's toString when the registry has no
     * key for it.
     */
    private static String itemId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return "minecraft:air";
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null ? id.toString() : stack.m_41720_().toString();
    }

    private static void updateNoStaminaAttackLock(ServerPlayer player) {
        if (!canTouchParagliderStamina(player)) {
            clearPlayerState(player);
            return;
        }
        NO_STAMINA_ATTACK_LOCK_TICK.remove(player.m_20148_());
    }

    /**
     * Canceling a non-cancelable Epic Fight event throws UnsupportedOperationException; that is
     * logged at debug level and ignored, and callers return right after either way.
     */
    private static void safeCancel(Runnable runnable, String eventName) {
        try {
            runnable.run();
        } catch (UnsupportedOperationException ignored) {
            LOGGER.debug("Skipping cancel for non-cancelable Epic Fight event {}", eventName);
        }
    }

    /**
     * Requires a living player with health above zero. Every Paraglider read or
     * write checks this first.
     */
    private static boolean canTouchParagliderStamina(ServerPlayer player) {
        return player != null && player.m_6084_() && player.m_21223_() > 0.0F;
    }

    private static boolean updateParcoolLockState(ServerPlayer player, boolean shouldLock) {
        return false;
    }

    /**
     * The target is two level ticks ahead; an earlier queued target is kept, a later one replaced.
     * The trace line is written even when the queue is unchanged.
     */
    private static void queueTrackingRefresh(ServerPlayer player, String reason) {
        if (!canRefreshDedicatedTracking(player)) {
            return;
        }

        long targetTick = player.m_9236_().m_46467_() + 2L;
        UUID uuid = player.m_20148_();
        Long current = PENDING_TRACKING_REFRESH_TICK.get(uuid);
        if (current == null || targetTick < current) {
            PENDING_TRACKING_REFRESH_TICK.put(uuid, targetTick);
        }
        DebugTrace.event("PLAYER_TRACKING_QUEUE"
                + " player=" + player.m_36316_().getName()
                + " reason=" + reason
                + " tick=" + targetTick);
    }

    /**
     * Every 40 level ticks, and only when no refresh is already queued, checks whether a nearby
     * player is missing from this player's tracked-entity watcher set.
     */
    private void runDedicatedTrackingWatchdog(ServerPlayer player) {
        if (!canRefreshDedicatedTracking(player) || trackingWatchdogUnavailable) {
            return;
        }

        long nowTick = player.m_9236_().m_46467_();
        if (nowTick % TRACKING_WATCHDOG_INTERVAL_TICKS != 0L || PENDING_TRACKING_REFRESH_TICK.containsKey(player.m_20148_())) {
            return;
        }

        if (hasMissingNearbyWatcher(player)) {
            queueTrackingRefresh(player, "watchdog");
        }
    }

    /**
     * The flag is checked after the lookups because a reflection failure inside them sets it.
     */
    private boolean hasMissingNearbyWatcher(ServerPlayer player) {
        Object tracked = getTrackedEntity(player);
        Set<?> seenBy = tracked != null ? getTrackedEntitySeenBy(tracked) : null;
        if (trackingWatchdogUnavailable) {
            return false;
        }

        // Players in other levels or not alive are skipped. A nearby player missing from seenBy,
        // or any nearby player when the tracked entry is absent, triggers a refresh.
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (ServerPlayer other : level.m_6907_()) {
            if (other == player || !other.m_6084_() || other.m_9236_() != level) {
                continue;
            }

            double distanceSqr = other.m_20280_(player);
            if (distanceSqr <= TRACKING_WATCHDOG_NEARBY_DISTANCE_SQR) {
                if (tracked == null) {
                    DebugTrace.event("PLAYER_TRACKING_WATCHDOG"
                            + " player=" + player.m_36316_().getName()
                            + " reason=missing_tracked_entity"
                            + " missing=" + other.m_36316_().getName()
                            + " distanceSqr=" + distanceSqr);
                    return true;
                }
                // seenBy is tested for the other player's f_8906_ value; an unreadable seenBy set
                // also counts as missing.
                if (seenBy == null || !seenBy.contains(other.f_8906_)) {
                    DebugTrace.event("PLAYER_TRACKING_WATCHDOG"
                            + " player=" + player.m_36316_().getName()
                            + " reason=missing_watcher"
                            + " missing=" + other.m_36316_().getName()
                            + " distanceSqr=" + distanceSqr
                            + " seenBy=" + (seenBy != null ? seenBy.size() : -1));
                    return true;
                }
            }
        }
        return false;
    }

    private Object getTrackedEntity(ServerPlayer player) {
        if (!canRefreshDedicatedTracking(player) || trackingWatchdogUnavailable) {
            return null;
        }
        try {
            // ChunkMap is reached through m_7726_().f_8325_, and its entity map is read from a
            // reflected field.
            ChunkMap chunkMap = ((ServerLevel) player.m_9236_()).m_7726_().f_8325_;
            Object tracked = getChunkMapEntityMapField().get(chunkMap);
            if (!(tracked instanceof Map<?, ?> trackedMap)) {
                return null;
            }
            // This map is keyed by the entity's integer id, not by UUID.
            return trackedMap.get(player.m_19879_());
        } catch (ReflectiveOperationException | RuntimeException throwable) {
            // Any failure here, including a RuntimeException from the field lookup, turns the
            // watchdog off for the rest of the session.
            disableTrackingWatchdog(throwable);
            return null;
        }
    }

    private Set<?> getTrackedEntitySeenBy(Object trackedEntity) {
        if (trackedEntity == null || trackingWatchdogUnavailable) {
            return null;
        }
        try {
            Object seenBy = getTrackedEntitySeenByField().get(trackedEntity);
            if (!(seenBy instanceof Set<?> seenBySet)) {
                return null;
            }
            return seenBySet;
        } catch (ReflectiveOperationException | RuntimeException throwable) {
            disableTrackingWatchdog(throwable);
            return null;
        }
    }

    /**
     * Caches the field after the first successful lookup; a failed lookup is not cached and
     * surfaces to the caller, which disables the watchdog.
     */
    private static Field getChunkMapEntityMapField() {
        Field field = chunkMapEntityMapField;
        if (field == null) {
            field = ObfuscationReflectionHelper.findField(ChunkMap.class, "f_140150_");
            field.setAccessible(true);
            chunkMapEntityMapField = field;
        }
        return field;
    }

    /**
     * The nested class is loaded by its binary name with the '$' separator.
     */
    private static Field getTrackedEntitySeenByField() throws ReflectiveOperationException {
        Field field = trackedEntitySeenByField;
        if (field == null) {
            Class<?> trackedEntityClass = Class.forName("net.minecraft.server.level.ChunkMap$TrackedEntity");
            field = ObfuscationReflectionHelper.findField(trackedEntityClass, "f_140475_");
            field.setAccessible(true);
            trackedEntitySeenByField = field;
        }
        return field;
    }

    /**
     * Logs only on the first failure; the flag is never cleared.
     */
    private static void disableTrackingWatchdog(Throwable throwable) {
        if (!trackingWatchdogUnavailable) {
            trackingWatchdogUnavailable = true;
            LOGGER.warn("Disabling dedicated tracking watchdog due to reflection failure", throwable);
        }
    }

    /**
     * Runs in both tick phases. An entry for a player who no longer qualifies is dropped;
     * otherwise it waits until the level tick reaches the target and is removed before the
     * refresh, so a failing refresh is not retried.
     */
    private void processPendingTrackingRefresh(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Long targetTick = PENDING_TRACKING_REFRESH_TICK.get(uuid);
        if (targetTick == null) {
            return;
        }
        if (!canRefreshDedicatedTracking(player)) {
            PENDING_TRACKING_REFRESH_TICK.remove(uuid);
            return;
        }
        if (player.m_9236_().m_46467_() < targetTick) {
            return;
        }

        PENDING_TRACKING_REFRESH_TICK.remove(uuid);
        refreshDedicatedTracking(player);
    }

    /**
     * Calls m_8443_ and then m_8463_ on the level's m_7726_(), resends player info to nearby
     * players, then re-attaches listeners and resyncs the mirror. A RuntimeException stops the
     * remaining steps and is only logged.
     */
    private void refreshDedicatedTracking(ServerPlayer player) {
        if (!canRefreshDedicatedTracking(player)) {
            return;
        }

        try {
            ((ServerLevel) player.m_9236_()).m_7726_().m_8443_(player);
            ((ServerLevel) player.m_9236_()).m_7726_().m_8463_(player);
            resendNearbyPlayerInfo(player);
            reinitializePlayerState(player);
            DebugTrace.event("PLAYER_TRACKING_REFRESH player=" + player.m_36316_().getName());
        } catch (RuntimeException exception) {
            LOGGER.warn("Failed to refresh dedicated tracking for {}", player.m_36316_().getName(), exception);
        }
    }

    /**
     * Listener registration is idempotent through REGISTERED_LISTENERS, so repeating it here
     * attaches handlers only if the patch now has a different listener object.
     */
    private void reinitializePlayerState(ServerPlayer player) {
        ensureListenersRegistered(player);

        if (!isParagliderRedirectEnabled()) {
            clearPlayerState(player);
            return;
        }

        updateNoStaminaAttackLock(player);
        if (canTouchParagliderStamina(player)) {
            Stamina stamina = Stamina.get(player);
            if (stamina != null) {
                syncEpicFightStaminaMirror(player, stamina);
            }
        }
    }

    /**
     * Drops every per-player entry keyed by this UUID and every skill tick key with this player's
     * prefix. The pending tracking refresh and the mob-keyed pillager entries are left alone.
     */
    private static void clearPlayerState(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        String skillKeyPrefix = uuid + "|";
        BASIC_ATTACK_REDIRECT_TICK.remove(uuid);
        BASIC_ATTACK_CHARGED_TICK.remove(uuid);
        PENDING_SKILL_CAST.remove(uuid);
        RECENT_CHARGE_TICK.remove(uuid);
        NO_STAMINA_ATTACK_LOCK_TICK.remove(uuid);
        PHANTOM_ASCENT_ACTIVE.remove(uuid);
        PHANTOM_ASCENT_BLOCKED.remove(uuid);
        SPIDER_TECHNIQUES_ACTIVE.remove(uuid);
        ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.remove(uuid);
        ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.remove(uuid);
        ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.remove(uuid);
        CONSUMED_SKILL_EVENT_TICKS.keySet().removeIf(key -> key.startsWith(skillKeyPrefix));
        CHARGED_SKILL_TICKS.keySet().removeIf(key -> key.startsWith(skillKeyPrefix));
    }

    /**
     * Only living players in the same level, within a squared distance of 16384, receive the
     * resend. Recipients without a connection are skipped.
     */
    private void resendNearbyPlayerInfo(ServerPlayer player) {
        ArrayList<ServerPlayer> nearbyPlayers = new ArrayList<>();
        for (ServerPlayer other : ((ServerLevel) player.m_9236_()).m_6907_()) {
            if (other == player || !other.m_6084_() || other.m_9236_() != player.m_9236_()) {
                continue;
            }
            if (other.m_20280_(player) <= TRACKING_WATCHDOG_NEARBY_DISTANCE_SQR) {
                nearbyPlayers.add(other);
            }
        }
        if (nearbyPlayers.isEmpty()) {
            return;
        }

        // Each recipient first gets a removal of this player's info entry, then a fresh entry
        // built by m_247122_, in that order.
        ClientboundPlayerInfoRemovePacket remove = new ClientboundPlayerInfoRemovePacket(List.of(player.m_20148_()));
        ClientboundPlayerInfoUpdatePacket update = ClientboundPlayerInfoUpdatePacket.m_247122_(List.of(player));
        for (ServerPlayer other : nearbyPlayers) {
            if (other.f_8906_ == null) {
                continue;
            }
            other.f_8906_.m_9829_(remove);
            other.f_8906_.m_9829_(update);
        }
        DebugTrace.event("PLAYER_TRACKING_PLAYERINFO_RESYNC"
                + " player=" + player.m_36316_().getName()
                + " recipients=" + nearbyPlayers.size());
    }

    /**
     * All tracking work requires a connection, a ServerLevel and a living player.
     */
    private static boolean canRefreshDedicatedTracking(ServerPlayer player) {
        return player != null
                && player.f_8906_ != null
                && player.m_9236_() instanceof ServerLevel
                && player.m_6084_();
    }

    /**
     * Counts as triggered in two cases, both requiring Epic Fight stamina below max. Either Epic
     * Fight's regeneration wait is running, or the skill's TICK_RECORD equals the player's
     * current tick count.
     */
    private static boolean didAdrenalineFiendTrigger(ServerPlayer player, PlayerPatch<?> patch) {
        if (patch.getStaminaRegenAwaitTicks() > 0 && patch.getStamina() < patch.getMaxStamina()) {
            return true;
        }

        SkillContainer container = findSkillContainer(patch.getSkillCapability(), "epicfight:adrenaline_fiend");
        if (container == null || !container.hasSkill()) {
            return false;
        }

        Integer tickRecord = container.getDataManager().getDataValue(SkillDataKeys.TICK_RECORD.get());
        return tickRecord != null
                && tickRecord == player.f_19797_
                && patch.getStamina() < patch.getMaxStamina();
    }

    /**
     * Besides answering, it cleans up: expiry, a player failing m_6084_(), an unequipped skill, no
     * capability or full stamina all delete the window and its baseline. While the window stays
     * open, each call compares stamina against the baseline.
     */
    private static boolean isAdrenalineFiendRecoveryPending(ServerPlayer player) {
        Long pendingUntil = ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.get(player.m_20148_());
        if (pendingUntil == null) {
            return false;
        }
        if (pendingUntil <= player.f_19797_ || !player.m_6084_()) {
            ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.remove(player.m_20148_());
            ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.remove(player.m_20148_());
            return false;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch == null || !hasSkillEquipped(patch.getSkillCapability(), "epicfight:adrenaline_fiend")) {
            ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.remove(player.m_20148_());
            ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.remove(player.m_20148_());
            return false;
        }

        Stamina stamina = Stamina.get(player);
        if (stamina == null || stamina.maxStamina() <= 0 || stamina.stamina() >= stamina.maxStamina()) {
            ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.remove(player.m_20148_());
            ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.remove(player.m_20148_());
            return false;
        }

        return trackAdrenalineFiendRecoveryStamina(player, stamina);
    }

    /**
     * Example: a baseline of 400 and stamina of 420 moves the baseline to 420 and stays pending;
     * stamina of 380 instead cancels the recovery.
     */
    private static boolean trackAdrenalineFiendRecoveryStamina(ServerPlayer player, Stamina stamina) {
        Integer lastStamina = ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.get(player.m_20148_());
        int current = stamina.stamina();
        if (lastStamina != null && current < lastStamina) {
            cancelAdrenalineFiendRecovery(player);
            return false;
        }
        ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.put(player.m_20148_(), current);
        return true;
    }

    /**
     * Does nothing unless a recovery window exists. Otherwise it also closes the kill window,
     * raises Epic Fight's regen wait and Paraglider's recovery delay to at least regenDelayTicks,
     * and rewinds TICK_RECORD; both consume paths call it whenever stamina is charged.
     */
    private static void cancelAdrenalineFiendRecovery(ServerPlayer player) {
        Long removed = ADRENALINE_FIEND_RECOVERY_UNTIL_TICK.remove(player.m_20148_());
        if (removed == null) {
            return;
        }
        ADRENALINE_FIEND_RECOVERY_LAST_STAMINA.remove(player.m_20148_());
        ADRENALINE_FIEND_ACTIVE_UNTIL_TICK.remove(player.m_20148_());

        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch != null) {
            // Only raised, never lowered.
            patch.setStaminaRegenAwaitTicks(Math.max(patch.getStaminaRegenAwaitTicks(), CompatTuning.regenDelayTicks()));
            SkillContainer container = findSkillContainer(patch.getSkillCapability(), "epicfight:adrenaline_fiend");
            if (container != null && container.hasSkill()) {
                // Setting TICK_RECORD 30 ticks into the past makes every "tickRecord + 30 >
                // tickCount" check read false at once. Example: at tick 500 the record becomes 470,
                // and 470 + 30 = 500 is not greater than 500.
                container.getDataManager().setData(SkillDataKeys.TICK_RECORD.get(), player.f_19797_ - 30);
            }
        }

        Movement movement = Movement.get(player);
        if (movement != null) {
            if (movement instanceof ServerPlayerMovement serverMovement) {
                serverMovement.setRecoveryDelay(Math.max(serverMovement.recoveryDelay(), CompatTuning.regenDelayTicks()));
                serverMovement.markMovementChanged();
            } else {
                movement.setRecoveryDelay(Math.max(movement.recoveryDelay(), CompatTuning.regenDelayTicks()));
            }
        }
    }

    /**
     * Runs only when epicfight_poise is loaded. The delay is lifted while a recovery window is
     * pending or while TICK_RECORD is within 30 player ticks.
     */
    private static void clearBkPoiseDelayForAdrenalineRecovery(ServerPlayer player, PlayerPatch<?> patch) {
        if (!ModList.get().isLoaded(POISE_MOD_ID)) {
            return;
        }
        if (!isAdrenalineFiendRecoveryPending(player)) {
            SkillContainer container = findSkillContainer(patch.getSkillCapability(), "epicfight:adrenaline_fiend");
            if (container == null || !container.hasSkill()) {
                return;
            }
            Integer tickRecord = container.getDataManager().getDataValue(SkillDataKeys.TICK_RECORD.get());
            if (tickRecord == null || tickRecord + 30 <= player.f_19797_) {
                return;
            }
        }
        // Lifts the Epic Fight regeneration delay while Adrenaline Fiend recovery is active.
        patch.setStaminaRegenAwaitTicks(0);
    }

    /**
     * Skill and level game-time tick of a cast still waiting to be charged.
     */
    private record PendingSkillCast(ResourceLocation skillId, long tick) {
    }
}
