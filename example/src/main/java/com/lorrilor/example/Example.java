/*
 * Boots a game with the epicfight and paraglider mods and a server, then runs one player through
 * four steps: idle, a roll, a sword basic attack, and a bare-handed basic attack after /epgpc
 * raises basic_attack_cost. Each step prints the Paraglider and Epic Fight stamina side by side.
 * The sword registration and capability must exist before the player holds the sword. The world is
 * ticked between steps so each charge settles before the next one.
 */
package com.lorrilor.example;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Host;
import standin.World;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

import java.util.List;

/**
 * Starts both mods in the stand-in host, then rolls, attacks with a sword, sets the basic attack
 * cost by command and attacks bare-handed, printing both stamina bars after each step.
 */
public final class Example {
    /** A charge within a few ticks of another counts as the same action, so the steps are spaced. */
    private static final int TICKS_BETWEEN_ACTIONS = 10;

    public static void main(String[] args) {
        // The first argument, if given, is the game directory; otherwise "example-game" is used.
        Host host = Host.start(Path.of(args.length > 0 ? args[0] : "example-game"), "epicfight", "paraglider");
        host.startServer();
        World world = new World();

        // Registering the item under minecraft:iron_sword and giving it a SWORD capability lets
        // the cost lookup find a weapon category for the first attack.
        Item sword = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "iron_sword"), sword);
        ItemCapabilityProvider.put(sword, new CapabilityItem(CapabilityItem.WeaponCategories.SWORD, List.of()));

        ServerPlayer player = world.addPlayer("Steve");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(sword));
        ServerPlayerPatch patch = (ServerPlayerPatch) EpicFightCapabilities.getPlayerPatch(player);
        patch.setEpicFightMode(true);
        patch.getSkill(SkillSlots.DODGE).setSkill(new Skill(new ResourceLocation("epicfight", "roll"), SkillCategories.DODGE, Skill.Resource.STAMINA, 4.0F));
        world.tick(TICKS_BETWEEN_ACTIONS);
        print("start", player, patch);

        patch.getSkill(SkillSlots.DODGE).requestExecute(patch);
        world.tick(TICKS_BETWEEN_ACTIONS);
        print("roll", player, patch);

        basicAttack(patch);
        world.tick(TICKS_BETWEEN_ACTIONS);
        print("sword basic attack", player, patch);

        // Level 2 is passed so the command's permission check accepts it; the printed value is
        // whatever runCommand answers.
        System.out.println("/epgpc set basic_attack_cost 45 -> " + host.runCommand("/epgpc set basic_attack_cost 45", 2));
        // With an empty hand no weapon category applies, so the second attack falls back to the
        // basic_attack_cost that was just set to 45.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        basicAttack(patch);
        world.tick(TICKS_BETWEEN_ACTIONS);
        print("bare-handed basic attack", player, patch);
    }

    /** Epic Fight's order for a basic attack: the basic attack event, then its stamina cost. */
    private static void basicAttack(ServerPlayerPatch patch) {
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
        patch.consumeStamina(2.0F);
    }

    private static void print(String step, ServerPlayer player, ServerPlayerPatch patch) {
        // Paraglider stamina is read as integers (%d), while Epic Fight's values are printed with
        // %s because they are floats.
        Stamina stamina = Stamina.get(player);
        System.out.printf("%-26s Paraglider %d of %d, Epic Fight %s of %s%n", step + ":", stamina.stamina(), stamina.maxStamina(), patch.getStamina(), patch.getMaxStamina());
    }
}
