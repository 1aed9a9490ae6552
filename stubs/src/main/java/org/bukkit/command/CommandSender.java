// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
