/*
 * Resets the whole server in fixed phases. It clears stored powers and both cooldown tables,
 * switches off each online player's burst flags and undoes their side effects through console
 * commands. It then removes every artifact from the ground in all worlds and from online
 * inventories. After a broadcast and a sound, a task runs 60 ticks later that gives each player
 * online at that moment a random power, records their name, hands them a fresh artifact and saves
 * the data once. Offline players are touched only through the cleared data tables.
 */
package com.lanvalix.core.commands;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Wipes every artifact, power and cooldown from the server, then re-grants a
 * fresh power and artifact to every online player after a short delay.
 */
public class ServerHeadResetCommand implements CommandExecutor {

    private final LanvaLixCore plugin;

    public ServerHeadResetCommand(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes first, so nothing is cleared for a sender without
        // lanvalix.admin.
        if (!sender.hasPermission("lanvalix.admin")) {
            sender.sendMessage(ArtifactManager.color("&c&l[!] &7No permission."));
            return true;
        }

        plugin.getDataManager().clearAllPowers();
        plugin.getDataManager().clearAllAbilityCooldowns();
        plugin.getDataManager().clearAllFindmyheadCooldowns();

        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();

            plugin.getDataManager().setFireHealActive(uuid, false);
            // The knockback state is read before the two flags below are cleared. In the other
            // order hadKb would always be false, and the attribute would stay at the 1.0 that
            // AbilityListener sets for the burst.
            boolean hadKb = plugin.getDataManager().isKbAttributeApplied(uuid)
                    || plugin.getDataManager().isKbResistBurstActive(uuid);
            plugin.getDataManager().setKbAttributeApplied(uuid, false);
            plugin.getDataManager().setKbResistBurstActive(uuid, false);
            if (hadKb) {
                // This is the same console attribute command that AbilityListener uses to raise
                // knockback resistance, here setting it back to 0.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                        "attribute " + player.getName() + " minecraft:knockback_resistance base set 0");
            }

            if (plugin.getDataManager().isInvisBurstActive(uuid)) {
                plugin.getDataManager().setInvisBurstActive(uuid, false);
                // The external vanish and unanonymous commands run only when the matching
                // integrations setting is true (default true). The data flag is cleared in either
                // case.
                if (plugin.getConfig().getBoolean("integrations.use-supervanish", true)) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vanish " + player.getName() + " off");
                }
            }
            if (plugin.getDataManager().isAnonymousActive(uuid)) {
                plugin.getDataManager().setAnonymousActive(uuid, false);
                if (plugin.getConfig().getBoolean("integrations.use-anonymous", true)) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "unanonymous " + player.getName());
                }
            }
        }

        // Dropped artifacts lying as item entities are removed in every loaded world, so none
        // survive the purge. Inventories are handled in the next loop.
        for (World world : Bukkit.getWorlds()) {
            for (Item item : world.getEntitiesByClass(Item.class)) {
                if (plugin.getArtifactManager().isArtifact(item.getItemStack())) {
                    item.remove();
                }
            }
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Slots are cleared by index whenever they hold an artifact, whoever owns it, so every
            // online player ends up with no artifact before the new cycle.
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack item = player.getInventory().getItem(i);
                if (plugin.getArtifactManager().isArtifact(item)) {
                    player.getInventory().setItem(i, null);
                }
            }
        }

        Bukkit.broadcastMessage(ArtifactManager.color("&4&l[!] &c&lTHE ARTIFACTS AND TIMERS HAVE BEEN PURGED FROM THE SERVER."));
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.playSound(player.getLocation(), Sound.ENTITY_WITHER_DEATH, 1.0f, 0.5f);
        }

        // The 60-tick delay is about three seconds at the normal 20 ticks per second. The online
        // list is read when the task runs, so a player who joins during the gap is included and
        // one who leaves is not.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ArtifactManager.color("&8[&c&l!&8] &eA new cycle begins..."));
                for (Player player : Bukkit.getOnlinePlayers()) {
                    String newPower = plugin.getArtifactManager().randomPower();
                    plugin.getDataManager().setPower(player.getUniqueId(), newPower);
                    plugin.getDataManager().setName(player.getUniqueId(), player.getName());

                    ItemStack artifact = plugin.getArtifactManager().createArtifact(player, newPower);
                    // addItem returns the stacks it could not fit. Each one is dropped at the
                    // player's feet, so a full inventory still gets the artifact.
                    for (ItemStack extra : player.getInventory().addItem(artifact).values()) {
                        player.getWorld().dropItemNaturally(player.getLocation(), extra);
                    }
                    player.sendMessage(ArtifactManager.color("&8[&a&l!&8] &7You have been granted the power of &b" + newPower + "&7."));
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                }
                // One save after the loop stores every new power and name together.
                plugin.getDataManager().save();
            }
        }.runTaskLater(plugin, 60L);

        return true;
    }
}
