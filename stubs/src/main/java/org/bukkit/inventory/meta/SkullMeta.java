// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** The meta of a PLAYER_HEAD. */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() { return owner; }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public SkullMeta clone() { return (SkullMeta) super.clone(); }
}
