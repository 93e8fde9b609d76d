package dev.selreza.knockbackcontroller;

import org.bukkit.Server;

/** Isolates Paper-only TPS access from Bukkit-compatible startup paths. */
final class PaperServerMetrics {
    private PaperServerMetrics() {
    }

    /** Server.getTPS() is Paper API; callers must verify Paper compatibility first. */
    static double oneMinuteTps(Server server) {
        // Element 0 is the one-minute average of the 1, 5 and 15 minute values.
        return server.getTPS()[0];
    }
}
