// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    /** Null for a player the server never saw. */
    String getName();
    UUID getUniqueId();
    boolean isOnline();
}
