// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
