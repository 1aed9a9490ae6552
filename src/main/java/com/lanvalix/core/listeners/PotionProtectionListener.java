/*
 * Cancels drinking plain potions and right-click throwing of splash or lingering potions, each
 * only when its constructor flag is set. Both refusals go through deny, which sends a
 * color-translated chat line and plays the villager refusal sound. The flags are fixed at
 * construction, so changing a toggle needs a new listener instance.
 */
package com.lanvalix.core.listeners;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks drinking potions and throwing splash or lingering potions, each under its own toggle.
 */
public class PotionProtectionListener implements Listener {

    private final LanvaLixCore plugin;
    private final boolean drink;
    private final boolean throwable;

    public PotionProtectionListener(LanvaLixCore plugin, boolean drink, boolean throwable) {
        this.plugin = plugin;
        this.drink = drink;
        this.throwable = throwable;
    }

    @EventHandler
    public void onDrink(PlayerItemConsumeEvent event) {
        // Only Material.POTION is checked, so other consumables such as food or milk still go
        // through.
        if (!drink || event.getItem().getType() != Material.POTION) return;
        event.setCancelled(true);
        deny(event.getPlayer(), "&c&l[!] &7Drinkable potions are disabled on this server!");
    }

    @EventHandler
    public void onThrow(PlayerInteractEvent event) {
        if (!throwable) return;
        // Left clicks and physical actions return early; only the two right-click actions can
        // throw a potion.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        // getItem is null when the hand is empty, so the null test must come before reading the
        // type.
        if (item == null || (item.getType() != Material.SPLASH_POTION && item.getType() != Material.LINGERING_POTION)) return;
        // Cancelling the interaction stops the potion from being thrown.
        event.setCancelled(true);
        deny(event.getPlayer(), "&c&l[!] &7Throwable potions are disabled on this server!");
    }

    /**
     * The message keeps '&' codes and is translated by ArtifactManager.color before sending.
     */
    private void deny(Player p, String message) {
        p.sendMessage(ArtifactManager.color(message));
        p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
    }
}
