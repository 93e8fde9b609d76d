// Stand-in for the Paper server's API: a world with its own id, environment and game clock.
package org.bukkit;

import java.util.Locale;
import java.util.UUID;

public final class World {
    public enum Environment { NORMAL, NETHER, THE_END, CUSTOM }

    private final Server server;
    private final String name;
    private final Environment environment;
    private final UUID uid = UUID.randomUUID();
    private long gameTime;

    public World(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    public UUID getUID() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Beds let players sleep only in the overworld; elsewhere they explode. */
    public boolean isBedWorks() {
        return environment == Environment.NORMAL;
    }

    /** Respawn anchors set spawn only in the nether; elsewhere a charged one explodes. */
    public boolean isRespawnAnchorWorks() {
        return environment == Environment.NETHER;
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        server.print(String.format(Locale.ROOT, "[%s] particle %s x%d at %.2f %.2f %.2f",
                name, particle, count, location.getX(), location.getY(), location.getZ()));
    }

    /** Called by the stand-in server once a tick. */
    public void advanceTime() {
        gameTime++;
    }
}
