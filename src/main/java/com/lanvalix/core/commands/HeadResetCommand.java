/*
 * Lets an admin regenerate one player's artifact. It removes that player's existing artifacts from
 * dropped items, from containers in loaded chunks, and from online players' inventories and ender
 * chests. It then rolls and stores a new power, clears the player's cooldowns and ability state,
 * and gives a new artifact to the player if they are online. Console commands undo the knockback,
 * vanish and anonymous effects that the stored flags mark as active. The change is broadcast to
 * everyone and player data is saved.
 */
package com.lanvalix.core.commands;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HeadResetCommand implements CommandExecutor {

    private final LanvaLixCore plugin;
    public HeadResetCommand(LanvaLixCore plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("lanvalix.admin")) {
            sender.sendMessage(ArtifactManager.color("&c&l[!] &7No permission.")); return true;
        }
        if (args.length < 1) {
            sender.sendMessage(ArtifactManager.color("&c&l[!] &7Usage: /headreset <player>"));
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // A name the server has never seen, online or before, is reported as an unknown player.
        if (target == null || !(target.isOnline() || target.hasPlayedBefore())) {
            sender.sendMessage(ArtifactManager.color("&c&l[!] &7Unknown player."));
            return true;
        }

        // The UUID drives every match below; the name is stored and used in the console commands.
        UUID uuid = target.getUniqueId();
        String name = target.getName();

        // wipe existing artifacts
        for (World world : Bukkit.getWorlds()) {
            for (Item dropped : world.getEntitiesByClass(Item.class)) {
                ItemStack item = dropped.getItemStack();
                if (!plugin.getArtifactManager().isArtifact(item)) continue;
                // Removing the entity deletes the whole dropped stack.
                if (uuid.equals(plugin.getArtifactManager().getArtifactOwnerUUID(item))) {
                    dropped.remove();
                }
            }
            for (Chunk chunk : world.getLoadedChunks()) {
                for (BlockState state : chunk.getTileEntities()) {
                    if (!(state instanceof Container container)) continue;
                    Inventory inv = container.getInventory();
                    // Slots are cleared by index, so the container is edited in place, and only
                    // loaded chunks are covered.
                    for (int i = 0; i < inv.getSize(); i++) {
                        ItemStack item = inv.getItem(i);
                        if (plugin.getArtifactManager().isArtifact(item)
                                && uuid.equals(plugin.getArtifactManager().getArtifactOwnerUUID(item))) inv.setItem(i, null);
                    }
                }
            }
        }
        for (Player online : Bukkit.getOnlinePlayers()) {
            // This loop does not reach the inventories of offline players.
            for (Inventory inv : List.of(online.getInventory(), online.getEnderChest())) {
                for (int i = 0; i < inv.getSize(); i++) {
                    ItemStack item = inv.getItem(i);
                    if (!plugin.getArtifactManager().isArtifact(item)) continue;
                    if (uuid.equals(plugin.getArtifactManager().getArtifactOwnerUUID(item))) {
                        inv.setItem(i, null);
                    }
                }
            }
        }

        String newPower = plugin.getArtifactManager().randomPower();
        plugin.getDataManager().setPower(uuid, newPower);
        plugin.getDataManager().setName(uuid, name);
        plugin.getDataManager().clearFindmyheadCooldown(uuid);
        plugin.getDataManager().clearAbilityCooldownsFor(uuid);
        plugin.getDataManager().setFireHealActive(uuid, false);
        // Read before the flags are cleared below; reading after would always give false.
        boolean hadKbData = plugin.getDataManager().isKbAttributeApplied(uuid)
                || plugin.getDataManager().isKbResistBurstActive(uuid);
        plugin.getDataManager().setKbAttributeApplied(uuid, false);
        plugin.getDataManager().setKbResistBurstActive(uuid, false);
        // The attribute command targets the player by name, so it runs only for an online player,
        // while the flags are cleared either way.
        if (hadKbData && target.isOnline()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    "attribute " + name + " minecraft:knockback_resistance base set 0");
        }

        // Reset invisibility state
        if (plugin.getDataManager().isInvisBurstActive(uuid)) {
            plugin.getDataManager().setInvisBurstActive(uuid, false);
            // The console command is sent only when its integration toggle is on, which it is by
            // default; the flag is cleared in both cases.
            if (plugin.getConfig().getBoolean("integrations.use-supervanish", true)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vanish " + name + " off");
            }
        }

        // Reset anonymous state
        if (plugin.getDataManager().isAnonymousActive(uuid)) {
            plugin.getDataManager().setAnonymousActive(uuid, false);
            if (plugin.getConfig().getBoolean("integrations.use-anonymous", true)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "unanonymous " + name);
            }
        }

        // The artifact is built even when the player is offline, but it is only handed out if they
        // are online.
        ItemStack newArtifact = plugin.getArtifactManager().createArtifact(target, newPower);
        if (target.isOnline()) {
            Player onTarget = (Player) target;
            Map<Integer, ItemStack> overflow = onTarget.getInventory().addItem(newArtifact);
            for (ItemStack drop : overflow.values()) {
                onTarget.getWorld().dropItemNaturally(onTarget.getLocation(), drop);
            }
        }

        Bukkit.broadcastMessage(ArtifactManager.color(
                "&8[&c&l!&8] &4&lADMIN OVERRIDE: &e" + name + "'s &7artifact has been regenerated!"));
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.BLOCK_END_PORTAL_SPAWN, 1f, 1f);
        }

        // Saved once at the end, so the new power, the name and the cleared state persist
        // together.
        plugin.getDataManager().save();
        return true;
    }
}
