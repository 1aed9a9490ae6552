/*
 * Keeps enchanted maces out of play on a Bukkit server through four event handlers that share the
 * isMace check. Enchanting a mace at a table is cancelled outright. Anvil output is blocked only
 * when the result slot holds an enchanted mace. An enchanted mace that is selected in the hotbar
 * or swung at an entity has every enchantment removed from the stack in place. The handlers keep
 * no state of their own, and each one messages the player when it acts.
 */
package com.lanvalix.core.listeners;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

public class MaceProtectionListener implements Listener {

    private final LanvaLixCore plugin;

    public MaceProtectionListener(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    /**
     * Accepts null, so handlers can pass slot contents that may be empty without checking them
     * first.
     */
    private boolean isMace(ItemStack item) {
        return item != null && item.getType() == Material.MACE;
    }

    @EventHandler
    public void onEnchant(EnchantItemEvent event) {
        if (isMace(event.getItem())) {
            event.setCancelled(true);
            Player p = event.getEnchanter();
            p.sendMessage(ArtifactManager.color("&c&l[!] &7Enchanted maces are disabled on this server!"));
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    @EventHandler
    public void onAnvilUse(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.ANVIL) return;
        // Raw slot 2 is the anvil's output slot, so clicks on the two input slots or on the
        // player's own inventory pass through untouched.
        if (event.getRawSlot() != 2) return;
        ItemStack result = event.getCurrentItem();
        // A plain mace with no enchantments can still be taken from the anvil, for example after a
        // rename or repair.
        if (!isMace(result) || result.getEnchantments().isEmpty()) return;

        event.setCancelled(true);
        if (event.getWhoClicked() instanceof Player p) {
            p.sendMessage(ArtifactManager.color("&c&l[!] &7You cannot forge an enchanted mace!"));
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    @EventHandler
    public void onHeldItemChange(PlayerItemHeldEvent event) {
        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getItem(event.getNewSlot());
        if (!isMace(item) || item.getEnchantments().isEmpty()) return;

        // Looping over a copy of the keys keeps the loop apart from the enchantment map that
        // removeEnchantment changes.
        for (var ench : new HashSet<>(item.getEnchantments().keySet())) {
            item.removeEnchantment(ench);
        }
        p.sendMessage(ArtifactManager.color("&c&l[!] &7Illegal enchantments have been stripped from your mace."));
        p.playSound(p.getLocation(), Sound.ENTITY_ITEM_BREAK, 1f, 1f);
    }

    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) return;
        ItemStack hand = attacker.getInventory().getItemInMainHand();
        if (!isMace(hand) || hand.getEnchantments().isEmpty()) return;

        // The hit that exposes the enchanted mace deals no damage at all, and the held stack
        // itself is stripped.
        event.setCancelled(true);
        for (var ench : new HashSet<>(hand.getEnchantments().keySet())) {
            hand.removeEnchantment(ench);
        }
        attacker.sendMessage(ArtifactManager.color("&c&l[!] &7Illegal mace enchantments have been stripped!"));
    }
}
