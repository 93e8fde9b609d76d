// Stand-in for the Paper server's API: a connected player with an explicit set of permission
// nodes (the stand-in has no operators); what the player receives is printed by the server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.util.Vector;

public final class Player extends HumanEntity {
    private static final double MAX_HEALTH = 20.0D;
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private Vector velocity = new Vector();
    private double health = MAX_HEALTH;
    private boolean online = true;

    public Player(Server server, String name, Location location) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public double getHealth() {
        return health;
    }

    /** Health never drops below zero. */
    public void damage(double amount) {
        health = Math.max(0.0D, health - amount);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        server.print(String.format(Locale.ROOT, "[%s] sound %s %.1f %.1f", name, sound, volume, pitch));
    }

    public boolean isOnline() {
        return online;
    }

    /** Called by the stand-in server when the player leaves. */
    public void disconnect() {
        closeInventory();
        online = false;
    }
}
