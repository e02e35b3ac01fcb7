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
    /**
     * The compat config an older version left before the first start: armor cost settings under
     * [general] (migrated into epgpctiredanimfix-common.toml; scaling stays disabled, so the 0.05
     * per point has no effect until a test enables it) and a non-canonical category list, which
     * normalises to the six defaults. Every other value is absent and so takes its default.
     */
    private static final String LEGACY_COMPAT_CONFIG = "[general]\n\tarmor_cost_enabled = false\n\tarmor_cost_per_armor_point = 0.05\n"
            + "[weapon_categories]\n\tweapon_category_ids = [\"Swords\"]\n";

    static {
        try {
            Path gameDir = Files.createTempDirectory("epgpc-game");
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config").resolve("epicfightparaglidercompat-common.toml"), LEGACY_COMPAT_CONFIG);
            HOST = Host.start(gameDir, "epicfight", "paraglider", "bettercombat", "irons_spellbooks");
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

    /**
     * Writes {@code key = value} over the first line of that key in the config file, then reloads
     * the file the way Forge does; returns the value that was there (to restore it).
     */
    public static String setConfig(String fileName, String key, String value) {
        try {
            Path file = configFile(fileName);
            List<String> lines = new java.util.ArrayList<>(Files.readAllLines(file));
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.trim().startsWith(key + " = ")) {
                    lines.set(i, line.substring(0, line.indexOf(key)) + key + " = " + value);
                    Files.write(file, lines);
                    HOST.reloadConfig(fileName);
                    return line.substring(line.indexOf(" = ") + 3).trim();
                }
            }
            throw new IllegalArgumentException(key + " not in " + fileName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the body, then writes the config file back as it was and reloads it (undoing every edit). */
    public static void restoringConfig(String fileName, Runnable body) {
        try {
            String original = Files.readString(configFile(fileName));
            try {
                body.run();
            } finally {
                Files.writeString(configFile(fileName), original);
                HOST.reloadConfig(fileName);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The config file as it is on disk, parsed (values by "section.key"). */
    public static com.electronwill.nightconfig.core.Config readConfig(String fileName) {
        try {
            return new com.electronwill.nightconfig.toml.TomlParser().parse(Files.readString(configFile(fileName)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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

    /** The client's player; if no player is logged in as the client yet, a new player becomes it. */
    public static net.minecraft.client.player.LocalPlayer localPlayer() {
        if (WORLD.getLocalPlayer() == null) {
            player();
        }
        return WORLD.getLocalPlayer();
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
