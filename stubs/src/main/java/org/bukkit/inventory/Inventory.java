// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Slots hold live stacks; an empty slot is null. */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] items;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.items = new ItemStack[size];
    }

    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public ItemStack[] getContents() { return items.clone(); }
}
