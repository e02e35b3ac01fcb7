package com.lorrilor.testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

/**
 * The one game every test runs in: the stand-in host started once per JVM with both mods (the
 * way Forge starts them, mixins applied), the server started, and one world.
 */
public final class TestGame {
    public static final Host HOST;
    public static final World WORLD;
    public static final Item SWORD = item("minecraft:iron_sword", CapabilityItem.WeaponCategories.SWORD);
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    static {
        try {
            HOST = Host.start(Files.createTempDirectory("epgpc-game"), "epicfight", "paraglider", "bettercombat", "irons_spellbooks");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HOST.startServer();
        WORLD = new World();
    }

    private TestGame() {
    }

    public static Path configFile(String name) {
        return HOST.gameDir().resolve("config").resolve(name);
    }

    /** Registers an item under the id, with an Epic Fight weapon capability unless category is null. */
    public static Item item(String id, CapabilityItem.WeaponCategories category) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        if (category != null) {
            ItemCapabilityProvider.put(item, new CapabilityItem(category, List.of()));
        }
        return item;
    }

    /**
     * A new server player holding a sword, in Epic Fight's battle mode, with full stamina, after
     * one tick (so the mods have added their Epic Fight listeners).
     */
    public static ServerPlayer player() {
        ServerPlayer player = WORLD.addPlayer("player" + PLAYERS.incrementAndGet());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SWORD));
        patch(player).setEpicFightMode(true);
        WORLD.tick();
        return player;
    }

    public static ServerPlayerPatch patch(ServerPlayer player) {
        return (ServerPlayerPatch) EpicFightCapabilities.getPlayerPatch(player);
    }

    public static Stamina stamina(ServerPlayer player) {
        return Stamina.get(player);
    }

    public static Skill skill(String id, SkillCategory category, Skill.Resource resource, float consumption) {
        return new Skill(new ResourceLocation(id), category, resource, consumption);
    }

    /** Enough ticks for every charge window of the mods to close, so the next action stands alone. */
    public static void settle() {
        WORLD.tick(25);
    }
}
