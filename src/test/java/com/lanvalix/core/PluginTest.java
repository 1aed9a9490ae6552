package com.lanvalix.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from plugin.yml into the stand-in server in a temporary folder, as a server does. */
abstract class PluginTest {
    @TempDir
    Path dir;
    Server server;
    LanvaLixCore plugin;
    World world;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir.toFile());
        plugin = (LanvaLixCore) server.load();
        world = server.getWorld("world");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Joins, then stores the given power for the player, so the player's head grants it. */
    Player join(String name, String power) {
        Player p = server.join(name);
        plugin.getDataManager().setPower(p.getUniqueId(), power);
        return p;
    }

    /** The slot of the player's first artifact head, or -1. */
    int headSlot(Player p) {
        for (int i = 0; i < p.getInventory().getSize(); i++) {
            if (plugin.getArtifactManager().isArtifact(p.getInventory().getItem(i))) return i;
        }
        return -1;
    }

    ItemStack takeHead(Player p) {
        int slot = headSlot(p);
        ItemStack head = p.getInventory().getItem(slot);
        p.getInventory().setItem(slot, null);
        return head;
    }

    List<Item> dropped() {
        return server.getWorlds().stream().flatMap(w -> w.getEntitiesByClass(Item.class).stream()).toList();
    }

    /** Fires the event; true when no handler cancelled it. */
    boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    boolean use(Player p) {
        return fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
    }

    boolean swap(Player p) {
        return fire(new PlayerSwapHandItemsEvent(p, null, p.getInventory().getItemInMainHand()));
    }

    void run(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }

    static boolean got(List<String> received, String text) {
        return received.stream().anyMatch(m -> m.contains(text));
    }

    boolean got(Player p, String text) {
        return got(p.getReceived(), text);
    }

    /** Changes config.yml as an admin would, then runs /headstealreload from the console. */
    void reloadWith(String path, Object value) throws IOException {
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
        run(server.getConsoleSender(), "headstealreload");
    }
}
