// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/** A plug-in's namespaced key, such as lanvalixcore:artifact_owner. */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(), key);
    }

    @Override
    public String toString() { return namespace + ":" + key; }
}
