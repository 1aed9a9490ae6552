// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.block;

/** A block with state, such as a chest; no member is called. */
public interface BlockState { }
