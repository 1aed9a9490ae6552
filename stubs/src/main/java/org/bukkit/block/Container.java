// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
