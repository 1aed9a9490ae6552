// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** A task on the server's scheduler; delays and periods are in ticks. */
public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return plugin.getServer().schedule(this, delay, 0L);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return plugin.getServer().schedule(this, delay, period);
    }
}
