// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

/** Particles are not drawn by the stand-in. */
public enum Particle { CLOUD, CRIT, LARGE_SMOKE, TOTEM_OF_UNDYING }
