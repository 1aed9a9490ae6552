/*
 * Runs the artifact's right-click ability and the fire-heal effect. A main-hand right-click with
 * an artifact is cancelled and checked against a cooldown stored per user and artifact owner. It
 * then starts an effect chosen by the power read from the item. Two delayed tasks follow: one
 * undoes flag-based effects after the ability duration, and one tells the user when the cooldown
 * has passed. The fire-heal flag set here is read by the damage handler. All flags and timestamps
 * live in DataManager, where the reset command and quit handler also clear them.
 */
package com.lanvalix.core.listeners;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;
import com.lanvalix.core.managers.DataManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class AbilityListener implements Listener {

    private final LanvaLixCore plugin;

    public AbilityListener(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        // PlayerInteractEvent can fire once per hand. Keeping only the main-hand call stops one
        // click from being handled twice.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = e.getItem();
        if (!plugin.getArtifactManager().isArtifact(item)) return;

        // The event is cancelled before the owner check, so the item's normal right-click use is
        // blocked even when a later check returns early.
        e.setCancelled(true);
        Player player = e.getPlayer();
        UUID pUUID = player.getUniqueId();

        UUID itemOwnerUUID = plugin.getArtifactManager().getArtifactOwnerUUID(item);
        if (itemOwnerUUID == null) return;

        DataManager dm = plugin.getDataManager();
        // The config value is in minutes. The default of 2 gives 120000 ms.
        long abCooldown  = plugin.getConfig().getLong("cooldowns.ability", 2) * 60000L;
        long lastUsed    = dm.getAbilityCooldown(pUUID, itemOwnerUUID);
        long now         = System.currentTimeMillis();

        // A stored time of 0 or less counts as never used. Example: 30 s after use, elapsed is
        // 30000 ms, rem is 90000 ms, and the action bar shows 1m 30s.
        if (lastUsed > 0 && (now - lastUsed) < abCooldown) {
            long rem = abCooldown - (now - lastUsed);
            player.sendActionBar(ArtifactManager.color("&c&l[!] &cCooldown: " + formatTime(rem)));
            return;
        }

        // The timestamp is written before the power is read, so a missing or unmatched power still
        // starts the cooldown.
        dm.setAbilityCooldown(pUUID, itemOwnerUUID, now);

        String power = plugin.getArtifactManager().getPower(item);
        if (power == null) return;

        // Ability duration is configured in seconds; convert to ticks
        // Ability duration defaults to 20 seconds, which is 400 ticks.
        int abilityTicks = (int) (plugin.getConfig().getLong("ability-duration", 20) * 20L);

        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, 1.0f, 0.8f);

        // --- ACTIVATE POWER-SPECIFIC ABILITY ---
        switch (power) {
            case "Speed" -> {
                // Amplifier 1 is level II of the effect. The two trailing true arguments mark the
                // effect ambient and show its particles.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, abilityTicks, 1, true, true));
                player.sendMessage(ArtifactManager.color("&a&l[!] &aSpeed burst"));
            }
            case "Haste" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, abilityTicks, 1, true, true));
                player.sendMessage(ArtifactManager.color("&a&l[!] &aHaste burst"));
            }
            case "Fire Resistance" -> {
                // No potion is given here. The flag alone makes onDamage turn fire damage into
                // healing until the teardown task clears it.
                dm.setFireHealActive(pUUID, true);
                player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aFire heal"));
            }
            case "Knockback Resistance" -> {
                // The burst flag is set before the attribute is raised, so a server reset or the
                // teardown knows to set it back to 0.
                dm.setKbResistBurstActive(pUUID, true);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                        "attribute " + player.getName() + " minecraft:knockback_resistance base set 1.0");
                player.sendMessage(ArtifactManager.color("&a&l[!] &aKnockback immunity"));
            }
            case "Resistance" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, abilityTicks, 1, true, true));
                player.sendMessage(ArtifactManager.color("&a&l[!] &aIron skin"));
            }
            case "Health Boost" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, abilityTicks, 1, true, true));
                player.sendMessage(ArtifactManager.color("&a&l[!] &aVitality burst"));
            }
            case "Strength" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, abilityTicks, 1, true, true));
                player.sendMessage(ArtifactManager.color("&a&l[!] &aStrength burst"));
            }
            case "Hero of the Village" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, abilityTicks, 98, true, true));
                player.sendMessage(ArtifactManager.color("&a&l[!] &aHero's presence activated"));
            }
            case "Invisibility" -> {
                // With the vanish integration on, the player is vanished by console command and
                // flagged so teardown, quit and reset can reverse it. Otherwise a plain
                // Invisibility potion is used, and nothing needs undoing.
                if (plugin.getConfig().getBoolean("integrations.use-supervanish", true)) {
                    dm.setInvisBurstActive(pUUID, true);
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vanish " + player.getName() + " on");
                    player.sendMessage(ArtifactManager.color("&a&l[!] &aWraith form activated (Safe Spectator)"));
                } else {
                    player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, abilityTicks, 1, true, true));
                    player.sendMessage(ArtifactManager.color("&a&l[!] &aWraith form activated"));
                }
            }
            default -> {
                return;
            }
        }

        // Teardown after the ability duration
        new BukkitRunnable() {
            @Override
            public void run() {
                // The player is looked up again by UUID because they may have left. If they are
                // offline, the task returns without clearing flags; onQuit in JoinQuitListener
                // clears those on logout.
                Player player = Bukkit.getPlayer(pUUID);
                if (player == null) return;
                player.sendMessage(ArtifactManager.color("&c&l[!] &cFaded"));
                switch (power) {
                    // Only flag-based effects need undoing here. Potion effects run out by
                    // themselves after abilityTicks.
                    case "Fire Resistance" -> dm.setFireHealActive(pUUID, false);
                    case "Knockback Resistance" -> {
                        dm.setKbResistBurstActive(pUUID, false);
                        // Always reset the applied flag and the attribute
                        dm.setKbAttributeApplied(pUUID, false);
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                "attribute " + player.getName() + " minecraft:knockback_resistance base set 0");
                    }
                    case "Invisibility" -> {
                        // The flag check skips the unvanish when the potion branch was used, or
                        // when a reset or logout already cleared the flag.
                        if (dm.isInvisBurstActive(pUUID)) {
                            dm.setInvisBurstActive(pUUID, false);
                            if (plugin.getConfig().getBoolean("integrations.use-supervanish", true)) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vanish " + player.getName() + " off");
                            }
                        }
                    }
                    default -> { /* nothing required */ }
                }
            }
        }.runTaskLater(plugin, abilityTicks);

        // Notify player when ability is ready again
        // Milliseconds become whole seconds, then ticks: 120000 ms gives 120 s, which is 2400
        // ticks.
        long cooldownTicks = (abCooldown / 1000L) * 20L;
        // The owner name is read now, while the item is at hand, because the task below has only
        // the player's UUID.
        String ownerName = plugin.getArtifactManager().getArtifactOwnerName(item);

        new BukkitRunnable() {
            @Override
            public void run() {
                Player player = Bukkit.getPlayer(pUUID);
                if (player == null) return;
                String name = ownerName != null ? ownerName : "Artifact";
                player.sendMessage(ArtifactManager.color("&a&l[!] &aReady (" + name + "'s Head)"));
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.5f);
            }
        }.runTaskLater(plugin, cooldownTicks);
    }

    // Fire Resistance: while active, block all fire/lava damage and heal the wearer instead
    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;
        UUID pUUID = player.getUniqueId();
        if (!plugin.getDataManager().isFireHealActive(pUUID)) return;
        switch (e.getCause()) {
            case LAVA, FIRE, FIRE_TICK, HOT_FLOOR -> {
                e.setCancelled(true);
                // Each cancelled fire or lava hit adds 2 health, capped at the maximum. At 19 of
                // 20 health, the result is 20.
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 2.0));
            }
            default -> { /* not a fire source */ }
        }
    }

    private String formatTime(long ms) {
        // Whole seconds come first, then minutes. For example, 75000 ms gives 75 s, which is 1 min
        // and 15 s, shown as 1m 15s. Under a minute only seconds show, so 9500 ms prints 9s.
        long sec = ms / 1000;
        long min = sec / 60;
        sec      = sec % 60;
        return min > 0 ? min + "m " + sec + "s" : sec + "s";
    }
}
