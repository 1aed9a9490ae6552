/*
 * Bootstraps the plugin: on enable it loads config and stored player data, builds the shared
 * managers and item keys, registers fixed and config-toggled listeners, binds six commands and
 * starts a repeating effect task. On disable it stops that task and saves data. The static
 * instance and the accessors give other classes the same managers and keys. Toggled listeners and
 * the effect timer are kept in fields, so reloadAll can tear them down and rebuild them from
 * freshly read config without a restart.
 */
package com.lanvalix.core;

import com.lanvalix.core.commands.FindMyHeadCommand;
import com.lanvalix.core.commands.HeadListCommand;
import com.lanvalix.core.commands.HeadResetCommand;
import com.lanvalix.core.commands.LanvaLixReloadCommand;
import com.lanvalix.core.commands.HelpCommand;
import com.lanvalix.core.commands.ServerHeadResetCommand;
import com.lanvalix.core.listeners.AbilityListener;
import com.lanvalix.core.listeners.ArtifactProtectionListener;
import com.lanvalix.core.listeners.JoinQuitListener;
import com.lanvalix.core.listeners.MaceProtectionListener;
import com.lanvalix.core.listeners.OffhandAbilityListener;
import com.lanvalix.core.listeners.PotionProtectionListener;
import com.lanvalix.core.managers.ArtifactManager;
import com.lanvalix.core.managers.DataManager;
import com.lanvalix.core.tasks.EffectTask;

import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class LanvaLixCore extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static LanvaLixCore instance;

    private DataManager dataManager;
    private ArtifactManager artifactManager;

    private NamespacedKey artifactKey;
    private NamespacedKey trackerKey;

    private MaceProtectionListener maceListener;
    private PotionProtectionListener potionListener;
    private BukkitTask effectTask;

    @Override
    public void onEnable() {
        instance = this;
        // Writes the bundled config only when none exists, so every getConfig lookup below reads
        // either the admin's file or the defaults.
        saveDefaultConfig();

        artifactKey = new NamespacedKey(this, "artifact_owner");
        trackerKey  = new NamespacedKey(this, "artifact_tracker");

        dataManager = new DataManager(this);
        // Data is loaded before any listener or command is created, so it is already populated
        // when events or commands can first reach it.
        dataManager.load();

        artifactManager = new ArtifactManager(this);

        // Listeners
        getServer().getPluginManager().registerEvents(new JoinQuitListener(this), this);
        getServer().getPluginManager().registerEvents(new ArtifactProtectionListener(this), this);
        getServer().getPluginManager().registerEvents(new AbilityListener(this), this);
        getServer().getPluginManager().registerEvents(new OffhandAbilityListener(this), this);
        registerOptionalListeners();

        // Commands
        bind("findmyhead",        new FindMyHeadCommand(this));
        bind("headlist",          new HeadListCommand(this));
        bind("headreset",         new HeadResetCommand(this));
        bind("serverheadreset",   new ServerHeadResetCommand(this));
        bind("headstealreload",   new LanvaLixReloadCommand(this));
        bind("headstealhelp",     new HelpCommand(this));

        startEffectTask();
        getLogger().info("LanvaLixCore enabled (Paper 1.21.x).");
    }

    @Override
    public void onDisable() {
        // Both checks cover an onEnable that stopped before these fields were set.
        if (effectTask != null) effectTask.cancel();
        if (dataManager != null) dataManager.save();
        getLogger().info("LanvaLixCore disabled.");
    }

    private void bind(String name, CommandExecutor exec) {
        PluginCommand cmd = getCommand(name);
        // A name missing from the plugin descriptor gives null here. Logging instead of throwing
        // lets the remaining commands still bind.
        if (cmd != null) cmd.setExecutor(exec);
        else getLogger().warning("Command /" + name + " not registered in plugin.yml");
    }

    /* ---- optional failsafes (togglable + reloadable) ---- */

    private void registerOptionalListeners() {
        // A missing key defaults to true, so each failsafe is on unless it is switched off in
        // config.
        if (getConfig().getBoolean("failsafes.disable-enchanted-maces", true)) {
            maceListener = new MaceProtectionListener(this);
            getServer().getPluginManager().registerEvents(maceListener, this);
        }
        boolean drink = getConfig().getBoolean("failsafes.disable-consumable-potions", true);
        boolean throwable = getConfig().getBoolean("failsafes.disable-throwable-potions", true);
        // One listener covers both potion kinds and gets both flags. It is skipped only when both
        // flags are false.
        if (drink || throwable) {
            potionListener = new PotionProtectionListener(this, drink, throwable);
            getServer().getPluginManager().registerEvents(potionListener, this);
        }
    }

    private void unregisterOptionalListeners() {
        if (maceListener != null) {
            // Removes every handler of this listener instance. Clearing the field records that the
            // failsafe is off, so a later unregister does nothing.
            HandlerList.unregisterAll(maceListener);
            maceListener = null;
        }
        if (potionListener != null) {
            HandlerList.unregisterAll(potionListener);
            potionListener = null;
        }
    }

    private void startEffectTask() {
        // Cancelling first keeps a reload from leaving two timers running.
        if (effectTask != null) effectTask.cancel();
        // The setting is in seconds, floored at 1 and converted to ticks: the default 4 gives 80
        // ticks, and 0 or a negative value gives 20.
        long interval = Math.max(1L, getConfig().getLong("effect-tick-interval", 4L)) * 20L;
        // The first run waits 100 ticks, then repeats every interval.
        effectTask = new EffectTask(this).runTaskTimer(this, 100L, interval);
    }

    /** Re-reads config and refreshes user-facing toggles (failsafes, effect timer). */
    public void reloadAll() {
        reloadConfig();
        // Unregistering before registering keeps handlers from being doubled. Stored player data
        // is not re-read here.
        unregisterOptionalListeners();
        registerOptionalListeners();
        startEffectTask();
    }

    /* ---- accessors ---- */
    public static LanvaLixCore getInstance()      { return instance; }
    public DataManager getDataManager()            { return dataManager; }
    public ArtifactManager getArtifactManager()    { return artifactManager; }
    public NamespacedKey getArtifactKey()          { return artifactKey; }
    public NamespacedKey getTrackerKey()           { return trackerKey; }
}
