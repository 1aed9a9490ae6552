/*
 * Gives admins a report of every player with a stored power and where that player's artifact is.
 * It first maps owner UUIDs to location text by scanning online players' inventories and then
 * dropped items in every world. It then walks the stored powers and prints, for each, either the
 * mapped text or a lost notice. Ender chests and containers are not scanned, so artifacts kept
 * there are reported as lost.
 */
package com.lanvalix.core.commands;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HeadListCommand implements CommandExecutor {

    private final LanvaLixCore plugin;
    public HeadListCommand(LanvaLixCore plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("lanvalix.admin")) {
            sender.sendMessage(ArtifactManager.color("&c&l[!] &7No permission.")); return true;
        }

        sender.sendMessage(ArtifactManager.color("&8&m======================================="));
        sender.sendMessage(ArtifactManager.color("&5&l SMP ARTIFACT DATABASE"));
        sender.sendMessage(ArtifactManager.color("&8&m======================================="));

        Map<UUID, String> locations = new HashMap<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            for (ItemStack item : p.getInventory().getContents()) {
                if (plugin.getArtifactManager().isArtifact(item)) {
                    UUID owner = plugin.getArtifactManager().getArtifactOwnerUUID(item);
                    // Artifacts without an owner UUID are skipped. When one owner has several
                    // artifacts, the last one found wins.
                    if (owner != null) locations.put(owner, ArtifactManager.color("&aHeld by &2" + p.getName()));
                }
            }
        }
        for (World world : Bukkit.getWorlds()) {
            for (Item dropped : world.getEntitiesByClass(Item.class)) {
                ItemStack item = dropped.getItemStack();
                if (!plugin.getArtifactManager().isArtifact(item)) continue;
                UUID owner = plugin.getArtifactManager().getArtifactOwnerUUID(item);
                if (owner == null) continue;
                Location l = dropped.getLocation();
                // This runs after the inventory scan, so a dropped copy replaces a held one for
                // the same owner.
                locations.put(owner, ArtifactManager.color("&eDropped at &f" + l.getBlockX() + ", " + l.getBlockY() + ", " + l.getBlockZ() + " &7(" + world.getName() + ")"));
            }
        }

        // Counts stored powers, not artifacts that were located.
        int count = 0;
        for (Map.Entry<UUID, String> e : plugin.getDataManager().getAllPowers().entrySet()) {
            count++;
            UUID uuid = e.getKey();
            String name = ownerName(uuid);
            String loc = locations.get(uuid);
            if (loc != null) {
                // Only the prefix goes through color, because the location text was already
                // colored when it was stored.
                sender.sendMessage(ArtifactManager.color("&8- &e" + name + "'s Artifact: ") + loc);
            } else {
                sender.sendMessage(ArtifactManager.color("&8- &e" + name + "'s Artifact: &7&oLost / Destroyed (Needs Reforging)"));
            }
        }

        sender.sendMessage(ArtifactManager.color("&8&m======================================="));
        sender.sendMessage(ArtifactManager.color("&7Total Registered Artifacts: &f" + count));
        sender.sendMessage(ArtifactManager.color("&8&m======================================="));

        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
        }
        return true;
    }

    /**
     * Prefers the stored name, then the server's known name, then the first 8 characters of the
     * UUID string.
     */
    private String ownerName(UUID uuid) {
        String stored = plugin.getDataManager().getName(uuid);
        if (stored != null) return stored;
        OfflinePlayer off = Bukkit.getOfflinePlayer(uuid);
        return off.getName() != null ? off.getName() : uuid.toString().substring(0, 8);
    }
}
