// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20.0;
    private int noDamageTicks;

    public LivingEntity(UUID uuid, Location location) { super(uuid, location); }

    public double getHealth() { return health; }
    /**
     * Any value is accepted here, but Bukkit throws for health below zero or above the maximum.
     */
    public void setHealth(double health) { this.health = health; }
    /**
     * This is fixed here, but in Bukkit it follows the max-health attribute, so Health Boost can
     * raise it.
     */
    public double getMaxHealth() { return 20.0; }
    public int getNoDamageTicks() { return noDamageTicks; }
    public void setNoDamageTicks(int ticks) { noDamageTicks = ticks; }

    /** As in the game, the stronger effect stays: higher amplifier, then longer duration. */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    @Override
    void tick() {
        super.tick();
        if (noDamageTicks > 0) noDamageTicks--;
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
