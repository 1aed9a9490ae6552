// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.persistence;

/** P is the stored type, C the type callers see. */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() { };
}
