// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;

/** The server console: holds every permission and records what it receives. */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> received = new ArrayList<>();

    public void sendMessage(String message) {
        received.add(ChatColor.stripColor(message));
        Server.print("CONSOLE", message);
    }

    public boolean hasPermission(String permission) { return true; }

    /** Messages received, colour codes stripped. */
    public List<String> getReceived() { return received; }
}
