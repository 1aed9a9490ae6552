/*
 * JUnit tests that drive a loaded plugin through events, commands and server ticks, then assert on
 * chat messages, inventories, dispatched console commands and data.yml. They lean on the
 * PluginTest helpers: join stores a fixed power right after joining, fire reports whether an event
 * stayed uncancelled, use and swap fire right-click and swap-hand events, and got searches
 * received messages for a substring. Each test gets a fresh server in its own temporary folder,
 * and job19 restarts that server itself to check persistence.
 */
package com.lanvalix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvalix.core.managers.DataManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** One short test for each job in JOBS.md, numbered as there. */
class JobsTest extends PluginTest {
    /**
     * The same nine powers, in the same order, as ArtifactManager; used to check that a random
     * first-join power is one of them.
     */
    static final List<String> POWERS = List.of("Speed", "Strength", "Resistance", "Health Boost", "Hero of the Village",
            "Invisibility", "Knockback Resistance", "Haste", "Fire Resistance");

    @Test
    void job01_enableBindsEverythingAndDisableSaves() {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        Player alice = join("Alice", "Speed");
        // No Speed after 99 ticks but Speed after the 100th pins the first effect pass to tick
        // 100; amplifier 0 is level I.
        server.tick(99);
        assertNull(alice.getPotionEffect(PotionEffectType.SPEED));
        server.tick(1);
        assertEquals(0, alice.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        ConsoleCommandSender console = server.getConsoleSender();
        // Each command must send the console at least one new message, which shows that all six
        // are registered and answer.
        for (String command : List.of("findmyhead", "headlist", "headreset", "serverheadreset", "headstealreload", "headstealhelp")) {
            int before = console.getReceived().size();
            run(console, command);
            assertTrue(console.getReceived().size() > before, command);
        }
        // Stopping the server disables the plug-in, which must leave data.yml on disk.
        server.stop();
        assertTrue(new File(plugin.getDataFolder(), "data.yml").isFile());
    }

    @Test
    void job02_firstJoinGivesPowerAndHead() {
        // server.join rather than the join helper, so the power comes from the plug-in's own
        // first-join handling.
        Player alice = server.join("Alice");
        String power = plugin.getDataManager().getPower(alice.getUniqueId());
        assertTrue(POWERS.contains(power));
        ItemStack head = alice.getInventory().getItem(headSlot(alice));
        assertEquals(alice.getUniqueId(), plugin.getArtifactManager().getArtifactOwnerUUID(head));
        assertEquals(power, plugin.getArtifactManager().getPower(head));
        assertTrue(got(alice, "Alice has joined the SMP with the power of " + power + "!"));
    }

    @Test
    void job03_rejoinKeepsPowerAndResetsKnockbackUnlessThatIsThePower() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Knockback Resistance");
        // A stale stored name, so the rejoin must overwrite it with the current one.
        plugin.getDataManager().setName(alice.getUniqueId(), "OldName");
        server.quit(alice);
        server.quit(bob);
        server.join("Alice");
        server.join("Bob");
        assertEquals("Speed", plugin.getDataManager().getPower(alice.getUniqueId()));
        assertEquals("Alice", plugin.getDataManager().getName(alice.getUniqueId()));
        assertEquals(0, headSlot(alice));
        // Only Alice's knockback attribute is reset; Bob is skipped because his power is Knockback
        // Resistance.
        assertEquals(List.of("attribute Alice minecraft:knockback_resistance base set 0"), server.getDispatchedCommands());
    }

    @Test
    void job04_quitDropsOthersHeadsAndEndsStates() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        // Alice now carries Bob's head besides her own.
        alice.getInventory().addItem(takeHead(bob));
        alice.teleport(new Location(world, 50, 64, 50));
        plugin.getDataManager().setAnonymousActive(alice.getUniqueId(), true);
        plugin.getDataManager().setInvisBurstActive(alice.getUniqueId(), true);
        plugin.getDataManager().setFireHealActive(alice.getUniqueId(), true);
        server.quit(alice);
        Item drop = dropped().get(0);
        assertEquals(bob.getUniqueId(), plugin.getArtifactManager().getArtifactOwnerUUID(drop.getItemStack()));
        // The head is dropped where Alice was when she quit, at x = 50.
        assertEquals(50, drop.getLocation().getBlockX());
        // Her own head stays in slot 0; only heads of other owners are dropped.
        assertEquals(0, headSlot(alice));
        assertTrue(got(bob, "Alice logged out with Bob's artifact!"));
        // The anonymous and invisibility states end through console commands in this order, and
        // the fire-heal flag is simply cleared.
        assertEquals(List.of("unanonymous Alice", "vanish Alice off"), server.getDispatchedCommands());
        assertFalse(plugin.getDataManager().isFireHealActive(alice.getUniqueId()));
    }

    @Test
    void job05_carriedHeadGrantsPassiveEffect() {
        Player alice = join("Alice", "Hero of the Village");
        server.tick(100);
        // Amplifier 2 is level III, and a duration of at least 199 ticks covers the gap to the
        // next pass.
        assertEquals(2, alice.getPotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE).getAmplifier());
        assertTrue(alice.getPotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE).getDuration() >= 199);
    }

    @Test
    void job06_rightClickBurstWithCooldownFadeAndReady() {
        Player alice = join("Alice", "Strength");
        // use returns false because the right-click is cancelled; amplifier 1 is Strength II.
        assertFalse(use(alice));
        assertEquals(1, alice.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        assertTrue(got(alice, "Strength burst"));
        use(alice);
        assertTrue(got(alice, "[action bar] [!] Cooldown: "));
        // The fade message comes at 400 ticks and not a tick earlier; ready follows by 2400 ticks
        // in all.
        server.tick(399);
        assertFalse(got(alice, "Faded"));
        server.tick(1);
        assertTrue(got(alice, "Faded"));
        server.tick(2000);
        assertTrue(got(alice, "Ready (Alice's Head)"));
    }

    @Test
    void job07_fireHealCancelsFireDamageAndHeals() {
        Player alice = join("Alice", "Fire Resistance");
        use(alice);
        alice.setHealth(10);
        // Lava damage of 4 is cancelled, and health goes from 10 to 12.
        assertFalse(fire(new EntityDamageEvent(alice, DamageCause.LAVA, 4)));
        assertEquals(12, alice.getHealth());
    }

    @Test
    void job08_swapKeyFiresOffhandAbilityWithCooldown() {
        Player alice = join("Alice", "Strength");
        // swap returns false because the swap event is cancelled.
        assertFalse(swap(alice));
        assertTrue(got(alice, "Next hit will crit"));
        swap(alice);
        assertTrue(got(alice, "[action bar] [!] Ability cooldown: "));
        // The offhand ready message must arrive within 1200 ticks.
        server.tick(1200);
        assertTrue(got(alice, "Offhand ability ready"));
    }

    @Test
    void job09_armedCritMultipliesTheNextHit() {
        Player alice = join("Alice", "Strength");
        Player bob = join("Bob", "Speed");
        swap(alice);
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(alice, bob, DamageCause.ENTITY_ATTACK, 8);
        assertTrue(fire(hit));
        // 8 becomes 12, a 1.5 times hit; the next hit stays 8, so the crit is used up by one hit.
        assertEquals(12, hit.getDamage());
        EntityDamageByEntityEvent next = new EntityDamageByEntityEvent(alice, bob, DamageCause.ENTITY_ATTACK, 8);
        fire(next);
        assertEquals(8, next.getDamage());
    }

    @Test
    void job10_enchantedMaceIsBlockedAndStripped() {
        Player alice = join("Alice", "Speed");
        ItemStack mace = new ItemStack(Material.MACE);
        mace.addUnsafeEnchantment(Enchantment.DENSITY, 3);
        // Enchanting a plain mace is cancelled.
        assertFalse(fire(new EnchantItemEvent(alice, new ItemStack(Material.MACE))));
        alice.getInventory().setItem(0, mace);
        // Attacking with the enchanted mace in slot 0 is cancelled, and the same stack object
        // loses its enchantments.
        assertFalse(fire(new EntityDamageByEntityEvent(alice, join("Bob", "Speed"), DamageCause.ENTITY_ATTACK, 5)));
        assertTrue(mace.getEnchantments().isEmpty());
        assertTrue(got(alice, "Illegal mace enchantments have been stripped!"));
    }

    @Test
    void job11_potionsAreBlocked() {
        Player alice = join("Alice", "Speed");
        assertFalse(fire(new PlayerItemConsumeEvent(alice, new ItemStack(Material.POTION))));
        assertTrue(got(alice, "Drinkable potions are disabled"));
        for (Material thrown : List.of(Material.SPLASH_POTION, Material.LINGERING_POTION)) {
            // Both throwable kinds must be cancelled under the one toggle.
            assertFalse(fire(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, new ItemStack(thrown), EquipmentSlot.HAND)));
        }
        assertTrue(got(alice, "Throwable potions are disabled"));
    }

    @Test
    void job12_droppedHeadIsIndestructiblePlainItemsAreNot() {
        Player alice = join("Alice", "Speed");
        Item head = world.dropItemNaturally(alice.getLocation(), takeHead(alice));
        Item emerald = world.dropItemNaturally(alice.getLocation(), new ItemStack(Material.EMERALD));
        // The head's lava damage and despawn are cancelled while the emerald's fire damage and
        // despawn go through.
        assertFalse(fire(new EntityDamageEvent(head, DamageCause.LAVA, 1)));
        assertFalse(fire(new ItemDespawnEvent(head)));
        assertTrue(fire(new EntityDamageEvent(emerald, DamageCause.FIRE, 1)));
        assertTrue(fire(new ItemDespawnEvent(emerald)));
    }

    @Test
    void job13_findMyHeadNamesTheHolder() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        // Bob's own head sits in slot 0, so Alice's lands in slot 1, which the moves below rely
        // on.
        bob.getInventory().addItem(takeHead(alice));
        run(alice, "findmyhead");
        assertTrue(got(alice, "Your head is currently held by: Bob"));
        run(alice, "findmyhead");
        // An immediate second call falls inside the cooldown.
        assertTrue(got(alice, "The tracking magic is recharging. Try again in "));

        // In an ender chest or a chest the head is found, not forged again.
        alice.getReceived().clear();
        bob.getEnderChest().setItem(0, bob.getInventory().getItem(1));
        bob.getInventory().setItem(1, null);
        // Clearing the cooldown lets the command run again at once.
        plugin.getDataManager().clearFindmyheadCooldown(alice.getUniqueId());
        run(alice, "findmyhead");
        assertTrue(got(alice, "Your head is currently held by: Bob"));
        // The head moves from Bob's ender chest into a chest in the first loaded chunk.
        world.getLoadedChunks()[0].placeChest().setItem(0, bob.getEnderChest().getItem(0));
        bob.getEnderChest().setItem(0, null);
        plugin.getDataManager().clearFindmyheadCooldown(alice.getUniqueId());
        run(alice, "findmyhead");
        assertTrue(got(alice, "Your head is stored in a container in world!"));
        // -1 shows that no new head was made for Alice while hers sits in the chest.
        assertEquals(-1, headSlot(alice));
    }

    @Test
    void job14_headListShowsEveryStoredPower() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        Player carol = join("Carol", "Strength");
        // Op status lets Alice run the admin listing.
        alice.setOp(true);
        world.dropItemNaturally(new Location(world, 3, 64, 4), takeHead(bob));
        // Carol's head is taken and discarded, so it exists nowhere and must be listed as lost.
        takeHead(carol);
        run(alice, "headlist");
        assertTrue(got(alice, "- Alice's Artifact: Held by Alice"));
        assertTrue(got(alice, "- Bob's Artifact: Dropped at 3, 64, 4 (world)"));
        assertTrue(got(alice, "- Carol's Artifact: Lost / Destroyed (Needs Reforging)"));
        assertTrue(got(alice, "Total Registered Artifacts: 3"));
    }

    @Test
    void job15_headResetRegeneratesTheTarget() throws Exception {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        alice.getInventory().addItem(takeHead(bob));
        // Bob's head now exists in Alice's inventory, her ender chest and a placed chest, and Bob
        // has a /findmyhead cooldown.
        alice.getEnderChest().setItem(0, plugin.getArtifactManager().createArtifact(bob, "Haste"));
        Inventory chest = world.getLoadedChunks()[0].placeChest();
        chest.setItem(0, plugin.getArtifactManager().createArtifact(bob, "Haste"));
        plugin.getDataManager().setFindmyheadCooldown(bob.getUniqueId(), System.currentTimeMillis());
        // The lowercase "bob" shows the target is found whatever the case of the name.
        run(server.getConsoleSender(), "headreset bob");
        // Alice keeps her own head in slot 0 while Bob's copy in slot 1 and the two container
        // copies are removed.
        assertEquals(0, headSlot(alice));
        assertNull(alice.getInventory().getItem(1));
        assertNull(alice.getEnderChest().getItem(0));
        assertNull(chest.getItem(0));
        assertEquals(bob.getUniqueId(), plugin.getArtifactManager().getArtifactOwnerUUID(bob.getInventory().getItem(headSlot(bob))));
        assertEquals(0, plugin.getDataManager().getFindmyheadCooldown(bob.getUniqueId()));
        assertTrue(got(alice, "ADMIN OVERRIDE: Bob's artifact has been regenerated!"));
        String stored = Files.readString(new File(plugin.getDataFolder(), "data.yml").toPath());
        // The reset must also save, so data.yml holds Bob's UUID with his current power.
        assertTrue(stored.contains(bob.getUniqueId() + ": " + plugin.getDataManager().getPower(bob.getUniqueId())));
    }

    @Test
    void job16_serverHeadResetPurgesThenGrantsNewHeads() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        world.dropItemNaturally(bob.getLocation(), takeHead(bob));
        run(server.getConsoleSender(), "serverheadreset");
        // Dropped heads are purged along with carried ones and every stored power.
        assertTrue(dropped().isEmpty());
        assertEquals(-1, headSlot(alice));
        assertTrue(plugin.getDataManager().getAllPowers().isEmpty());
        assertTrue(got(alice, "THE ARTIFACTS AND TIMERS HAVE BEEN PURGED"));
        // After 60 ticks each online player must have a new power and a head in slot 0.
        server.tick(60);
        for (Player p : List.of(alice, bob)) {
            assertTrue(got(p, "You have been granted the power of " + plugin.getDataManager().getPower(p.getUniqueId())));
            assertEquals(0, headSlot(p));
        }
        assertTrue(new File(plugin.getDataFolder(), "data.yml").isFile());
    }

    @Test
    void job17_reloadAppliesNewIntervalAndToggles() throws Exception {
        Player alice = join("Alice", "Speed");
        // With an interval of 1, 120 ticks are enough to refresh Speed to at least 199 ticks.
        reloadWith("effect-tick-interval", 1);
        assertTrue(got(server.getConsoleSender().getReceived(), "LanvaLixCore config reloaded."));
        server.tick(120);
        assertTrue(alice.getPotionEffect(PotionEffectType.SPEED).getDuration() >= 199);
        reloadWith("failsafes.disable-enchanted-maces", false);
        // With the mace toggle off, enchanting a mace goes through after reload.
        assertTrue(fire(new EnchantItemEvent(alice, new ItemStack(Material.MACE))));
    }

    @Test
    void job18_helpShowsAdminLinesOnlyToAdmins() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        alice.setOp(true);
        run(alice, "headstealhelp");
        run(bob, "headstealhelp");
        assertTrue(got(alice, "/headreset <player>"));
        // Bob is not op, so the admin line is missing from his help while his power is still
        // shown.
        assertFalse(got(bob, "/headreset"));
        assertTrue(got(bob, "Your power: Haste"));
    }

    @Test
    void job19_dataSurvivesARestart() throws Exception {
        Player alice = join("Alice", "Strength");
        use(alice);
        run(alice, "findmyhead");
        UUID id = alice.getUniqueId();
        // Both cooldowns are read before the restart so they can be compared after it.
        long burst = plugin.getDataManager().getAbilityCooldown(id, id);
        long find = plugin.getDataManager().getFindmyheadCooldown(id);
        server.stop();
        // A new server on the same folder loads the plug-in again, which reads the data.yml
        // written on stop.
        server = new Server(dir.toFile());
        plugin = (LanvaLixCore) server.load();
        DataManager data = plugin.getDataManager();
        assertEquals("Alice", data.getName(id));
        assertEquals("Strength", data.getPower(id));
        assertEquals(burst, data.getAbilityCooldown(id, id));
        assertEquals(find, data.getFindmyheadCooldown(id));
        // A non-zero value proves the cooldown was stored, not merely that both sides defaulted to
        // 0.
        assertNotEquals(0, find);
    }
}
