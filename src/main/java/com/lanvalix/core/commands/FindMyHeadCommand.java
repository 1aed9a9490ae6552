/*
 * Handles a player's search for their own artifact. After a cooldown check measured in minutes, it
 * matches items by owner UUID in three searches, and each search is skipped once an earlier one
 * has set found. A dropped item far away in the same world earns a short-lived tracker compass
 * aimed at it, which a delayed task later removes. If nothing matches, the caller's stored power,
 * or a newly rolled and stored one, is forged into a fresh artifact. Every run that passes the
 * cooldown check stamps the cooldown and saves player data, whether or not the artifact was found.
 */
package com.lanvalix.core.commands;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Finds the caller's artifact by checking online inventories and ender chests first, then dropped
 * items and the containers in loaded chunks in every world. If none holds it, a replacement is forged.
 */
public class FindMyHeadCommand implements CommandExecutor {

    private final LanvaLixCore plugin;
    public FindMyHeadCommand(LanvaLixCore plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage("Only players can use this command."); return true; }
        UUID uuid = player.getUniqueId();

        // The config value is in minutes: the default 60 becomes 3,600,000 ms.
        long cooldownMs = plugin.getConfig().getLong("cooldowns.findmyhead", 60L) * 60000L;
        long lastUse = plugin.getDataManager().getFindmyheadCooldown(uuid);
        long now = System.currentTimeMillis();

        // A stored time of 0 or less means no earlier use, so the check passes. For example, a use
        // 45 minutes ago under a 60-minute cooldown leaves 900,000 ms, which is shown as 15m 0s.
        if (lastUse > 0 && now - lastUse < cooldownMs) {
            long remaining = cooldownMs - (now - lastUse);
            player.sendMessage(ArtifactManager.color(
                    "&8[&c&l!&8] &7The tracking magic is recharging. Try again in &c" + formatLong(remaining) + "&7."));
            return true;
        }

        // Search online inventories
        boolean found = false;
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Inventory and ender chest contents are searched. An artifact on a cursor counts as not
            // found here.
            for (ItemStack item : Stream.concat(Arrays.stream(online.getInventory().getContents()),
                    Arrays.stream(online.getEnderChest().getContents())).toList()) {
                if (plugin.getArtifactManager().isArtifact(item)
                        && uuid.equals(plugin.getArtifactManager().getArtifactOwnerUUID(item))) {
                    player.sendMessage(ArtifactManager.color(
                            "&8[&c&l!&8] &7Your head is currently held by: &4&l" + online.getName()));
                    found = true; break;
                }
            }
            // The inner break only leaves the item loop; this break stops the scan of further
            // players.
            if (found) break;
        }

        // Search dropped items
        if (!found) {
            // The label lets a match end both the world loop and the entity loop at once.
            outer:
            for (World world : Bukkit.getWorlds()) {
                for (Item dropped : world.getEntitiesByClass(Item.class)) {
                    ItemStack item = dropped.getItemStack();
                    if (plugin.getArtifactManager().isArtifact(item)
                            && uuid.equals(plugin.getArtifactManager().getArtifactOwnerUUID(item))) {
                        Location loc = dropped.getLocation();
                        // In another world, only the world name is reported and no tracker is
                        // given.
                        if (!loc.getWorld().equals(player.getWorld())) {
                            player.sendMessage(ArtifactManager.color(
                                    "&8[&c&l!&8] &7Your head is dropped in another dimension: &e" + loc.getWorld().getName() + "&7!"));
                        } else if (player.getLocation().distance(loc) < 5.0) {
                            player.sendMessage(ArtifactManager.color("&8[&c&l!&8] &7Your head is dropped &e&lRIGHT NEXT TO YOU!"));
                        } else {
                            // Outside the 5-block radius, the direction comes from the offsets,
                            // with negative Z as North and negative X as West.
                            double dx = loc.getX() - player.getLocation().getX();
                            double dz = loc.getZ() - player.getLocation().getZ();
                            String dirZ = dz < 0 ? "North" : "South";
                            String dirX = dx < 0 ? "West" : "East";
                            // One axis wins only when it is more than double the other. For
                            // example, dx 30 and dz -10 give East, while dx 10 and dz -15 give
                            // North-East.
                            String direction = Math.abs(dx) > Math.abs(dz) * 2 ? dirX
                                    : Math.abs(dz) > Math.abs(dx) * 2 ? dirZ
                                    : dirZ + "-" + dirX;
                            player.setCompassTarget(loc);
                            ItemStack tracker = plugin.getArtifactManager().createTracker();
                            // addItem returns the stacks that did not fit, and these are dropped
                            // at the player's feet instead of being discarded.
                            Map<Integer, ItemStack> overflow = player.getInventory().addItem(tracker);
                            for (ItemStack drop : overflow.values()) {
                                player.getWorld().dropItemNaturally(player.getLocation(), drop);
                            }
                            player.sendMessage(ArtifactManager.color(
                                    "&8[&c&l!&8] &7Your head is dropped somewhere to the &e&l" + direction + "&7!"));
                            player.sendMessage(ArtifactManager.color("&8[&b&l!&8] &bQuick! You have "
                                    + plugin.getConfig().getLong("tracker-duration", 5L) + " seconds to look at your compass!"));
                            found = true;

                            // Seconds are converted to ticks: the default 5 gives 100 ticks.
                            long durationTicks = plugin.getConfig().getLong("tracker-duration", 5L) * 20L;
                            new BukkitRunnable() {
                                @Override public void run() {
                                    // The player is looked up again by UUID at expiry. If they are
                                    // offline by then, the task ends without clearing anything.
                                    Player target = Bukkit.getPlayer(uuid);
                                    if (target == null) return;
                                    // Clears every tracker in the player's slots and on the
                                    // cursor, not only the one just given.
                                    for (int i = 0; i < target.getInventory().getSize(); i++) {
                                        ItemStack it = target.getInventory().getItem(i);
                                        if (plugin.getArtifactManager().isTracker(it)) {
                                            target.getInventory().setItem(i, null);
                                        }
                                    }
                                    if (plugin.getArtifactManager().isTracker(target.getItemOnCursor())) {
                                        target.setItemOnCursor(null);
                                    }
                                    target.playSound(target.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.5f);
                                    target.sendMessage(ArtifactManager.color("&8[&c&l!&8] &7The compass has vanished."));
                                }
                            }.runTaskLater(plugin, durationTicks);
                            // Ends the search here, because the tracker branch has already set
                            // found itself.
                            break outer;
                        }
                        // Reached for the other-world case and the within-5-blocks case.
                        found = true;
                        break outer;
                    }
                }
            }
        }

        // Search containers in loaded chunks
        if (!found) {
            // Only chunks already loaded are scanned, so an artifact kept in a container in an
            // unloaded chunk falls through to the reforge below.
            outer:
            for (World world : Bukkit.getWorlds()) {
                for (Chunk chunk : world.getLoadedChunks()) {
                    for (BlockState state : chunk.getTileEntities()) {
                        if (!(state instanceof Container container)) continue;
                        for (ItemStack item : container.getInventory().getContents()) {
                            if (plugin.getArtifactManager().isArtifact(item)
                                    && uuid.equals(plugin.getArtifactManager().getArtifactOwnerUUID(item))) {
                                player.sendMessage(ArtifactManager.color(
                                        "&8[&c&l!&8] &7Your head is stored in a container in &e" + world.getName() + "&7!"));
                                found = true;
                                break outer;
                            }
                        }
                    }
                }
            }
        }

        // Artifact truly destroyed — reforge
        if (!found) {
            player.sendMessage(ArtifactManager.color("&8[&c&l!&8] &7Your artifact was destroyed! Forging a replacement..."));

            String power = plugin.getDataManager().getPower(uuid);
            // A missing power is rolled once and stored, so later reforges reuse the same power.
            if (power == null) {
                power = plugin.getArtifactManager().randomPower();
                plugin.getDataManager().setPower(uuid, power);
            }

            ItemStack artifact = plugin.getArtifactManager().createArtifact(player, power);
            Map<Integer, ItemStack> overflow = player.getInventory().addItem(artifact);
            for (ItemStack drop : overflow.values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), drop);
            }
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1f, 1f);
            player.sendMessage(ArtifactManager.color("&8[&a&l!&8] &7Your power of &b" + power + " &7has been restored."));
        }

        // Stamped for every outcome past the cooldown check, whether the artifact was found or
        // reforged, then saved at once.
        plugin.getDataManager().setFindmyheadCooldown(uuid, now);
        plugin.getDataManager().save();
        return true;
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, leaving out zero hours or minutes
     * but always printing seconds. For example, 3,725,000 ms gives 1h 2m 5s, and anything under
     * 1000 ms gives 0s.
     */
    private String formatLong(long ms) {
        long s = ms / 1000;
        long h = s / 3600;
        long m = (s % 3600) / 60;
        s = s % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append("h ");
        if (m > 0) sb.append(m).append("m ");
        sb.append(s).append("s");
        return sb.toString();
    }
}
