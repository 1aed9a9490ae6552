// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.enchantments;

/** The one enchantment that the console start applies. */
public enum Enchantment { DENSITY }
