/*
 * Runs artifact abilities when a player presses the swap-hands key while holding an artifact, then
 * applies the deferred effects some abilities arm on later damage events. onSwap picks the
 * artifact, reads its power name, and enforces a configurable cooldown stored in DataManager per
 * player and artifact owner. It then either applies an immediate effect or sets a one-shot flag.
 * onAttack consumes those flags: crit and burn on the player's next hit, and absorb or thorns on
 * the next hit the player takes. A delayed task announces when the cooldown ends.
 */
package com.lanvalix.core.listeners;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;
import com.lanvalix.core.managers.DataManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class OffhandAbilityListener implements Listener {

    private final LanvaLixCore plugin;

    public OffhandAbilityListener(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        // The offhand is checked first, so when both hands hold artifacts the offhand one decides
        // the power and the cooldown.
        ItemStack artifact = plugin.getArtifactManager().isArtifact(event.getOffHandItem())
                ? event.getOffHandItem()
                : (plugin.getArtifactManager().isArtifact(event.getMainHandItem()) ? event.getMainHandItem() : null);
        if (artifact == null) {
            return;
        }

        // The swap is cancelled before the owner and power checks, so holding any artifact stops
        // items changing hands even when no ability fires.
        event.setCancelled(true);

        UUID playerId = player.getUniqueId();
        // Cooldowns are keyed by the artifact's owner as well as the user, so one player using
        // artifacts from two owners runs two separate timers.
        UUID artifactOwnerId = plugin.getArtifactManager().getArtifactOwnerUUID(artifact);
        if (artifactOwnerId == null) {
            return;
        }

        DataManager dataManager = plugin.getDataManager();
        String power = plugin.getArtifactManager().getPower(artifact);
        if (power == null) {
            return;
        }

        // The cooldown is read from offhand-abilities.<power>.cooldown, defaults to 60 seconds and
        // is clamped to at least 1. This keeps the ready task from being scheduled at zero; for
        // example, 90 becomes 90000 ms.
        long cooldownSeconds = Math.max(1L, plugin.getConfig().getLong("offhand-abilities." + power + ".cooldown", 60L));
        long cooldownMs = cooldownSeconds * 1000L;
        long lastUse = dataManager.getOffhandCooldown(playerId, artifactOwnerId);
        long now = System.currentTimeMillis();
        // A stored value of 0 or less counts as never used. With a 60 s cooldown and a last use
        // 45000 ms ago, 15000 ms remain, which is shown as "15s".
        if (lastUse > 0 && now - lastUse < cooldownMs) {
            player.sendActionBar(ArtifactManager.color(
                    "&c&l[!] &cAbility cooldown: " + formatTime(cooldownMs - (now - lastUse))));
            return;
        }

        boolean handled = true;
        switch (power) {
            case "Speed" -> {
                // The look direction is scaled to length 2.2, and its vertical part is raised to
                // at least 0.45 so a level or downward look still lifts the player. Resetting fall
                // distance keeps the dash from adding to a fall already under way.
                Vector velocity = player.getLocation().getDirection().normalize().multiply(2.2);
                velocity.setY(Math.max(velocity.getY(), 0.45));
                player.setVelocity(velocity);
                player.setFallDistance(0f);
                player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 20, 0.3, 0.1, 0.3, 0.05);
                player.playSound(player.getLocation(), Sound.ENTITY_HORSE_GALLOP, 1f, 1.4f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aDash"));
            }
            case "Strength" -> {
                // This only arms a flag; the damage change happens later in onAttack.
                dataManager.setNextHitCrit(playerId, true);
                player.playSound(player.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_1, 1f, 1.2f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aNext hit will crit"));
            }
            case "Fire Resistance" -> {
                dataManager.setNextHitBurn(playerId, true);
                player.playSound(player.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1f, 1f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aNext hit will ignite"));
            }
            case "Health Boost" -> {
                // The default of 60 s becomes 1200 ticks, and amplifier 1 is Absorption II, which
                // matches the "+4 hearts" message.
                int durationTicks = (int) durationTicks(power, 60L);
                player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, durationTicks, 1, true, true));
                player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1f, 1.4f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &a+4 hearts absorption"));
            }
            case "Haste" -> {
                // The 5 s default gives 100 ticks of Haste III (amplifier 2) and Speed II
                // (amplifier 1).
                int durationTicks = (int) durationTicks(power, 5L);
                player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, durationTicks, 2, true, true));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationTicks, 1, true, true));
                player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.4f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aTime dilation"));
            }
            case "Knockback Resistance" -> {
                dataManager.setThornsArmed(playerId, true);
                player.playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1f, 1f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aThorns armed"));
            }
            case "Invisibility" -> {
                int durationTicks = (int) durationTicks(power, 5L);
                // Potion particles are turned off here so the effect does not give away the
                // invisible player.
                player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, durationTicks, 0, true, false));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationTicks, 1, true, true));
                player.getWorld().spawnParticle(Particle.LARGE_SMOKE, player.getLocation().add(0, 1, 0), 30, 0.4, 0.6, 0.4, 0.02);
                player.playSound(player.getLocation(), Sound.ENTITY_PHANTOM_AMBIENT, 1f, 1.4f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aPhase shift"));
            }
            case "Hero of the Village" -> {
                ItemStack emeralds = new ItemStack(Material.EMERALD, 8);
                player.getWorld().dropItemNaturally(player.getLocation(), emeralds);
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_YES, 1f, 1.4f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aTribute: 8 emeralds"));
            }
            case "Resistance" -> {
                dataManager.setNextHitCancel(playerId, true);
                player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1f, 1.6f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aNext incoming hit will be absorbed"));
            }
            // Power names not listed here leave the swap cancelled but record no cooldown and
            // schedule no reminder.
            default -> handled = false;
        }

        if (!handled) {
            return;
        }

        // The cooldown is stored only after an ability has fired, using the same timestamp that
        // the check used.
        dataManager.setOffhandCooldown(playerId, artifactOwnerId, now);

        // The reminder runs after cooldownSeconds * 20 ticks, so 60 s is 1200 ticks. It looks the
        // player up again by UUID and does nothing if they are offline.
        new BukkitRunnable() {
            @Override
            public void run() {
                Player p = Bukkit.getPlayer(playerId);
                if (p == null) return;
                p.sendMessage(ArtifactManager.color("&a&l[!] &aOffhand ability ready"));
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1.5f);
            }
        }.runTaskLater(plugin, cooldownSeconds * 20L);
    }

    /**
     * HIGH priority with ignoreCancelled means a hit already cancelled earlier, such as an
     * enchanted-mace hit cancelled at default priority, neither spends nor triggers any flag.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onAttack(EntityDamageByEntityEvent event) {
        DataManager dataManager = plugin.getDataManager();

        if (event.getDamager() instanceof Player player) {
            UUID id = player.getUniqueId();
            if (dataManager.isNextHitCrit(id)) {
                dataManager.setNextHitCrit(id, false);
                // Each flag is cleared before it is applied, so it works once. The crit scales
                // damage that has already been computed by 1.5, so 8 becomes 12.
                event.setDamage(event.getDamage() * 1.5);
                player.getWorld().spawnParticle(Particle.CRIT, event.getEntity().getLocation().add(0, 1, 0), 30, 0.4, 0.4, 0.4, 0.1);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1f, 1f);
            }
            if (dataManager.isNextHitBurn(id)) {
                dataManager.setNextHitBurn(id, false);
                if (event.getEntity() instanceof LivingEntity living) {
                    // 120 fire ticks is 6 seconds; the burn flag is used up even when the target
                    // is not a living entity.
                    living.setFireTicks(20 * 6);
                }
            }
        }

        if (event.getEntity() instanceof Player player) {
            UUID id = player.getUniqueId();
            // Absorb is checked before thorns and returns early, so a single hit consumes only the
            // absorb flag while thorns stays armed.
            if (dataManager.isNextHitCancel(id)) {
                dataManager.setNextHitCancel(id, false);
                event.setCancelled(true);
                // This grants 20 ticks without damage after the cancelled hit.
                player.setNoDamageTicks(20);
                player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, player.getLocation().add(0, 1, 0), 40, 0.4, 0.6, 0.4, 0.1);
                player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1f, 1.4f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aHit absorbed"));
                return;
            }

            // Thorns fires only when the damager is itself a player; any other damager leaves it
            // armed.
            if (dataManager.isThornsArmed(id) && event.getDamager() instanceof Player attacker) {
                dataManager.setThornsArmed(id, false);
                Vector knockback = attacker.getLocation().toVector().subtract(player.getLocation().toVector());
                // When both players stand at the same point, the difference vector is zero and
                // normalizing it would produce NaN, so a fixed direction is used instead.
                if (knockback.lengthSquared() < 0.0001) {
                    knockback = new Vector(0, 0, 1);
                }
                // The attacker is pushed away with horizontal length 2.0, and the vertical part is
                // then fixed at 0.6.
                knockback = knockback.normalize().multiply(2.0);
                knockback.setY(0.6);
                attacker.setVelocity(knockback);
                attacker.playSound(attacker.getLocation(), Sound.ENCHANT_THORNS_HIT, 1f, 1f);
                player.sendMessage(ArtifactManager.color("&a&l[!] &aThorns triggered"));
            }
        }
    }

    private long durationTicks(String power, long defaultSeconds) {
        // The duration is read from offhand-abilities.<power>.duration in seconds, is clamped to
        // at least 1, and is converted to ticks at 20 per second.
        long seconds = Math.max(1L, plugin.getConfig().getLong("offhand-abilities." + power + ".duration", defaultSeconds));
        return seconds * 20L;
    }

    private String formatTime(long ms) {
        // Integer division truncates to whole seconds, so 125400 ms becomes 125 s, shown as "2m
        // 5s". Anything under one second shows as "0s".
        long totalSeconds = ms / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        if (minutes > 0) {
            return minutes + "m " + seconds + "s";
        }
        return seconds + "s";
    }
}
