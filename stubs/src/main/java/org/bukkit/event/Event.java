// Stand-in for the Paper server's API: something that happened on the server, passed to listeners.
// The cancelled flag lives here for every event; only events that are Cancellable use it.
package org.bukkit.event;

public abstract class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
