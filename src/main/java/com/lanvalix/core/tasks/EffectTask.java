/*
 * Every run refreshes potion effects for each online player based on the artifact powers in their
 * inventory, and turns two per-player states on or off with console commands. The inventory scan
 * records whether knockback resistance and invisibility powers are held. Those results are
 * compared with flags kept in DataManager, so each command is sent only when the state changes.
 * Effects last 200 ticks, so they run out unless the task runs again within that time.
 */
package com.lanvalix.core.tasks;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.DataManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class EffectTask extends BukkitRunnable {
    private final LanvaLixCore plugin;

    public EffectTask(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        DataManager dataManager = plugin.getDataManager();
        // When the key is missing, the default of true leaves anonymous handling on.
        boolean useAnonymous = plugin.getConfig().getBoolean("integrations.use-anonymous", true);

        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            boolean hasKbResist = false;
            boolean hasInvisibility = false;

            // Refresh standard effects based on Artifacts
            for (ItemStack item : player.getInventory().getContents()) {
                if (!plugin.getArtifactManager().isArtifact(item))
                    continue;
                String powerName = plugin.getArtifactManager().getPower(item);

                if (powerName == null)
                    continue;

                // A power name that matches no case adds nothing. Holding two artifacts with the
                // same power just adds the same effect again.
                switch (powerName) {
                    case "Speed":
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 0, true, true));
                        break;
                    case "Strength":
                        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 200, 0, true, true));
                        break;
                    case "Resistance":
                        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 0, true, true));
                        break;
                    case "Health Boost":
                        player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 200, 0, true, true));
                        break;
                    case "Hero of the Village":
                        // Amplifier 2 gives level III. Every other effect here uses amplifier 0,
                        // which is level I.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, 200, 2, true, true));
                        break;
                    case "Invisibility":
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0, true, true));
                        hasInvisibility = true;
                        break;
                    case "Knockback Resistance":
                        // No potion effect exists for this power, so only a flag is set here. The
                        // attribute is handled after the scan.
                        hasKbResist = true;
                        break;
                    case "Haste":
                        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 200, 0, true, true));
                        break;
                    case "Fire Resistance":
                        // While the fire-heal state is active for this player, fire resistance is
                        // held back.
                        if (!dataManager.isFireHealActive(uuid)) {
                            player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 200, 0, true, true));
                        }
                        break;
                }
            }

            // Handle KB Resist attribute base value
            if (hasKbResist) {
                // The flag stops the command from being resent every run. While a burst is active,
                // the base value is not changed here. Example: the artifact is picked up, one run
                // sets 0.6 and marks the flag true; once it is gone, the next run sets 0 and
                // clears the flag.
                if (!dataManager.isKbResistBurstActive(uuid) && !dataManager.isKbAttributeApplied(uuid)) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                            "attribute " + player.getName() + " minecraft:knockback_resistance base set 0.6");
                    dataManager.setKbAttributeApplied(uuid, true);
                }
            } else {
                if (!dataManager.isKbResistBurstActive(uuid) && dataManager.isKbAttributeApplied(uuid)) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                            "attribute " + player.getName() + " minecraft:knockback_resistance base set 0");
                    dataManager.setKbAttributeApplied(uuid, false);
                }
            }

            // Handle Anonymous state if integration enabled
            if (useAnonymous) {
                // Invisibility is only tracked when the anonymous integration is enabled. With it
                // disabled, the stored anonymous flag is neither read nor changed.
                if (hasInvisibility) {
                    if (!dataManager.isAnonymousActive(uuid)) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "anonymous " + player.getName());
                        dataManager.setAnonymousActive(uuid, true);
                    }
                } else {
                    if (dataManager.isAnonymousActive(uuid)) {
                        // The command reverses anonymous mode the first run after no invisibility
                        // artifact is found.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "unanonymous " + player.getName());
                        dataManager.setAnonymousActive(uuid, false);
                    }
                }
            }
        }
    }
}
