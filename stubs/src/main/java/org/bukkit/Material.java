// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

public enum Material { PLAYER_HEAD, COMPASS, MACE, EMERALD, POTION, SPLASH_POTION, LINGERING_POTION }
