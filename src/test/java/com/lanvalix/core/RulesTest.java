/*
 * Drives the plug-in through the in-memory server to pin down the rules its jobs rest on. Each
 * test joins players with a power through the inherited helpers, then joins, quits or ticks them,
 * fires events at the plug-in or runs its commands. It then checks inventories, effects, chat
 * lines received and the console commands the plug-in sent to the game. Timed behaviour is reached
 * only by calling server.tick, because the scheduler advances only when asked. Attribute and
 * anonymity changes are read back from getDispatchedCommands in the order they were sent.
 */
package com.lanvalix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvalix.core.managers.DataManager;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The rules and branches that the jobs rest on. */
class RulesTest extends PluginTest {

    /**
     * Builds a melee hit of 4 damage and fires it, returning the event so callers can read whether
     * it was cancelled and the damage the listeners left on it.
     */
    EntityDamageByEntityEvent hit(Player attacker, Player victim) {
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 4);
        fire(e);
        return e;
    }

    @Test
    void joinAfterResetRemovesStrayHeadsAndDropsTheNewOneWhenFull() {
        Player alice = join("Alice", "Speed");
        server.quit(alice);
        // The reset runs while Alice is offline, so its effect on her can only land when she joins
        // again.
        run(server.getConsoleSender(), "serverheadreset");
        PlayerInventory inv = alice.getInventory();
        // A head put back in her off hand after the reset is the stray copy the join is expected
        // to strip.
        inv.setItem(PlayerInventory.OFF_HAND, takeHead(alice));
        // Slots 0 to 35 are the main inventory and hotbar; filling all 36 leaves no room, so the
        // fresh head has to be dropped.
        for (int i = 0; i < 36; i++) inv.setItem(i, new ItemStack(Material.EMERALD));
        server.join("Alice");
        assertNull(inv.getItem(PlayerInventory.OFF_HAND));
        // The first dropped item must be a head owned by Alice, which shows the drop is her
        // replacement.
        assertEquals(alice.getUniqueId(), plugin.getArtifactManager().getArtifactOwnerUUID(dropped().get(0).getItemStack()));
    }

    @Test
    void passiveStatesChangeOnlyWhenTheCarriedPowersDo() {
        Player alice = join("Alice", "Knockback Resistance");
        Player bob = join("Bob", "Invisibility");
        Player carol = join("Carol", "Fire Resistance");
        // With fire heal active, Carol is expected not to carry the Fire Resistance effect after
        // the passive ticks.
        plugin.getDataManager().setFireHealActive(carol.getUniqueId(), true);
        server.tick(180);
        assertTrue(bob.getPotionEffect(PotionEffectType.INVISIBILITY) != null);
        assertNull(carol.getPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        // Taking the heads removes Alice's and Bob's powers, which should undo the knockback
        // attribute and anonymity.
        takeHead(alice);
        takeHead(bob);
        server.tick(80);
        // The exact list means one command per change: both apply commands before both undo
        // commands, nothing repeated across 260 ticks, and none for Carol.
        assertEquals(List.of("attribute Alice minecraft:knockback_resistance base set 0.6", "anonymous Bob",
                "attribute Alice minecraft:knockback_resistance base set 0", "unanonymous Bob"), server.getDispatchedCommands());
    }

    @Test
    void burstTeardownClearsFireHealAndKnockback() {
        Player alice = join("Alice", "Knockback Resistance");
        Player bob = join("Bob", "Fire Resistance");
        // Each burst starts here; the command list below shows Alice's knockback resistance set to
        // 1.0.
        use(alice);
        use(bob);
        DataManager data = plugin.getDataManager();
        assertTrue(data.isKbResistBurstActive(alice.getUniqueId()));
        // A melee hit is not fire damage, so Bob's burst is expected to let it through.
        assertTrue(fire(new EntityDamageEvent(bob, DamageCause.ENTITY_ATTACK, 1)));
        // 400 ticks outlast both bursts, after which their teardown has to have run.
        server.tick(400);
        assertFalse(data.isKbResistBurstActive(alice.getUniqueId()));
        // Lava damage going through shows Bob's fire heal no longer stops fire damage.
        assertTrue(fire(new EntityDamageEvent(bob, DamageCause.LAVA, 1)));
        // Only the burst's 1.0 and the teardown's 0 appear, in that order.
        assertEquals(List.of("attribute Alice minecraft:knockback_resistance base set 1.0",
                "attribute Alice minecraft:knockback_resistance base set 0"), server.getDispatchedCommands());
    }

    @Test
    void burstCooldownIsKeptPerHeadOwner() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Haste");
        use(alice);
        // Bob's head in slot 0 gives Alice his Haste power while her own Speed burst is on
        // cooldown.
        alice.getInventory().setItem(0, takeHead(bob));
        use(alice);
        // The Haste burst still fires, so the cooldown follows the head's owner, not whoever holds
        // it.
        assertTrue(got(alice, "Haste burst"));
    }

    @Test
    void armedHitsBurnAbsorbAndThorns() {
        Player alice = join("Alice", "Fire Resistance");
        Player bob = join("Bob", "Resistance");
        // Arms each player's next-hit ability: Alice's burning hit and Bob's absorb.
        swap(alice);
        swap(bob);
        plugin.getDataManager().setThornsArmed(bob.getUniqueId(), true);
        EntityDamageByEntityEvent absorbed = hit(alice, bob);
        assertTrue(absorbed.isCancelled());
        // Alice's armed hit still sets 120 fire ticks on Bob even though the damage is cancelled.
        assertEquals(120, bob.getFireTicks());
        assertEquals(20, bob.getNoDamageTicks());
        assertTrue(got(bob, "Hit absorbed"));
        // Absorb takes the first hit, so thorns stays armed for the next one.
        assertTrue(plugin.getDataManager().isThornsArmed(bob.getUniqueId()));
        // Alice moves 3 blocks along +X from Bob, so "away from Bob" is +X.
        alice.teleport(new Location(world, 3, 64, 0));
        // The absorb was spent on the first hit, so this one lands and triggers thorns.
        assertFalse(hit(alice, bob).isCancelled());
        // Knockback is 2.0 along +X, straight away from Bob, with 0.6 lift.
        assertEquals(2.0, alice.getVelocity().getX(), 1e-9);
        assertEquals(0.6, alice.getVelocity().getY(), 1e-9);
        assertTrue(got(bob, "Thorns triggered"));
    }

    @Test
    void maceFailsafeCancelsBeforeArmedCritIsUsed() {
        Player alice = join("Alice", "Strength");
        Player bob = join("Bob", "Speed");
        swap(alice);
        ItemStack mace = new ItemStack(Material.MACE);
        mace.addUnsafeEnchantment(Enchantment.DENSITY, 1);
        alice.getInventory().setItem(0, mace);
        // The enchanted-mace hit is cancelled before the armed crit is spent, so the next hit
        // still shows the crit: 6 from the base 4.
        assertTrue(hit(alice, bob).isCancelled());
        assertEquals(6, hit(alice, bob).getDamage());
    }

    @Test
    void maceForgingAndSelectingStripOnlyEnchantedMaces() {
        Player alice = join("Alice", "Speed");
        // Slot 2 is the anvil's result slot; clicking it takes the forged item.
        Inventory anvil = new Inventory(InventoryType.ANVIL, 3);
        anvil.setItem(2, new ItemStack(Material.MACE));
        assertTrue(fire(new InventoryClickEvent(alice, anvil, 2)));
        anvil.getItem(2).addUnsafeEnchantment(Enchantment.DENSITY, 1);
        // Once the result carries an enchantment, the click is refused with a message.
        assertFalse(fire(new InventoryClickEvent(alice, anvil, 2)));
        assertTrue(got(alice, "You cannot forge an enchanted mace!"));
        alice.getInventory().setItem(4, anvil.getItem(2));
        // Selecting slot 4, where the enchanted mace now sits, strips its enchantments.
        fire(new PlayerItemHeldEvent(alice, 4));
        assertTrue(alice.getInventory().getItem(4).getEnchantments().isEmpty());
    }

    @Test
    void potionTogglesAreIndependent() throws Exception {
        Player alice = join("Alice", "Speed");
        // Only the drinking failsafe is turned off; the throwing one keeps its configured value.
        reloadWith("failsafes.disable-consumable-potions", false);
        assertTrue(fire(new PlayerItemConsumeEvent(alice, new ItemStack(Material.POTION))));
        PlayerInteractEvent thrown = new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, new ItemStack(Material.SPLASH_POTION), EquipmentSlot.HAND);
        assertFalse(fire(thrown));
        reloadWith("failsafes.disable-throwable-potions", false);
        // The same event object is fired again, so its cancel flag from the first firing has to be
        // cleared.
        thrown.setCancelled(false);
        assertTrue(fire(thrown));
    }

    @Test
    void findMyHeadOnTheGroundOrLost() {
        Player alice = join("Alice", "Speed");
        UUID id = alice.getUniqueId();
        // Alice stands at 0 64 0, so the head lies 30 blocks west (−X) and 10 south (+Z); this
        // reads as West, while −15 against 10 below reads as South-West.
        world.dropItemNaturally(new Location(world, -30, 64, 10), takeHead(alice));
        run(alice, "findmyhead");
        assertTrue(got(alice, "somewhere to the West!"));
        assertEquals(-30, alice.getCompassTarget().getBlockX());
        // The command puts a tracker compass in slot 0 aimed at the head.
        assertTrue(plugin.getArtifactManager().isTracker(alice.getInventory().getItem(0)));
        // After 100 ticks the compass is expected to be taken back with a message.
        server.tick(100);
        assertNull(alice.getInventory().getItem(0));
        assertTrue(got(alice, "The compass has vanished."));

        // Each further call first clears the command's cooldown so it can run again at once.
        plugin.getDataManager().clearFindmyheadCooldown(id);
        dropped().get(0).teleport(new Location(world, -15, 64, 10));
        run(alice, "findmyhead");
        assertTrue(got(alice, "somewhere to the South-West!"));

        plugin.getDataManager().clearFindmyheadCooldown(id);
        // At 2 64 2 the head is about 2.8 blocks away, near enough for the nearby message instead
        // of a direction.
        dropped().get(0).teleport(new Location(world, 2, 64, 2));
        run(alice, "findmyhead");
        assertTrue(got(alice, "RIGHT NEXT TO YOU!"));

        plugin.getDataManager().clearFindmyheadCooldown(id);
        Item head = dropped().get(0);
        // The head is removed and dropped anew in the nether; only its item stack carries over.
        head.remove();
        World nether = server.getWorld("world_nether");
        nether.dropItemNaturally(new Location(nether, 0, 64, 0), head.getItemStack());
        run(alice, "findmyhead");
        assertTrue(got(alice, "another dimension: world_nether!"));

        plugin.getDataManager().clearFindmyheadCooldown(id);
        // With no head left on the ground, the command treats it as lost and restores a new one.
        dropped().get(0).remove();
        run(alice, "findmyhead");
        assertTrue(got(alice, "Your power of Speed has been restored."));
        assertEquals(id, plugin.getArtifactManager().getArtifactOwnerUUID(alice.getInventory().getItem(headSlot(alice))));

        // The console is refused because the command needs a player to search for.
        run(server.getConsoleSender(), "findmyhead");
        assertTrue(got(server.getConsoleSender().getReceived(), "Only players can use this command."));
    }

    @Test
    void headResetUsageUnknownAndOfflineTarget() {
        Player alice = join("Alice", "Speed");
        Player bob = join("Bob", "Knockback Resistance");
        // Op lets Alice run the admin command that adminCommandsRefuseOthers shows a plain player
        // cannot.
        alice.setOp(true);
        run(alice, "headreset");
        assertTrue(got(alice, "Usage: /headreset <player>"));
        run(alice, "headreset Nobody");
        assertTrue(got(alice, "Unknown player."));
        server.quit(bob);
        // The flags are set after Bob quits, so the reset has to clear state for an offline
        // player.
        plugin.getDataManager().setKbAttributeApplied(bob.getUniqueId(), true);
        plugin.getDataManager().setAnonymousActive(bob.getUniqueId(), true);
        run(alice, "headreset Bob");
        // The knockback flag is cleared without any attribute command; the list below holds only
        // the unanonymous one.
        assertFalse(plugin.getDataManager().isKbAttributeApplied(bob.getUniqueId()));
        // Exactly one artifact remains in Bob's stored inventory, so the reset leaves no duplicate
        // head.
        assertEquals(1, Arrays.stream(bob.getInventory().getContents()).filter(plugin.getArtifactManager()::isArtifact).count());
        assertEquals(List.of("unanonymous Bob"), server.getDispatchedCommands());
    }

    @Test
    void adminCommandsRefuseOthers() {
        Player bob = join("Bob", "Speed");
        for (String command : List.of("headlist", "headreset Bob", "serverheadreset", "headstealreload")) {
            // Clearing first makes each check see only the reply to that one command.
            bob.getReceived().clear();
            run(bob, command);
            assertEquals(List.of("[!] No permission."), bob.getReceived());
        }
        // Bob's power is unchanged, so the refused reset commands did nothing.
        assertEquals("Speed", plugin.getDataManager().getPower(bob.getUniqueId()));
    }
}
