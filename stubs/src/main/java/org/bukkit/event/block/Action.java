// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK }
