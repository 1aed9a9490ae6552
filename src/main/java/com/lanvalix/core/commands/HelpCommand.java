/*
 * Builds a chat help menu for any command sender by sending one line at a time through a private
 * helper that passes each string to ArtifactManager.color. Admin rows are added only when the
 * sender holds lanvalix.admin. The player's own stored power is added near the end when the data
 * manager has one.
 */
package com.lanvalix.core.commands;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Prints the LanvaLixCore command and ability guide.
 */
public class HelpCommand implements CommandExecutor {

    private final LanvaLixCore plugin;

    public HelpCommand(LanvaLixCore plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never falls back to printing the command's usage text. There
     * are no arguments to check, and args is ignored.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The menu goes to every sender; the admin-only commands appear only for holders of
        // lanvalix.admin.
        boolean admin = sender.hasPermission("lanvalix.admin");

        line(sender, "&8&m----------&r &c&lLanvaLixCore &8&m----------");
        line(sender, "&7Every player has a unique &cIndestructible Artifact &7head.");
        line(sender, "&7Holding it grants a passive &epower &7and unlocks abilities.");
        line(sender, "");
        line(sender, "&e&lCommands");
        line(sender, "&a/findmyhead &7- locate your head or forge a new one");
        if (admin) {
            line(sender, "&c/headlist &7- list every artifact on the server");
            line(sender, "&c/headreset <player> &7- reset a player's power & artifact");
            line(sender, "&c/serverheadreset &7- wipe every artifact and cooldown");
            line(sender, "&c/headstealreload &7- reload config.yml");
        }
        line(sender, "&a/headstealhelp &7- show this menu");
        line(sender, "");
        line(sender, "&e&lAbilities");
        line(sender, "&7Right-click while holding your artifact for a &fburst &7(long cooldown).");
        line(sender, "&7Press &fF &7(swap to offhand) for a &fpower-specific ability&7:");
        line(sender, "  &b• Speed &8→ &7forward dash");
        line(sender, "  &b• Strength &8→ &7next melee hit crits (1.5×)");
        line(sender, "  &b• Fire Resistance &8→ &7next hit ignites the target");
        line(sender, "  &b• Health Boost &8→ &7+4 hearts of absorption");
        line(sender, "  &b• Haste &8→ &7Haste III + Speed II buff");
        line(sender, "  &b• Knockback Resistance &8→ &7thorns: knock back next attacker");
        line(sender, "  &b• Invisibility &8→ &7brief invisibility + speed");
        line(sender, "  &b• Hero of the Village &8→ &7drops 8 emeralds");
        line(sender, "  &b• Resistance &8→ &7next incoming hit fully absorbed");
        line(sender, "");

        // Console and other non-player senders skip this block and see no power line. A player
        // whose getPower returns null sees none either.
        if (sender instanceof Player player) {
            String power = plugin.getDataManager().getPower(player.getUniqueId());
            if (power != null) {
                line(sender, "&7Your power: &e" + power);
            }
        }
        line(sender, "&8&m--------------------------------");
        return true;
    }

    /**
     * Every menu line passes through ArtifactManager.color before sending, so how the menu is
     * colored depends on that one method. An empty string gives a blank spacer line.
     */
    private void line(CommandSender sender, String s) {
        sender.sendMessage(ArtifactManager.color(s));
    }
}
