// Stand-in for the Paper server's API: an entity somewhere in a world. Entities can be command
// senders, as on the real server; only players hold permissions or read messages.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {
    private final EntityType type;
    private Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    /** A copy, so callers may move it. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location destination) {
        location = destination.clone();
    }

    @Override
    public String getName() {
        return type.name();
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String node) {
        return false;
    }
}
