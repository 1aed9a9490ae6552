package com.lanvalix.core.listeners;

import com.lanvalix.core.LanvaLixCore;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ItemDespawnEvent;

/**
 * Keeps dropped artifacts indestructible: fire, lava, explosions and cactus cannot destroy them,
 * and they never despawn. Every other item is left alone.
 */
public class ArtifactProtectionListener implements Listener {

    private final LanvaLixCore plugin;

    public ArtifactProtectionListener(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onItemDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Item item && plugin.getArtifactManager().isArtifact(item.getItemStack())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDespawn(ItemDespawnEvent event) {
        if (plugin.getArtifactManager().isArtifact(event.getEntity().getItemStack())) {
            event.setCancelled(true);
        }
    }
}
