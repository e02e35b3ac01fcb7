/*
 * Tests how basic attacks are charged to Paraglider instead of Epic Fight. The cost depends on
 * what is held and on the player's state. A sword on the ground costs 30 (1000 → 970), and in the
 * air it costs the jump cost of 60 (940). An unconfigured item takes basic_attack_cost, set here
 * to 45 (955). A stack tagged with a BKArt costs 40 (960), and a firearm costs nothing (1000).
 * Separate cases cover a Nightfall weapon, charged once when its action starts, and the fallback
 * charge that lands only when the player ticks between 2 and 20 ticks after the attack.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;
import yesman.epicfight.world.entity.eventlistener.ActionEvent;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

/** Basic attacks charged to Paraglider; the charge windows they rest on. */
class BasicAttackRedirectTest {
    static final String COMPAT_CONFIG = "epicfightparaglidercompat-common.toml";
    private static final AnimationAccessor<AttackAnimation> COMBO = new AnimationAccessor<>(
            new ResourceLocation("epicfight", "biped/combat/sword_auto1"), a -> new AttackAnimation(a, new Armature("biped"), true));

    /**
     * Uses the registered item when the registry lookup gives one, otherwise builds it through
     * TestGame with the given weapon category.
     */
    static Item item(String id, WeaponCategories category) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        return item != null ? item : TestGame.item(id, category);
    }

    static ServerPlayer holding(ItemStack stack) {
        ServerPlayer player = TestGame.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    /** Epic Fight's order for a basic attack: the basic attack event, then its stamina cost. */
    static void basicAttack(ServerPlayerPatch patch) {
        // The basic attack event must come before Epic Fight's own cost, so the redirect knows an
        // attack is being paid for.
        patch.getEventListener().triggerEvents(EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
        patch.consumeStamina(2.0F);
    }

    @ParameterizedTest
    @CsvSource({"sword, 970", "airborne, 940", "unconfigured, 955", "bk_art, 960", "firearm, 1000"})
    void basicAttackCostsParagliderStamina(String held, int left) {
        ItemStack stack = switch (held) {
            case "unconfigured" -> new ItemStack(item("redirect:stick", null));
            case "firearm" -> new ItemStack(item("redirect:pulse_rifle", null));
            default -> new ItemStack(TestGame.SWORD);
        };
        // A BKArt tag on the sword is what changes its charge from 30 to 40.
        if (held.equals("bk_art")) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("BKArt", "bk:storm_art");
            stack.m_41751_(tag);
        }
        ServerPlayer player = holding(stack);
        player.setOnGround(!held.equals("airborne"));
        ServerPlayerPatch patch = TestGame.patch(player);
        String before = TestGame.setConfig(COMPAT_CONFIG, "basic_attack_cost", "45");
        try {
            basicAttack(patch);
            // Epic Fight's own 2 is not taken: its bar only mirrors Paraglider's ratio.
            assertEquals(left * 15.0F / 1000.0F, patch.getStamina(), 0.001F);
            // Settling inside the try lets the charge land while the 45 is still configured; the
            // Paraglider value is read after the config is restored.
            TestGame.settle();
        } finally {
            TestGame.setConfig(COMPAT_CONFIG, "basic_attack_cost", before);
        }
        assertEquals(left, TestGame.stamina(player).stamina());
    }

    @Test
    void nightfallWeaponIsChargedItsOwnEntryWhenTheActionStarts() {
        ServerPlayer player = holding(new ItemStack(item("efn:yamato_dmc", WeaponCategories.UCHIGATANA)));
        ServerPlayerPatch patch = TestGame.patch(player);
        patch.getEventListener().triggerEvents(EventType.ACTION_EVENT_SERVER, new ActionEvent<>(patch, COMBO));
        // The action event alone has already charged the weapon's 30.
        assertEquals(970, TestGame.stamina(player).stamina());
        basicAttack(patch);
        TestGame.settle();
        // The later basic attack adds nothing, so the weapon is charged once per attack.
        assertEquals(970, TestGame.stamina(player).stamina());
    }

    @ParameterizedTest
    @CsvSource({"1, 1000", "2, 970", "20, 970", "21, 1000"})
    void fallbackChargesAnAttackWithoutStaminaEventFrom2To20TicksOnce(int ticks, int left) {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        patch.getEventListener().triggerEvents(EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
        // The player's next tick comes this many ticks after the attack.
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Moving game time forward by ticks − 1 makes the following world tick land that many
        // ticks after the attack.
        level.setGameTime(level.m_46467_() + ticks - 1);
        WORLD.tick();
        assertEquals(left, TestGame.stamina(player).stamina());
        TestGame.settle();
        // At one tick the window has not opened yet, so settling later still charges 30. At 21
        // ticks the window has passed and nothing is ever charged.
        assertEquals(ticks == 1 ? 970 : left, TestGame.stamina(player).stamina());
    }
}
