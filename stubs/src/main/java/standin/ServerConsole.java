// Stand-in for the Paper 1.21 server's console (stubs/, see README), not the real one.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Starts the stand-in server in the current folder, loads the plug-in and plays one action a line
 * from standard input (see the README) until "stop" or the end of input.
 */
public final class ServerConsole {
    private static final Set<String> PLAYER_VERBS = Set.of(
            "quit", "op", "give", "slot", "use", "drink", "swap", "hurt", "hit", "enchant", "anvil", "drop", "pickup", "chest", "enderchest", "tp", "look");

    private final Server server;

    private ServerConsole(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load();
        ServerConsole console = new ServerConsole(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                console.run(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    private void run(String[] a) {
        if (a[0].startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), String.join(" ", a).substring(1));
            return;
        }
        if (a.length > 1 && a[1].startsWith("/")) {
            Player p = player(a[0]);
            if (p == null) System.out.println("no such player: " + a[0]);
            else server.dispatchCommand(p, String.join(" ", Arrays.copyOfRange(a, 1, a.length)).substring(1));
            return;
        }
        switch (a[0]) {
            case "join" -> server.join(a[1]);
            case "tick" -> server.tick(Long.parseLong(a[1]));
            case "burnitems" -> {
                for (Item item : items()) {
                    if (fire(new EntityDamageEvent(item, DamageCause.valueOf(a[1].toUpperCase(Locale.ROOT)), 1.0))) {
                        item.remove();
                        System.out.println(item.getItemStack().getType() + " destroyed");
                    }
                }
            }
            case "despawn" -> {
                for (Item item : items()) {
                    if (fire(new ItemDespawnEvent(item))) {
                        item.remove();
                        System.out.println(item.getItemStack().getType() + " despawned");
                    }
                }
            }
            default -> {
                if (!PLAYER_VERBS.contains(a[0])) {
                    System.out.println("unknown verb: " + a[0]);
                    return;
                }
                Player p = a.length > 1 ? player(a[1]) : null;
                if (p == null) System.out.println("no such player: " + (a.length > 1 ? a[1] : "(none)"));
                else playerVerb(p, a);
            }
        }
    }

    private void playerVerb(Player p, String[] a) {
        PlayerInventory inv = p.getInventory();
        ItemStack hand = inv.getItemInMainHand();
        switch (a[0]) {
            case "quit" -> server.quit(p);
            case "op" -> p.setOp(true);
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase(Locale.ROOT)));
                if (a.length > 3 && a[3].equals("enchanted")) item.addUnsafeEnchantment(Enchantment.DENSITY, 1);
                if (!inv.addItem(item).isEmpty()) System.out.println("inventory full");
            }
            case "slot" -> {
                int slot = Integer.parseInt(a[2]);
                if (fire(new PlayerItemHeldEvent(p, slot))) inv.setHeldItemSlot(slot);
            }
            case "use" -> fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand, EquipmentSlot.HAND));
            case "drink" -> {
                // Empties the held slot, whereas in the game a drunk potion leaves a glass bottle.
                if (hand != null && fire(new PlayerItemConsumeEvent(p, hand))) inv.setItem(inv.getHeldItemSlot(), null);
            }
            case "swap" -> {
                ItemStack off = inv.getItem(PlayerInventory.OFF_HAND);
                if (fire(new PlayerSwapHandItemsEvent(p, off, hand))) {
                    inv.setItem(inv.getHeldItemSlot(), off);
                    inv.setItem(PlayerInventory.OFF_HAND, hand);
                }
            }
            case "hurt" -> {
                EntityDamageEvent e = new EntityDamageEvent(p, DamageCause.valueOf(a[2].toUpperCase(Locale.ROOT)), Double.parseDouble(a[3]));
                // Takes the event's damage straight off health, floored at zero, while a real
                // server would first reduce it by armour and effects such as Resistance.
                if (fire(e)) p.setHealth(Math.max(0, p.getHealth() - e.getDamage()));
            }
            case "hit" -> {
                Player victim = player(a[2]);
                if (victim == null) { System.out.println("no such player: " + a[2]); return; }
                EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, Double.parseDouble(a[3]));
                if (fire(e)) victim.setHealth(Math.max(0, victim.getHealth() - e.getDamage()));
            }
            case "enchant" -> {
                if (hand != null && fire(new EnchantItemEvent(p, hand))) hand.addUnsafeEnchantment(Enchantment.DENSITY, 1);
            }
            case "anvil" -> {
                Inventory anvil = new Inventory(InventoryType.ANVIL, 3);
                // Puts the held stack in the result slot and fires only the click, with none of an
                // anvil's combining or level cost.
                anvil.setItem(2, hand);
                fire(new InventoryClickEvent(p, anvil, 2));
            }
            case "drop" -> {
                if (hand == null) return;
                // Fires no PlayerDropItemEvent, which a real server raises and lets handlers
                // cancel before the item leaves the hand.
                inv.setItem(inv.getHeldItemSlot(), null);
                p.getWorld().dropItemNaturally(p.getLocation(), hand);
            }
            case "chest", "enderchest" -> {
                if (hand == null) return;
                Inventory into = a[0].equals("chest") ? p.getWorld().getLoadedChunks()[0].placeChest() : p.getEnderChest();
                // Fills the first empty slot directly, firing no InventoryClickEvent as a player's
                // click in a chest would.
                into.setItem(Arrays.asList(into.getContents()).indexOf(null), hand);
                inv.setItem(inv.getHeldItemSlot(), null);
            }
            case "pickup" -> {
                for (Item item : p.getWorld().getEntitiesByClass(Item.class)) {
                    // Fires no EntityPickupItemEvent, which a real server raises and lets handlers
                    // cancel.
                    if (item.getLocation().distance(p.getLocation()) <= 2 && inv.addItem(item.getItemStack()).isEmpty()) item.remove();
                }
            }
            case "tp" -> {
                World world = a.length > 5 ? server.getWorld(a[5]) : p.getWorld();
                if (world == null) { System.out.println("no such world: " + a[5]); return; }
                // Moves the player without the PlayerTeleportEvent that a real server fires for a
                // player teleport.
                p.teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
            }
            case "look" -> look(p);
        }
    }

    private void look(Player p) {
        PlayerInventory inv = p.getInventory();
        System.out.println(p.getName() + (p.isOnline() ? "" : " (offline)") + " at " + p.getLocation() + ", held slot " + inv.getHeldItemSlot());
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            String owner = meta instanceof SkullMeta skull && skull.getOwningPlayer() != null ? " owner " + skull.getOwningPlayer().getName() : "";
            String name = meta.getDisplayName() == null ? "" : " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
            System.out.println("  slot " + i + ": " + item + name + owner + " " + meta.getPersistentDataContainer());
        }
        System.out.println("  effects " + p.getActivePotionEffects() + ", health " + p.getHealth() + ", velocity " + p.getVelocity()
                + ", fire " + p.getFireTicks() + ", compass " + p.getCompassTarget());
    }

    private Player player(String name) {
        OfflinePlayer p = server.getOfflinePlayer(name);
        return p instanceof Player known ? known : null;
    }

    private List<Item> items() {
        List<Item> all = new ArrayList<>();
        for (World w : server.getWorlds()) all.addAll(w.getEntitiesByClass(Item.class));
        return all;
    }

    /** Calls the event; false, after printing "(cancelled)", when a handler cancelled it. */
    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        if (event instanceof Cancellable c && c.isCancelled()) {
            System.out.println("(cancelled)");
            return false;
        }
        return true;
    }
}
