// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/** A player; the server keeps it while offline. Op grants every permission. */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private final List<String> received = new ArrayList<>();
    private boolean online;
    private int joins;
    private boolean op;
    private Location compassTarget;

    public Player(String name, UUID uuid, Location location) { super(name, uuid, location); }

    public boolean isOnline() { return online; }
    public void setOnline(boolean online) {
        if (online) joins++;
        this.online = online;
    }

    public boolean hasPlayedBefore() { return joins > (online ? 1 : 0); }
    public void setOp(boolean op) { this.op = op; }
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        received.add(ChatColor.stripColor(message));
        Server.print(getName(), message);
    }

    public void sendActionBar(String message) {
        received.add("[action bar] " + ChatColor.stripColor(message));
        Server.print(getName() + " [action bar]", message);
    }

    /** Messages and action bars received, colour codes stripped. */
    public List<String> getReceived() { return received; }

    public void playSound(Location at, Sound sound, float volume, float pitch) { }

    public Location getCompassTarget() { return compassTarget; }
    public void setCompassTarget(Location target) { compassTarget = target.clone(); }

    /** Called by the server each tick while the player is online. */
    public void tick() { super.tick(); }
}
