// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ItemDespawnEvent extends Event implements Cancellable {
    private final Item item;

    public ItemDespawnEvent(Item item) { this.item = item; }

    public Item getEntity() { return item; }
}
