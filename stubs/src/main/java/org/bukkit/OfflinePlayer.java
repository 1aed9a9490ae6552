// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    /** Null for a player the server never saw, looked up by UUID. */
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    /** False for a player the server never saw, and during a player's first session. */
    boolean hasPlayedBefore();
}
