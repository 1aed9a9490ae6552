// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.event;

/** Base of all events; it holds the cancelled state for the events that implement Cancellable. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
