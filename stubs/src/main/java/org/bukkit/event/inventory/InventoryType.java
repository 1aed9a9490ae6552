// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.event.inventory;

public enum InventoryType { PLAYER, ANVIL, CHEST, ENDER_CHEST }
