// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

/** 41 slots: 0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand. */
public class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;
    private int heldSlot;

    public PlayerInventory() { super(InventoryType.PLAYER, 41); }

    public int getHeldItemSlot() { return heldSlot; }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
    public ItemStack getItemInMainHand() { return getItem(heldSlot); }

    /** Puts each stack into the first empty storage slot; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = 0;
            while (slot < 36 && getItem(slot) != null) slot++;
            if (slot < 36) setItem(slot, stacks[i]);
            else left.put(i, stacks[i]);
        }
        return left;
    }
}
