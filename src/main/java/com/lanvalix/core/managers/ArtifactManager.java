/*
 * Builds player-head artifacts and tracker compasses and recognizes them later by a string entry
 * in the item's persistent data container, each under its own key from the plugin. An artifact's
 * entry holds its owner's UUID as text, and getPower resolves that UUID through the data manager,
 * so the power written into the lore is display only. hasMark checks only that a string exists
 * under a key, never its value.
 */
package com.lanvalix.core.managers;

import com.lanvalix.core.LanvaLixCore;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Creates and reads artifact heads and tracker compasses. A head stores only its owner's UUID; the
 * power it grants is the owner's stored power.
 */
public class ArtifactManager {

    /** The nine powers that the listeners and EffectTask switch on. */
    private static final String[] POWERS = {
            "Speed", "Strength", "Resistance", "Health Boost", "Hero of the Village",
            "Invisibility", "Knockback Resistance", "Haste", "Fire Resistance"
    };

    private final LanvaLixCore plugin;
    private final Random random = new Random();

    public ArtifactManager(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    /**
     * '&' codes become Minecraft color codes, so "&6" turns the following text gold.
     */
    public static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * nextInt(9) returns 0 to 8, picking each of the nine powers with equal chance.
     */
    public String randomPower() {
        return POWERS[random.nextInt(POWERS.length)];
    }

    public ItemStack createArtifact(OfflinePlayer owner, String power) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(owner);
        // The name is read once at creation and is not updated if the owner later renames.
        meta.setDisplayName(color("&6" + owner.getName() + "'s Head"));
        meta.setLore(List.of(color("&7Power: &b" + power), color("&cIndestructible Artifact")));
        // The UUID text is the identity that getArtifactOwnerUUID reads back; the display name and
        // lore play no part in recognition.
        meta.getPersistentDataContainer().set(plugin.getArtifactKey(), PersistentDataType.STRING, owner.getUniqueId().toString());
        head.setItemMeta(meta);
        return head;
    }

    /** Null-safe, so callers can pass empty slots straight in. */
    public boolean isArtifact(ItemStack item) {
        return hasMark(item, plugin.getArtifactKey());
    }

    public UUID getArtifactOwnerUUID(ItemStack item) {
        // isArtifact has already ruled out a null item and a missing entry, so the get below finds
        // a string.
        if (!isArtifact(item)) return null;
        String stored = item.getItemMeta().getPersistentDataContainer().get(plugin.getArtifactKey(), PersistentDataType.STRING);
        try {
            return UUID.fromString(stored);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getArtifactOwnerName(ItemStack item) {
        // Reads the skull's owner rather than the stored UUID, so any player head with an owner
        // gives a name, not only artifacts.
        if (item == null || !(item.getItemMeta() instanceof SkullMeta skull) || skull.getOwningPlayer() == null) return null;
        return skull.getOwningPlayer().getName();
    }

    /** Null when the owner is unknown or has no stored power. */
    public String getPower(ItemStack item) {
        UUID owner = getArtifactOwnerUUID(item);
        return owner == null ? null : plugin.getDataManager().getPower(owner);
    }

    public ItemStack createTracker() {
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        meta.setDisplayName(color("&b&lArtifact Tracker"));
        // The value "tracker" is never checked; isTracker only tests that the key is present.
        meta.getPersistentDataContainer().set(plugin.getTrackerKey(), PersistentDataType.STRING, "tracker");
        compass.setItemMeta(meta);
        return compass;
    }

    public boolean isTracker(ItemStack item) {
        return hasMark(item, plugin.getTrackerKey());
    }

    /**
     * Both marks are stored as STRING, so an entry of another type under the same key does not
     * count.
     */
    private boolean hasMark(ItemStack item, NamespacedKey key) {
        if (item == null) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(key, PersistentDataType.STRING);
    }
}
