/*
 * Lets senders with the admin permission apply config changes at runtime by calling the plugin's
 * reloadAll, then confirms to the sender.
 */
package com.lanvalix.core.commands;

import com.lanvalix.core.LanvaLixCore;
import com.lanvalix.core.managers.ArtifactManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LanvaLixReloadCommand implements CommandExecutor {

    private final LanvaLixCore plugin;
    public LanvaLixReloadCommand(LanvaLixCore plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("lanvalix.admin")) {
            sender.sendMessage(ArtifactManager.color("&c&l[!] &7No permission.")); return true;
        }
        // Rebuilds the toggled listeners and the effect timer; stored player data is left
        // untouched.
        plugin.reloadAll();
        sender.sendMessage(ArtifactManager.color("&8[&a&l!&8] &7LanvaLixCore config reloaded."));
        return true;
    }
}
