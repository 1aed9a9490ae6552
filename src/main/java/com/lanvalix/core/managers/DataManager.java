/*
 * Keeps player records in UUID-keyed maps. load refills the persisted maps from data.yml and save
 * writes them back under paths such as names.<uuid>, powers.<uuid>, cooldowns.findmyhead.<uuid>
 * and cooldowns.ability.<user>.<owner>. Setters change memory only, so nothing reaches disk until
 * save runs. load never touches the offhand cooldowns or the flag sets, so those survive a reload
 * but not a new instance. A missing cooldown reads as 0.
 */
package com.lanvalix.core.managers;

import com.lanvalix.core.LanvaLixCore;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player data. Names, powers, /findmyhead cooldowns and burst cooldowns are stored in data.yml;
 * offhand cooldowns and the per-player ability flags are runtime state held in memory only.
 */
public class DataManager {

    private final LanvaLixCore plugin;
    private final File file;

    /**
     * Last known name of each player, written to data.yml.
     */
    private final Map<UUID, String> names = new HashMap<>();
    // Insertion order is kept, so /headlist lists powers in the order they were stored.
    private final Map<UUID, String> powers = new LinkedHashMap<>();
    /**
     * One /findmyhead time per player.
     */
    private final Map<UUID, Long> findmyheadCooldowns = new HashMap<>();
    // Both cooldown maps are keyed by user, then by the head's owner.
    private final Map<UUID, Map<UUID, Long>> abilityCooldowns = new HashMap<>();
    /**
     * Never written by save, so offhand cooldowns reset whenever a new DataManager is made.
     */
    private final Map<UUID, Map<UUID, Long>> offhandCooldowns = new HashMap<>();

    /**
     * Each flag set holds the UUIDs for which that flag is on; setters go through flag.
     */
    private final Set<UUID> fireHealActive = new HashSet<>();
    private final Set<UUID> kbResistBurstActive = new HashSet<>();
    private final Set<UUID> kbAttributeApplied = new HashSet<>();
    private final Set<UUID> anonymousActive = new HashSet<>();
    private final Set<UUID> invisBurstActive = new HashSet<>();
    private final Set<UUID> nextHitCrit = new HashSet<>();
    private final Set<UUID> nextHitBurn = new HashSet<>();
    private final Set<UUID> nextHitCancel = new HashSet<>();
    private final Set<UUID> thornsArmed = new HashSet<>();

    public DataManager(LanvaLixCore plugin) {
        this.plugin = plugin;
        // Only the path is fixed here; nothing is read until load is called.
        this.file = new File(plugin.getDataFolder(), "data.yml");
    }

    /** An absent data.yml is an empty store. */
    public void load() {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Clearing first means entries dropped from the file do not linger; offhand cooldowns and
        // flags are left as they are.
        names.clear();
        powers.clear();
        findmyheadCooldowns.clear();
        abilityCooldowns.clear();
        ConfigurationSection section = yaml.getConfigurationSection("names");
        if (section != null) {
            // A key that is not a UUID makes fromString throw IllegalArgumentException, ending
            // load with the maps only partly filled.
            for (String id : section.getKeys(false)) names.put(UUID.fromString(id), section.getString(id));
        }
        section = yaml.getConfigurationSection("powers");
        if (section != null) {
            for (String id : section.getKeys(false)) powers.put(UUID.fromString(id), section.getString(id));
        }
        section = yaml.getConfigurationSection("cooldowns.findmyhead");
        if (section != null) {
            // getLong falls back to 0 for a value that is not a number.
            for (String id : section.getKeys(false)) findmyheadCooldowns.put(UUID.fromString(id), section.getLong(id, 0L));
        }
        section = yaml.getConfigurationSection("cooldowns.ability");
        if (section != null) {
            for (String user : section.getKeys(false)) {
                ConfigurationSection owners = section.getConfigurationSection(user);
                // A user key that holds a plain value instead of a section is skipped.
                if (owners == null) continue;
                for (String owner : owners.getKeys(false)) {
                    // Going through setAbilityCooldown creates the user's inner map on first use.
                    setAbilityCooldown(UUID.fromString(user), UUID.fromString(owner), owners.getLong(owner, 0L));
                }
            }
        }
    }

    public void save() {
        // A fresh configuration means the file ends up holding exactly what is in memory; anything
        // else in the old file is dropped.
        YamlConfiguration yaml = new YamlConfiguration();
        // UUID strings contain hyphens but no dots, so each id forms a single path segment that
        // load reads back with fromString.
        names.forEach((id, name) -> yaml.set("names." + id, name));
        powers.forEach((id, power) -> yaml.set("powers." + id, power));
        findmyheadCooldowns.forEach((id, time) -> yaml.set("cooldowns.findmyhead." + id, time));
        abilityCooldowns.forEach((user, owners) ->
                owners.forEach((owner, time) -> yaml.set("cooldowns.ability." + user + "." + owner, time)));
        try {
            yaml.save(file);
        } catch (IOException e) {
            // A failed write is only logged; the maps in memory stay as they were.
            plugin.getLogger().severe("Could not save data.yml: " + e.getMessage());
        }
    }

    /* ---- names ---- */
    public String getName(UUID id)                  { return names.get(id); }
    public void setName(UUID id, String name)       { names.put(id, name); }

    /* ---- powers ---- */
    public boolean hasPower(UUID id)                { return powers.containsKey(id); }
    public String getPower(UUID id)                 { return powers.get(id); }
    public void setPower(UUID id, String power)     { powers.put(id, power); }
    /**
     * Returns a copy in insertion order, so callers can iterate while powers change.
     */
    public Map<UUID, String> getAllPowers()         { return new LinkedHashMap<>(powers); }
    public void clearAllPowers()                    { powers.clear(); }

    /* ---- /findmyhead cooldowns (epoch ms, 0 when none) ---- */
    public long getFindmyheadCooldown(UUID id)            { return findmyheadCooldowns.getOrDefault(id, 0L); }
    /**
     * The value is stored as given; callers decide what the time means.
     */
    public void setFindmyheadCooldown(UUID id, long time) { findmyheadCooldowns.put(id, time); }
    public void clearFindmyheadCooldown(UUID id)          { findmyheadCooldowns.remove(id); }
    public void clearAllFindmyheadCooldowns()             { findmyheadCooldowns.clear(); }

    /* ---- burst cooldowns, by user and head owner ---- */
    public long getAbilityCooldown(UUID user, UUID owner)            { return get(abilityCooldowns, user, owner); }
    /**
     * The inner map for a user is created on the first cooldown set for them.
     */
    public void setAbilityCooldown(UUID user, UUID owner, long time) { abilityCooldowns.computeIfAbsent(user, k -> new HashMap<>()).put(owner, time); }
    public void clearAllAbilityCooldowns()                           { abilityCooldowns.clear(); }

    /** Drops every entry in which the player is the user or the head's owner. */
    public void clearAbilityCooldownsFor(UUID id) {
        abilityCooldowns.remove(id);
        // Removes the player as a head owner inside every other user's map; inner maps left empty
        // stay, and save writes nothing for them.
        abilityCooldowns.values().forEach(owners -> owners.remove(id));
    }

    /* ---- offhand cooldowns, by user and head owner (memory only) ---- */
    public long getOffhandCooldown(UUID user, UUID owner)            { return get(offhandCooldowns, user, owner); }
    /**
     * Same shape as the burst cooldowns but kept in a separate map that is never saved.
     */
    public void setOffhandCooldown(UUID user, UUID owner, long time) { offhandCooldowns.computeIfAbsent(user, k -> new HashMap<>()).put(owner, time); }

    private static long get(Map<UUID, Map<UUID, Long>> cooldowns, UUID user, UUID owner) {
        Map<UUID, Long> owners = cooldowns.get(user);
        // 0 when either the user or the owner has no entry.
        return owners == null ? 0L : owners.getOrDefault(owner, 0L);
    }

    /* ---- per-player flags (memory only) ---- */
    public boolean isFireHealActive(UUID id)               { return fireHealActive.contains(id); }
    public void setFireHealActive(UUID id, boolean on)     { flag(fireHealActive, id, on); }
    public boolean isKbResistBurstActive(UUID id)          { return kbResistBurstActive.contains(id); }
    public void setKbResistBurstActive(UUID id, boolean on){ flag(kbResistBurstActive, id, on); }
    public boolean isKbAttributeApplied(UUID id)           { return kbAttributeApplied.contains(id); }
    public void setKbAttributeApplied(UUID id, boolean on) { flag(kbAttributeApplied, id, on); }
    public boolean isAnonymousActive(UUID id)              { return anonymousActive.contains(id); }
    public void setAnonymousActive(UUID id, boolean on)    { flag(anonymousActive, id, on); }
    public boolean isInvisBurstActive(UUID id)             { return invisBurstActive.contains(id); }
    public void setInvisBurstActive(UUID id, boolean on)   { flag(invisBurstActive, id, on); }
    public boolean isNextHitCrit(UUID id)                  { return nextHitCrit.contains(id); }
    public void setNextHitCrit(UUID id, boolean on)        { flag(nextHitCrit, id, on); }
    public boolean isNextHitBurn(UUID id)                  { return nextHitBurn.contains(id); }
    public void setNextHitBurn(UUID id, boolean on)        { flag(nextHitBurn, id, on); }
    public boolean isNextHitCancel(UUID id)                { return nextHitCancel.contains(id); }
    public void setNextHitCancel(UUID id, boolean on)      { flag(nextHitCancel, id, on); }
    public boolean isThornsArmed(UUID id)                  { return thornsArmed.contains(id); }
    public void setThornsArmed(UUID id, boolean on)        { flag(thornsArmed, id, on); }

    /**
     * Adding or removing is idempotent, so setting a flag on twice still leaves one entry.
     */
    private static void flag(Set<UUID> set, UUID id, boolean on) {
        if (on) set.add(id);
        else set.remove(id);
    }
}
