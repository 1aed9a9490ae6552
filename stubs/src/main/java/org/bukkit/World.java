// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world holding only its dropped items and chests; players are tracked by the server. */
public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Chunk chunk = new Chunk();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    /** A copy, so callers may remove entities while iterating. */
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e)) found.add(type.cast(e));
        return found;
    }

    /** The stand-in keeps one chunk loaded per world, holding every container placed in it. */
    public Chunk[] getLoadedChunks() { return new Chunk[] { chunk }; }

    public Item dropItemNaturally(Location at, ItemStack stack) {
        Item item = new Item(at.clone(), stack);
        entities.add(item);
        return item;
    }

    /** Called by Entity.remove. */
    public void removeEntity(Entity e) { entities.remove(e); }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double speed) { }
}
