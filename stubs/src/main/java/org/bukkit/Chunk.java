// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

/** A loaded chunk holding only its containers. */
public class Chunk {
    private record Chest(Inventory getInventory) implements Container { }

    private final List<BlockState> tileEntities = new ArrayList<>();

    public BlockState[] getTileEntities() { return tileEntities.toArray(new BlockState[0]); }

    /** Places a chest and returns its inventory. */
    public Inventory placeChest() {
        Chest chest = new Chest(new Inventory(InventoryType.CHEST, 27));
        tileEntities.add(chest);
        return chest.getInventory();
    }
}
