/*
 * Ties artifacts to player sessions. On join it records the player's name. A player who already
 * has a stored power only has knockback resistance checked. A player with none has any artifacts
 * stripped, then gets a random power and a new artifact, with a broadcast. On quit it reverses the
 * vanish and anonymous integrations and drops any artifact owned by someone else at the logout
 * spot, with a broadcast. Finally it clears the knockback and fire-heal flags.
 */
package com.lanvalix.core.listeners;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class JoinQuitListener implements Listener {

    private final LanvaLixCore plugin;

    public JoinQuitListener(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        UUID pUUID = player.getUniqueId();

        // The name is stored on every join, before the power check, so returning players' names
        // stay current too.
        plugin.getDataManager().setName(pUUID, player.getName());

        if (plugin.getDataManager().hasPower(pUUID)) {
            // A returning player whose power is not Knockback Resistance has the attribute forced
            // to 0. This undoes a burst left at 1.0 when the teardown task ran while they were
            // offline.
            if (!"Knockback Resistance".equals(plugin.getDataManager().getPower(pUUID))) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                        "attribute " + player.getName() + " minecraft:knockback_resistance base set 0");
            }
            return;
        }

        // Remove any existing artifacts from inventory
        PlayerInventory inv = player.getInventory();
        // Artifacts already held are removed before a new power is rolled, so the inventory's only
        // artifact is the one created below.
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (plugin.getArtifactManager().isArtifact(item)) inv.setItem(i, null);
        }

        String power = plugin.getArtifactManager().randomPower();
        plugin.getDataManager().setPower(pUUID, power);

        ItemStack head = plugin.getArtifactManager().createArtifact(player, power);
        // Stacks that addItem cannot fit are dropped at the player's location instead of being
        // discarded.
        for (ItemStack extra : inv.addItem(head).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), extra);
        }

        Bukkit.broadcastMessage(ArtifactManager.color(plugin.getConfig().getString("messages.prefix", "&8[&c&l!&8] ")
                + "&e" + player.getName() + " &7has joined the SMP with the power of &b" + power + "&7!"));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        UUID pUUID = player.getUniqueId();

        // The integration command runs only if its setting is true (default true), but the flag is
        // cleared either way.
        if (plugin.getDataManager().isAnonymousActive(pUUID)) {
            if (plugin.getConfig().getBoolean("integrations.use-anonymous", true)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "unanonymous " + player.getName());
            }
            plugin.getDataManager().setAnonymousActive(pUUID, false);
        }

        if (plugin.getDataManager().isInvisBurstActive(pUUID)) {
            if (plugin.getConfig().getBoolean("integrations.use-supervanish", true)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vanish " + player.getName() + " off");
            }
            plugin.getDataManager().setInvisBurstActive(pUUID, false);
        }

        // Drop artifacts belonging to others
        Location loc = player.getLocation();
        PlayerInventory inv = player.getInventory();
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (plugin.getArtifactManager().isArtifact(item)) {
                UUID owner = plugin.getArtifactManager().getArtifactOwnerUUID(item);
                // An artifact with no readable owner, or the player's own artifact, stays in the
                // inventory. Only artifacts owned by others are dropped, with one broadcast per
                // stack.
                if (owner != null && !owner.equals(pUUID)) {
                    String name = plugin.getArtifactManager().getArtifactOwnerName(item);
                    if (name == null) name = "Unknown";
                    inv.setItem(i, null);
                    player.getWorld().dropItemNaturally(loc, item);
                    Bukkit.broadcastMessage(ArtifactManager.color(plugin.getConfig().getString("messages.prefix", "&8[&c&l!&8] ")
                            + "&4&l" + player.getName() + " &7logged out with &e" + name + "'s &7artifact! It was dropped at their logout location!"));
                }
            }
        }

        // These flags are cleared on every quit, so a burst whose teardown task finds the player
        // offline does not stay active at the next login.
        plugin.getDataManager().setKbAttributeApplied(pUUID, false);
        plugin.getDataManager().setKbResistBurstActive(pUUID, false);
        plugin.getDataManager().setFireHealActive(pUUID, false);
    }

}
