// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.potion;

public enum PotionEffectType {
    ABSORPTION, FIRE_RESISTANCE, HASTE, HEALTH_BOOST, HERO_OF_THE_VILLAGE, INVISIBILITY, RESISTANCE, SPEED, STRENGTH
}
