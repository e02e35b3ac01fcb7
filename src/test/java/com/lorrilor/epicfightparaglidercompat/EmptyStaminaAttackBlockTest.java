/*
 * Checks the option that stops basic attacks while Paraglider stamina is zero or less. At that
 * point the Forge attack event is cancelled, the damage dealt is 0, a basic-attack cast is
 * refused, and a key reserved on the client is not replayed once stamina returns. One point of
 * stamina lifts every block, and with the option off nothing is blocked. A hurt event posted
 * directly is zeroed too. The last test calls shouldBlockNightfallEmptyAttack with each mix of
 * stamina and depleted flag.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Attacks at zero or negative Paraglider stamina. */
class EmptyStaminaAttackBlockTest {
    /**
     * The same common config file named elsewhere as COMPAT_CONFIG. Only the option-off test
     * writes to it here.
     */
    private static final String CONFIG = "epicfightparaglidercompat-common.toml";
    /**
     * Zombie type made from its id, used only to spawn hit targets.
     */
    private static final EntityType<Mob> ZOMBIE = new EntityType<>(new ResourceLocation("minecraft", "zombie"));
    /**
     * A basic attack that costs stamina, put into the basic-attack slot of both the server player
     * and the client player.
     */
    private static final Skill BASIC_ATTACK = TestGame.skill("epicfight:basic_attack", SkillCategories.BASIC_ATTACK, Skill.Resource.STAMINA, 2.0F);

    /**
     * Spawns a new zombie at (1, 64, 0) and hurts it for 4 with a player source. It returns the
     * damage applied, so 0.0F means the hit was blocked and 4.0F means it went through in full.
     */
    private static float hit(ServerPlayer player) {
        Mob mob = WORLD.spawnMob(ZOMBIE, 1.0D, 64.0D, 0.0D);
        return WORLD.hurt(mob, new DamageSource("player", player), 4.0F);
    }

    /**
     * Replaces whatever skill sits in this player's basic-attack slot and returns that container.
     */
    private static SkillContainer basicAttack(ServerPlayer player) {
        SkillContainer container = TestGame.patch(player).getSkill(SkillSlots.BASIC_ATTACK);
        container.setSkill(BASIC_ATTACK);
        return container;
    }

    @Test
    void emptyStaminaBlocksHitCastAndKeyBufferButOnePointDoesNot() {
        ServerPlayer player = TestGame.player();
        SkillContainer container = basicAttack(player);
        TestGame.stamina(player).setStamina(0);
        Mob mob = WORLD.spawnMob(ZOMBIE, 1.0D, 64.0D, 0.0D);
        // Forge's post returns true when the event was cancelled, so this asserts that the attack
        // event itself is stopped at 0 stamina.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(mob, new DamageSource("player", player), 4.0F)));
        assertEquals(0.0F, hit(player));
        // The cast is refused at 0 as well.
        assertFalse(container.requestExecute(TestGame.patch(player)));

        // The client does not buffer the key, so it cannot fire once stamina is back.
        LocalPlayer local = WORLD.getLocalPlayer();
        // The client player comes from the shared WORLD, not from a fresh TestGame player, so the
        // finally block below undoes every change made to it.
        LocalPlayerPatch localPatch = EpicFightCapabilities.getLocalPlayerPatch(local);
        Stamina localStamina = Stamina.get(local);
        ControlEngine engine = ControlEngine.getInstance();
        try {
            localPatch.getSkill(SkillSlots.BASIC_ATTACK).setSkill(BASIC_ATTACK);
            localStamina.setStamina(0);
            // The key is reserved while stamina is 0 and the entity state is not the default.
            // Stamina and state are then restored, so a buffered key would be free to fire on the
            // next handling pass.
            localPatch.setEntityState(new EntityState(true, true, false, false, false));
            engine.reserveKey(SkillSlots.BASIC_ATTACK, new KeyMapping("key.attack", 0, "key.categories.gameplay"));
            localStamina.setStamina(1000);
            localPatch.setEntityState(EntityState.DEFAULT_STATE);
            // The count is taken before handling keys, so an equal count afterwards means no skill
            // request was sent.
            int sent = engine.getSentSkillRequests().size();
            engine.handleEpicFightKeyMappings();
            assertEquals(sent, engine.getSentSkillRequests().size());
        } finally {
            localPatch.setEntityState(EntityState.DEFAULT_STATE);
            localPatch.getSkill(SkillSlots.BASIC_ATTACK).setSkill(null);
            localStamina.setStamina(1000);
        }

        // At exactly 1 point, the hit deals its full 4.0F and the cast goes.
        TestGame.stamina(player).setStamina(1);
        assertEquals(4.0F, hit(player));
        assertTrue(container.requestExecute(TestGame.patch(player)));
    }

    @Test
    void nothingIsBlockedWithTheOptionOff() {
        ServerPlayer player = TestGame.player();
        SkillContainer container = basicAttack(player);
        TestGame.stamina(player).setStamina(0);
        // Even at 0 stamina, both the hit and the cast go through with the option off.
        String before = TestGame.setConfig(CONFIG, "block_basic_attacks_when_stamina_empty", "false");
        try {
            assertEquals(4.0F, hit(player));
            assertTrue(container.requestExecute(TestGame.patch(player)));
        } finally {
            TestGame.setConfig(CONFIG, "block_basic_attacks_when_stamina_empty", before);
        }
    }

    @Test
    void hurtReachedDespiteTheAttackBlockIsZeroed() {
        ServerPlayer player = TestGame.player();
        // The pool is -30, and the source names the mob and the player. The hurt event is posted
        // by itself, with no attack event before it.
        TestGame.stamina(player).setStamina(-30);
        Mob mob = WORLD.spawnMob(ZOMBIE, 1.0D, 64.0D, 0.0D);
        LivingHurtEvent hurt = new LivingHurtEvent(mob, new DamageSource("arrow", mob, player), 4.0F);
        MinecraftForge.EVENT_BUS.post(hurt);
        assertEquals(0.0F, hurt.getAmount());
    }

    /**
     * The mixin replaces the original rule (depleted flag or no stamina, Nightfall/Awaken weapon
     * only): any held weapon is blocked at zero or less, and the depleted flag alone is not.
     */
    @ParameterizedTest
    @CsvSource({"0, false, true", "-1, false, true", "1, true, false", "1, false, false"})
    void emptyMeansZeroOrLessWhateverTheWeaponOrDepletedFlag(int stamina, boolean depleted, boolean blocked) {
        // Columns are: stamina, depleted flag, and expected result. Only the amount decides, so 0
        // and -1 block, while 1 never blocks, depleted or not.
        ServerPlayer player = TestGame.player();
        TestGame.stamina(player).setStamina(stamina);
        TestGame.stamina(player).setDepleted(depleted);
        assertEquals(blocked, EpicFightParagliderCompatMod.shouldBlockNightfallEmptyAttack(player));
    }
}
