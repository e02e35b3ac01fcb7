/*
 * Drives Epic Fight's server events in the order the game raises them and reads back the
 * Paraglider stamina charged. An attack's cost is chosen by its animation type, and an innate's
 * cost by the held weapon's category, using costs set in the compat config. Each reading is 1000
 * minus the charge. The dash gives 1000 − 50 = 950, the air slash's jump cost gives 1000 − 60 =
 * 940, and the sweeping edge gives 1000 − 70 = 930. The firearm case expects nothing taken at all.
 */
package com.lorrilor.epgpctiredanimfix.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AirSlashAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.MainFrameAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.ActionEvent;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

/**
 * With both mods loaded, EpgpcSkillListenerOverride's listeners (the compat mod's UUID)
 * cost an attack by the kind of its animation and an innate by the held weapon's category.
 */
class SkillListenerOverrideTest {
    private static final String COMPAT_CONFIG = "epicfightparaglidercompat-common.toml";
    /**
     * Only the animation type matters to the cost choice, so a fresh biped armature is enough to
     * build it.
     */
    private static final AnimationAccessor<DashAttackAnimation> DASH = new AnimationAccessor<>(
            new ResourceLocation("epicfight", "biped/combat/sword_sprint"), a -> new DashAttackAnimation(a, new Armature("biped")));
    private static final AnimationAccessor<AirSlashAnimation> AIR_SLASH = new AnimationAccessor<>(
            new ResourceLocation("epicfight", "biped/combat/sword_airslash"), a -> new AirSlashAnimation(a, new Armature("biped")));

    /** Epic Fight's order: the basic attack event, the attack animation starts, its stamina cost. */
    private static int attackWith(AnimationAccessor<? extends MainFrameAnimation> animation) {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        patch.getEventListener().triggerEvents(EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
        // The action event carries the animation whose type picks the dash or jump cost.
        patch.getEventListener().triggerEvents(EventType.ACTION_EVENT_SERVER, new ActionEvent<>(patch, animation));
        // Epic Fight's own charge of 2 comes last, as in the game; the reading shows it is not
        // what Paraglider is charged.
        patch.consumeStamina(2.0F);
        // Lets the pending charge reach Paraglider before the stamina is read.
        TestGame.settle();
        return TestGame.stamina(player).stamina();
    }

    @Test
    void attackKindAndWeaponCategoryInnateCosts() {
        String dash = TestGame.setConfig(COMPAT_CONFIG, "weapon_category_dash_attack_costs", "[\"sword=50\"]");
        String innate = TestGame.setConfig(COMPAT_CONFIG, "weapon_category_innate_costs", "[\"sword=70\"]");
        try {
            assertEquals(950, attackWith(DASH));
            // On the ground, but the animation is an air slash: a jump attack.
            assertEquals(940, attackWith(AIR_SLASH));

            ServerPlayer player = TestGame.player();
            SkillContainer container = TestGame.patch(player).getSkill(SkillSlots.WEAPON_INNATE);
            container.setSkill(TestGame.skill("epicfight:sweeping_edge", SkillSlots.WEAPON_INNATE.category(), Skill.Resource.STAMINA, 4.0F));
            // The skill's own cost is 4, but the configured sword innate cost of 70 is what shows
            // up on Paraglider's bar.
            container.requestExecute(TestGame.patch(player));
            TestGame.settle();
            assertEquals(930, TestGame.stamina(player).stamina());
        } finally {
            // Both keys are put back in the finally block, so other tests see the config as it
            // was.
            TestGame.setConfig(COMPAT_CONFIG, "weapon_category_innate_costs", innate);
            TestGame.setConfig(COMPAT_CONFIG, "weapon_category_dash_attack_costs", dash);
        }
    }

    @Test
    void basicAttackSkillWithAFirearmCostsNothing() {
        ServerPlayer player = TestGame.player();
        // The test's name treats this item as a firearm; its basic attack leaves stamina untouched
        // at 1000.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TestGame.item("override:hunting_rifle", null)));
        SkillContainer container = TestGame.patch(player).getSkill(SkillSlots.BASIC_ATTACK);
        container.setSkill(TestGame.skill("epicfight:basic_attack", SkillCategories.BASIC_ATTACK, Skill.Resource.STAMINA, 2.0F));
        container.requestExecute(TestGame.patch(player));
        TestGame.settle();
        assertEquals(1000, TestGame.stamina(player).stamina());
    }
}
