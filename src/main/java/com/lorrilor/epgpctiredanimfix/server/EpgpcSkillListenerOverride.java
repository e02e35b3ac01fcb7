/*
 * Moves the stamina costs of attacks and skills from Epic Fight's own consumption onto a separate
 * stamina pool, which is reached through EpgpcReflection. A Forge player-tick handler registers
 * six listeners on each server player's Epic Fight event listener the first time it sees that
 * listener. On every later tick it runs only two fallback passes. Basic attacks and held special
 * moves are recorded per player UUID with the tick they started, so that a cost the immediate
 * handlers did not take can be charged a few ticks later. Skill casts and skill consumes share
 * keyed-tick maps held by EpgpcReflection, so one activation in one tick is charged at most once.
 */
package com.lorrilor.epgpctiredanimfix.server;

import com.lorrilor.epgpctiredanimfix.ArmorCostHelper;
import com.lorrilor.epgpctiredanimfix.ConfiguredAttackCostHelper;
import com.lorrilor.epgpctiredanimfix.ConfiguredAttackCostHelper.AttackKind;
import com.lorrilor.epgpctiredanimfix.EpgpcTiredAnimFixMod;
import com.lorrilor.epgpctiredanimfix.client.ParagliderStateBridge;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.types.AirSlashAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.MainFrameAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.ActionEvent;
import yesman.epicfight.world.entity.eventlistener.AttackEndEvent;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;

/**
 * Subscribed to the Forge bus so that the static onPlayerTick runs for player ticks. The class
 * keeps only static state, and its private constructor prevents instances.
 */
@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EpgpcSkillListenerOverride {
    /**
     * One fixed ID is passed with every one of the six registrations made in onPlayerTick.
     */
    private static final UUID EPGPC_LISTENER_ID = UUID.fromString("3a22a4c8-3b21-43b2-8b77-c623cc615f77");
    private static final String EMERGENCY_ESCAPE_SKILL_ID = "epicfight:emergency_escape";
    /**
     * Listeners are weak keys, so an entry goes away once its listener is no longer referenced.
     * The synchronized wrapper guards the WeakHashMap, which has no locking of its own.
     * putIfAbsent returning null marks the first sighting.
     */
    private static final Map<PlayerEventListener, Boolean> PATCHED_LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The tick at which onBasicAttack accepted a basic attack. Entries are removed by the fallback
     * after more than one tick, by attack end, by a firearm, or when redirect is off.
     */
    private static final Map<UUID, Long> BASIC_ATTACK_REDIRECT_TICKS = new ConcurrentHashMap<>();
    /**
     * The redirect tick that the fallback last charged. A match stops the same attack from being
     * charged twice.
     */
    private static final Map<UUID, Long> BASIC_ATTACK_CHARGED_TICKS = new ConcurrentHashMap<>();
    /**
     * The attack kind that onActionServer classified from the started animation. It is read when
     * costing the attack.
     */
    private static final Map<UUID, AttackKind> BASIC_ATTACK_KINDS = new ConcurrentHashMap<>();
    /**
     * The start tick and kind of a held special move, which the special-move fallback charges if
     * nothing else does. Any non-basic skill cast or consume clears them.
     */
    private static final Map<UUID, Long> BKS_SPECIAL_MOVE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, AttackKind> BKS_SPECIAL_MOVE_KINDS = new ConcurrentHashMap<>();
    /**
     * Set on the first failed availability check, so the warning is logged only once rather than
     * every tick.
     */
    private static boolean bridgeFailureLogged = false;

    private EpgpcSkillListenerOverride() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, for ServerPlayer instances only. When the level's
        // m_5776_ check is true, it also returns early.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_() || !(event.player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Checked every tick before anything is registered; without the bridge, none of the
        // handlers below could work.
        if (!EpgpcReflection.isAvailable()) {
            if (!bridgeFailureLogged) {
                bridgeFailureLogged = true;
                EpgpcTiredAnimFixMod.LOGGER.warn("EPGPC reflection bridge is unavailable. Skill listener override was not applied.");
            }
            return;
        }

        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(serverPlayer);
        if (!(playerPatch instanceof ServerPlayerPatch serverPlayerPatch)) {
            return;
        }

        PlayerEventListener listener = serverPlayerPatch.getEventListener();
        // On the first tick for a listener, putIfAbsent returns null and registration proceeds. On
        // every later tick it returns TRUE, so only the fallbacks run.
        if (PATCHED_LISTENERS.putIfAbsent(listener, Boolean.TRUE) != null) {
            processPendingBasicAttackFallback(serverPlayer);
            processPendingBksSpecialMoveFallback(serverPlayer);
            return;
        }

        // Every registration uses the fixed ID and priority -1.
        listener.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, EPGPC_LISTENER_ID,
                EpgpcSkillListenerOverride::onBasicAttack, -1);
        listener.addEventListener(PlayerEventListener.EventType.ACTION_EVENT_SERVER, EPGPC_LISTENER_ID,
                EpgpcSkillListenerOverride::onActionServer, -1);
        listener.addEventListener(PlayerEventListener.EventType.ATTACK_ANIMATION_END_EVENT, EPGPC_LISTENER_ID,
                EpgpcSkillListenerOverride::onAttackEnd, -1);
        listener.addEventListener(PlayerEventListener.EventType.STAMINA_CONSUME_EVENT, EPGPC_LISTENER_ID,
                EpgpcSkillListenerOverride::onStaminaConsume, -1);
        listener.addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, EPGPC_LISTENER_ID,
                EpgpcSkillListenerOverride::onSkillCast, -1);
        listener.addEventListener(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, EPGPC_LISTENER_ID,
                EpgpcSkillListenerOverride::onSkillConsume, -1);
        // The fallbacks also run on the registration tick, so pending entries are processed on
        // that tick as well.
        processPendingBasicAttackFallback(serverPlayer);
        processPendingBksSpecialMoveFallback(serverPlayer);
    }

    /**
     * Records the tick of a basic attack, so that onStaminaConsume in the next tick, or the
     * fallback after that, can charge it. If the main or empty-hand offhand item is a firearm, all
     * tracking is dropped instead.
     */
    private static void onBasicAttack(BasicAttackEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(playerPatch);
        if (player == null) {
            return;
        }
        if (isFirearmEquipped(player)) {
            clearBasicAttackTracking(player);
            clearBksSpecialMoveTracking(player);
            return;
        }

        long gameTime = player.m_9236_().m_46467_();
        // A charge in the last tick, or a pending non-basic skill this tick, means the stamina
        // belongs to that other charge, so no redirect is recorded.
        if (EpgpcReflection.wasChargedRecently(player, gameTime, 1L) || EpgpcReflection.hasPendingNonBasicSkillThisTick(player, gameTime)) {
            return;
        }

        BASIC_ATTACK_REDIRECT_TICKS.put(player.m_20148_(), gameTime);
        // A fresh attack drops the old charged marker, so the equality check in the fallback
        // cannot match a stale tick. It also drops the old kind, so a kind is used only if an
        // action event sets it afterwards.
        BASIC_ATTACK_CHARGED_TICKS.remove(player.m_20148_());
        BASIC_ATTACK_KINDS.remove(player.m_20148_());
    }

    /**
     * Handles only action events that reset the action tick. It records the attack kind, queues
     * held special moves for the fallback, and charges other attacks at once, but only when
     * isEmptyAttackBlockWeaponEquipped holds.
     */
    private static void onActionServer(ActionEvent<?> event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(playerPatch);
        if (!EpgpcReflection.isParagliderRedirectEnabled() || player == null || !event.shouldResetActionTick()) {
            return;
        }
        if (isFirearmEquipped(player)) {
            clearBasicAttackTracking(player);
            clearBksSpecialMoveTracking(player);
            return;
        }

        // The kind is stored before the special-move branch, so that both the special-move kind
        // and adjustedBasicAttackCost can read it.
        AttackKind startedAttackKind = classifyBasicAttackKind(event, player);
        if (startedAttackKind != null) {
            BASIC_ATTACK_KINDS.put(player.m_20148_(), startedAttackKind);
        }
        long gameTime = player.m_9236_().m_46467_();
        if (isBksSpecialMove(event, player)) {
            // Uses a 3-tick charge window, narrower than the 8 ticks used for plain attacks below.
            // A special move that was already charged, or that comes with a pending skill, is not
            // queued.
            if (!EpgpcReflection.wasChargedRecently(player, gameTime, 3L)
                    && !EpgpcReflection.hasPendingNonBasicSkillThisTick(player, gameTime)) {
                BKS_SPECIAL_MOVE_TICKS.put(player.m_20148_(), gameTime);
                // A special move whose animation could not be classified is costed as BASIC.
                BKS_SPECIAL_MOVE_KINDS.put(player.m_20148_(), startedAttackKind == null ? AttackKind.BASIC : startedAttackKind);
            }
            return;
        }
        // A charge within the last 8 ticks, or a non-basic skill pending this tick, means this
        // action was already paid for.
        if (EpgpcReflection.wasChargedRecently(player, gameTime, 8L) || EpgpcReflection.hasPendingNonBasicSkillThisTick(player, gameTime)) {
            return;
        }
        if (!EpgpcReflection.isEmptyAttackBlockWeaponEquipped(player)) {
            return;
        }

        // The cost comes from the stored kind, or from the airborne check, and is then adjusted
        // for armor. A result of zero or below charges nothing.
        int cost = adjustedBasicAttackCost(player);
        if (cost > 0) {
            EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
        }
    }

    /**
     * Clears only basic-attack tracking. A queued special move stays for its own fallback.
     */
    private static void onAttackEnd(AttackEndEvent event) {
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(event.getPlayerPatch());
        if (player == null) {
            return;
        }
        clearBasicAttackTracking(player);
    }

    /**
     * Stops Epic Fight from taking its own stamina for a recorded basic attack, and charges the
     * redirected pool instead. Example: with a redirect recorded at tick 100, an event at tick 101
     * gives a gap of 1, so it is handled. At tick 102 the gap is 2, so it returns and leaves the
     * amount unchanged.
     */
    private static void onStaminaConsume(StaminaConsumeEvent event) {
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(event.getPlayerPatch());
        if (!EpgpcReflection.isParagliderRedirectEnabled() || player == null) {
            return;
        }
        if (isFirearmEquipped(player)) {
            clearBasicAttackTracking(player);
            // With a firearm, Epic Fight's stamina is zeroed and nothing is charged to the other
            // pool.
            event.setAmount(0.0F);
            return;
        }
        long gameTime = player.m_9236_().m_46467_();
        Long tick = BASIC_ATTACK_REDIRECT_TICKS.get(player.m_20148_());
        if (tick == null || gameTime - tick > 1L) {
            return;
        }

        // The redirected pool is charged only when there was no charge in the last 2 ticks, Epic
        // Fight asked for a positive amount and no non-basic skill is pending.
        if (!EpgpcReflection.wasChargedRecently(player, gameTime, 2L)
                && event.getAmount() > 0.0F
                && !EpgpcReflection.hasPendingNonBasicSkillThisTick(player, gameTime)) {
            int cost = adjustedBasicAttackCost(player);
            if (cost > 0) {
                EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
            }
        }

        // Zeroed even when nothing was charged above, so Epic Fight never takes stamina for a
        // recorded basic attack within the window.
        event.setAmount(0.0F);
    }

    /**
     * Charges a recorded basic attack that no handler paid for. Example: for a redirect at tick
     * 100, tick 101 has a gap of 1 and waits. At tick 102 the entry is removed and charged, unless
     * there was a charge in the last 8 ticks or the charged marker is 100. If the entry is first
     * seen at tick 121, the gap of 21 exceeds 20 and it is dropped without a charge.
     */
    private static void processPendingBasicAttackFallback(ServerPlayer player) {
        if (isFirearmEquipped(player)) {
            clearBasicAttackTracking(player);
            return;
        }
        // Clearing the tracking while redirect is off keeps old entries from charging once it is
        // turned back on.
        if (!EpgpcReflection.isParagliderRedirectEnabled()) {
            clearBasicAttackTracking(player);
            return;
        }
        Long redirectTick = BASIC_ATTACK_REDIRECT_TICKS.get(player.m_20148_());
        if (redirectTick == null) {
            return;
        }
        long gameTime = player.m_9236_().m_46467_();
        if (gameTime - redirectTick <= 1L) {
            return;
        }
        // The redirect tick and its kind are removed before the remaining checks, so each recorded
        // attack is considered only once.
        BASIC_ATTACK_REDIRECT_TICKS.remove(player.m_20148_());
        AttackKind startedAttackKind = BASIC_ATTACK_KINDS.remove(player.m_20148_());
        if (gameTime - redirectTick > 20L) {
            return;
        }
        if (EpgpcReflection.wasChargedRecently(player, gameTime, 8L)) {
            return;
        }

        Long chargedTick = BASIC_ATTACK_CHARGED_TICKS.get(player.m_20148_());
        // If there is no charged marker, equals returns false and charging continues.
        if (redirectTick.equals(chargedTick)) {
            return;
        }

        int cost = adjustedAttackCost(player, startedAttackKind);
        if (cost > 0) {
            EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
            // The marker is stored only when a positive cost was taken.
            BASIC_ATTACK_CHARGED_TICKS.put(player.m_20148_(), redirectTick);
        }
    }

    /**
     * Uses the kind from onActionServer when there is one. Otherwise it picks JUMP when
     * isAirborneAttack holds and BASIC otherwise, then passes the kind on to adjustedAttackCost.
     */
    private static int adjustedBasicAttackCost(ServerPlayer player) {
        if (isFirearmEquipped(player)) {
            return 0;
        }
        AttackKind attackKind = BASIC_ATTACK_KINDS.get(player.m_20148_());
        if (attackKind == null) {
            attackKind = EpgpcReflection.isAirborneAttack(player) ? AttackKind.JUMP : AttackKind.BASIC;
        }
        return adjustedAttackCost(player, attackKind);
    }

    /**
     * Returns 0 with a firearm. Otherwise it resolves a null kind by the airborne check, looks up
     * the configured cost for that kind, and applies the armor adjustment.
     */
    private static int adjustedAttackCost(ServerPlayer player, AttackKind attackKind) {
        if (isFirearmEquipped(player)) {
            return 0;
        }
        AttackKind resolvedAttackKind = attackKind == null
                ? (EpgpcReflection.isAirborneAttack(player) ? AttackKind.JUMP : AttackKind.BASIC)
                : attackKind;
        int baseCost = ConfiguredAttackCostHelper.resolveBasicAttackCost(player, resolvedAttackKind);
        return ArmorCostHelper.adjustCost(player, baseCost);
    }

    /**
     * Uses the same timing as the basic fallback: at least 2 ticks after the start, dropped after
     * 20 ticks, and skipped after any charge in the last 8 ticks. There is no charged-marker check
     * here.
     */
    private static void processPendingBksSpecialMoveFallback(ServerPlayer player) {
        if (isFirearmEquipped(player) || !EpgpcReflection.isParagliderRedirectEnabled()) {
            clearBksSpecialMoveTracking(player);
            return;
        }
        UUID playerId = player.m_20148_();
        Long startedTick = BKS_SPECIAL_MOVE_TICKS.get(playerId);
        if (startedTick == null) {
            return;
        }
        long gameTime = player.m_9236_().m_46467_();
        if (gameTime - startedTick <= 1L) {
            return;
        }
        BKS_SPECIAL_MOVE_TICKS.remove(playerId);
        AttackKind attackKind = BKS_SPECIAL_MOVE_KINDS.remove(playerId);
        if (gameTime - startedTick > 20L
                || EpgpcReflection.wasChargedRecently(player, gameTime, 8L)) {
            return;
        }
        int cost = adjustedAttackCost(player, attackKind);
        if (cost > 0) {
            EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
        }
    }

    /**
     * Removes both the tick and the kind, so a later fallback pass cannot find a half entry.
     */
    private static void clearBksSpecialMoveTracking(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        BKS_SPECIAL_MOVE_TICKS.remove(playerId);
        BKS_SPECIAL_MOVE_KINDS.remove(playerId);
    }

    /**
     * Also drops the charged marker, unlike the special-move clear.
     */
    private static void clearBasicAttackTracking(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        BASIC_ATTACK_REDIRECT_TICKS.remove(playerId);
        BASIC_ATTACK_CHARGED_TICKS.remove(playerId);
        BASIC_ATTACK_KINDS.remove(playerId);
    }

    /**
     * Tests the main hand first. The offhand counts only when the main-hand stack's m_41619_ is
     * true.
     */
    private static boolean isFirearmEquipped(ServerPlayer player) {
        ItemStack mainHand = player.m_21205_();
        if (isFirearm(mainHand)) {
            return true;
        }
        return mainHand.m_41619_() && isFirearm(player.m_21206_());
    }

    /**
     * Runs three tests in order and stops at the first match. First, the item's class name,
     * lowercased, is checked for four substrings such as "gunitem". Second, the registry key text
     * returned by m_135815_ is checked for a token. Third, the Epic Fight weapon category's string
     * form is checked for a token.
     */
    private static boolean isFirearm(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        String className = stack.m_41720_().getClass().getName().toLowerCase(Locale.ROOT);
        if (className.contains("gunitem")
                || className.contains("firearm")
                || className.contains("modernkineticgun")
                || className.contains("animatedgun")) {
            return true;
        }

        // The class-name test is a substring match, so any item class whose name contains one of
        // the four strings counts.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId != null && hasFirearmToken(itemId.m_135815_())) {
            return true;
        }

        CapabilityItem capabilityItem = EpicFightCapabilities.getItemStackCapability(stack);
        // With no usable capability or category, the item is not treated as a firearm.
        if (capabilityItem == null || capabilityItem.isEmpty() || capabilityItem.getWeaponCategory() == null) {
            return false;
        }
        return hasFirearmToken(capabilityItem.getWeaponCategory().toString());
    }

    /**
     * A plain substring test on the lowercased value, so partial words also match. Example:
     * "heavy_cannon_mk2" matches through "cannon". A null value is never a firearm.
     */
    private static boolean hasFirearmToken(String value) {
        if (value == null) {
            return false;
        }
        String normalized = value.toLowerCase(Locale.ROOT);
        return normalized.contains("gun")
                || normalized.contains("rifle")
                || normalized.contains("pistol")
                || normalized.contains("revolver")
                || normalized.contains("shotgun")
                || normalized.contains("sniper")
                || normalized.contains("smg")
                || normalized.contains("carbine")
                || normalized.contains("firearm")
                || normalized.contains("flamethrower")
                || normalized.contains("blaster")
                || normalized.contains("launcher")
                || normalized.contains("cannon");
    }

    /**
     * Charges the redirected pool when a skill is cast, and records the tick so that the following
     * consume event in the same tick is not charged again. Parrying and basic attacks are not
     * charged here.
     */
    private static void onSkillCast(SkillCastEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(playerPatch);
        if (!EpgpcReflection.isParagliderRedirectEnabled()) {
            return;
        }
        SkillContainer container = event.getSkillContainer();
        if (player == null || container == null || container.getSkill() == null) {
            return;
        }
        ResourceLocation skillId = container.getSkill().getRegistryName();
        if (skillId == null) {
            return;
        }
        // Any cast other than a basic attack drops the queued special move, so it is not charged
        // on top of the skill.
        if (!"epicfight:basic_attack".equals(skillId.toString())) {
            clearBksSpecialMoveTracking(player);
        }
        boolean dodgeSkill = EpgpcReflection.isDodgeSkill(skillId);
        // A dodge with emergency escape equipped goes on even when Epic Fight reports the cast as
        // not executable.
        boolean emergencyEscapeDodge = dodgeSkill && hasEmergencyEscapeEquipped(playerPatch);
        if (!event.isExecutable() && !emergencyEscapeDodge) {
            return;
        }

        long gameTime = player.m_9236_().m_46467_();
        String skillIdText = skillId.toString();
        if ("epicfight:parrying".equals(skillIdText)) {
            EpgpcReflection.removePendingSkillCast(player);
            return;
        }
        // The pending cast is stored before the cost checks. It is removed for a basic attack, for
        // a blocked innate or Nightfall Arts skill, and after a successful charge. It stays when
        // the tick was already charged, when the cost is zero or below, or when a normal charge
        // fails.
        EpgpcReflection.putPendingSkillCast(player, EpgpcReflection.newPendingSkillCast(skillId, gameTime));
        if ("epicfight:basic_attack".equals(skillIdText)) {
            EpgpcReflection.removePendingSkillCast(player);
            return;
        }

        String keyedTick = EpgpcReflection.keyedSkillTick(player, skillId, gameTime);
        // The default of -1 stands for no entry for this player, skill and tick key.
        long cachedTick = EpgpcReflection.chargedSkillTicks().getOrDefault(keyedTick, -1L);
        if (gameTime == cachedTick) {
            return;
        }

        boolean innateSkill = isInnateLikeSkill(playerPatch, container.getSkill(), skillId, container);
        // An innate skill that ParagliderStateBridge says cannot start is cancelled outright.
        if (innateSkill && !ParagliderStateBridge.canStartInnate(player)) {
            EpgpcReflection.removePendingSkillCast(player);
            event.setCanceled(true);
            return;
        }
        if (innateSkill || dodgeSkill) {
            // Innate skills and dodges are forced through, overriding an earlier cancellation.
            event.setCanceled(false);
        }
        if (EpgpcReflection.isNightfallArtsSkill(skillId) && EpgpcReflection.shouldBlockNightfallArts(player)) {
            EpgpcReflection.removePendingSkillCast(player);
            event.setCanceled(true);
            return;
        }

        // The base cost is run through the Lunatic Vivacity modifier and then the armor
        // adjustment.
        int cost = adjustedRedirectedSkillCost(player, playerPatch, skillId, innateSkill);
        if (cost <= 0) {
            return;
        }

        boolean consumed;
        if (innateSkill || dodgeSkill) {
            // Innate skills and dodges never fail on low stamina; stamina is taken permissively.
            consumed = true;
            EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
        } else {
            // Other skills are charged strictly. A false result cancels the cast.
            consumed = EpgpcReflection.consumeParagliderStamina(player, cost);
        }

        if (!consumed) {
            event.setCanceled(true);
            return;
        }

        EpgpcReflection.removePendingSkillCast(player);
        // Both maps get this tick, so onSkillConsume with the same key sees it as charged and
        // zeroes Epic Fight's amount.
        EpgpcReflection.consumedSkillEventTicks().put(keyedTick, gameTime);
        EpgpcReflection.chargedSkillTicks().put(keyedTick, gameTime);
    }

    /**
     * Runs when Epic Fight consumes a skill's resource. The tick is always recorded as consumed.
     * If the cast already charged this tick, only Epic Fight's amount is zeroed. Otherwise the
     * cost is worked out and charged here, and on success Epic Fight's amount becomes zero.
     */
    private static void onSkillConsume(SkillConsumeEvent event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(playerPatch);
        if (!EpgpcReflection.isParagliderRedirectEnabled() || player == null) {
            return;
        }
        Skill skill = event.getSkill();
        ResourceLocation skillId = skill == null ? null : skill.getRegistryName();
        if (skillId == null) {
            return;
        }
        if (!"epicfight:basic_attack".equals(skillId.toString())) {
            clearBksSpecialMoveTracking(player);
        }

        long gameTime = player.m_9236_().m_46467_();
        String keyedTick = EpgpcReflection.keyedSkillTick(player, skillId, gameTime);
        EpgpcReflection.consumedSkillEventTicks().put(keyedTick, gameTime);

        long cachedTick = EpgpcReflection.chargedSkillTicks().getOrDefault(keyedTick, -1L);
        if (gameTime == cachedTick) {
            event.setAmount(0.0F);
            return;
        }

        String skillIdText = skillId.toString();
        boolean basicAttack = "epicfight:basic_attack".equals(skillIdText);
        boolean nightfall = EpgpcReflection.isNightfallArtsSkill(skillId);
        boolean innateSkill = isInnateLikeSkill(playerPatch, skill, skillId, null);
        boolean dodgeSkill = EpgpcReflection.isDodgeSkill(skillId);

        int cost;
        if (basicAttack) {
            // With wom:dopamine equipped, or with a firearm, basic attacks cost nothing on either
            // pool.
            if (EpgpcReflection.hasSkillEquipped(playerPatch.getSkillCapability(), "wom:dopamine") || isFirearmEquipped(player)) {
                event.setAmount(0.0F);
                return;
            }
            // A basic attack charged within the last 3 ticks is not charged again.
            if (EpgpcReflection.wasChargedRecently(player, gameTime, 3L)) {
                event.setAmount(0.0F);
                return;
            }
            // The basic cost here uses only the airborne check, not the kind stored by
            // onActionServer.
            cost = ConfiguredAttackCostHelper.resolveBasicAttackCost(
                    player,
                    EpgpcReflection.isAirborneAttack(player) ? AttackKind.JUMP : AttackKind.BASIC
            );
        } else {
            cost = redirectedSkillBaseCost(player, skillId, innateSkill);
        }

        // Nightfall Arts is blocked after the cost lookup but before any stamina is taken.
        if (nightfall && EpgpcReflection.shouldBlockNightfallArts(player)) {
            event.setCanceled(true);
            return;
        }

        // Basic attacks take this modifier and armor step too, unlike the cast path, which never
        // charges them.
        cost = ArmorCostHelper.adjustCost(
                player,
                EpgpcReflection.applyLunaticVivacityCostModifier(playerPatch, cost)
        );

        boolean consumed = true;
        if (basicAttack) {
            EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
        } else if (innateSkill) {
            // Once an innate skill may start, execution is forced and stamina is taken permissively.
            if (!ParagliderStateBridge.canStartInnate(player)) {
                // No stamina is taken; the cancel below stops the skill.
                consumed = false;
            } else {
                event.setCanceled(false);
                consumed = true;
                EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
            }
        } else if (dodgeSkill) {
            event.setCanceled(false);
            consumed = true;
            EpgpcReflection.consumeParagliderStaminaPermissive(player, cost);
        } else {
            consumed = EpgpcReflection.consumeParagliderStamina(player, cost);
        }

        if (!consumed) {
            event.setCanceled(true);
            return;
        }

        // Marks the key as charged, so a second consume in the same tick only zeroes the amount.
        // The perfect-parry refund attempt comes after the charge.
        EpgpcReflection.chargedSkillTicks().put(keyedTick, gameTime);
        event.setAmount(0.0F);
        EpgpcReflection.tryRefundPerfectParry(player, playerPatch, skillId);
    }

    /**
     * Follows the same order as onSkillConsume: base cost, then the Lunatic Vivacity modifier,
     * then the armor adjustment.
     */
    private static int adjustedRedirectedSkillCost(ServerPlayer player, PlayerPatch<?> playerPatch, ResourceLocation skillId, boolean innateSkill) {
        int baseCost = redirectedSkillBaseCost(player, skillId, innateSkill);
        return ArmorCostHelper.adjustCost(
                player,
                EpgpcReflection.applyLunaticVivacityCostModifier(playerPatch, baseCost)
        );
    }

    /**
     * Checked in this order: innate cost, then jump-attack cost, then the general computed cost. A
     * null ID costs 0.
     */
    private static int redirectedSkillBaseCost(ServerPlayer player, ResourceLocation skillId, boolean innateSkill) {
        if (skillId == null) {
            return 0;
        }
        if (innateSkill) {
            return ConfiguredAttackCostHelper.resolveInnateSkillCost(player, skillId);
        }
        if (EpgpcReflection.isJumpAttackSkill(skillId)) {
            return ConfiguredAttackCostHelper.resolveJumpAttackCost(player);
        }
        return EpgpcReflection.computeSkillCost(skillId);
    }

    /**
     * A skill counts as innate-like when its container sits in the weapon-innate slot category,
     * when the player's innate slot holds it, or when usesInnateDefaultPath accepts its ID.
     * onSkillConsume passes no container, so only the last two tests apply there.
     */
    private static boolean isInnateLikeSkill(PlayerPatch<?> playerPatch, Skill skill, ResourceLocation skillId, SkillContainer container) {
        if (skill == null) {
            return false;
        }
        if (container != null && container.getSlot() != null && container.getSlot().category() == SkillSlots.WEAPON_INNATE.category()) {
            return true;
        }
        SkillContainer innateContainer = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (innateContainer != null && innateContainer.hasSkill(skill)) {
            return true;
        }
        return EpgpcReflection.usesInnateDefaultPath(skillId);
    }

    /**
     * Each link is null-checked, so a missing patch or capability gives false.
     */
    private static boolean hasEmergencyEscapeEquipped(PlayerPatch<?> playerPatch) {
        return playerPatch != null
                && playerPatch.getSkillCapability() != null
                && EpgpcReflection.hasSkillEquipped(playerPatch.getSkillCapability(), EMERGENCY_ESCAPE_SKILL_ID);
    }

    /**
     * Checked in order: an air slash gives JUMP, and a dash animation or the Nightfall Yamato
     * check gives DASH. A non-attack, or a non-basic attack with no held art, gives null. Example:
     * a basic attack whose registry key text (m_135815_) contains "dash" gives DASH. The remaining
     * cases depend on isAirborneAttack.
     */
    private static AttackKind classifyBasicAttackKind(ActionEvent<?> event, ServerPlayer player) {
        if (event == null || player == null || event.getAnimation() == null) {
            return null;
        }
        MainFrameAnimation animation = event.getAnimation().get();
        if (animation instanceof AirSlashAnimation) {
            return AttackKind.JUMP;
        }
        if (animation instanceof DashAttackAnimation || EpgpcReflection.isNightfallYamatoAngelDashAttack(player)) {
            return AttackKind.DASH;
        }
        if (!(animation instanceof AttackAnimation attackAnimation)
                || (!attackAnimation.isBasicAttackAnimation()
                && ConfiguredAttackCostHelper.heldBksArt(player) == null)) {
            return null;
        }
        ResourceLocation animationId = event.getAnimation().registryName();
        if (animationId != null && animationId.m_135815_().toLowerCase(Locale.ROOT).contains("dash")) {
            return AttackKind.DASH;
        }
        return EpgpcReflection.isAirborneAttack(player) ? AttackKind.JUMP : AttackKind.BASIC;
    }

    /**
     * A special move is a non-basic AttackAnimation started while heldBksArt returns a value.
     * Without a held art, the answer is always false.
     */
    private static boolean isBksSpecialMove(ActionEvent<?> event, ServerPlayer player) {
        if (event == null || event.getAnimation() == null || ConfiguredAttackCostHelper.heldBksArt(player) == null) {
            return false;
        }
        MainFrameAnimation animation = event.getAnimation().get();
        return animation instanceof AttackAnimation attackAnimation && !attackAnimation.isBasicAttackAnimation();
    }

}
