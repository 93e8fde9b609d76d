/*
 * Keeps short-lived records of explosions so that the damage, knockback and velocity handlers can
 * tell which explosion type hit a player. Priming an explosive, or right-clicking a bed or charged
 * respawn anchor where it doesn't work, overwrites one shared marker holding position, game tick
 * and reach. Explosion damage stores a per-player entry with the tick and the velocity before the
 * hit. consume and consumeVelocity each remove that entry; only consume falls back to the marker.
 * Matching is by world UID and game time, so older records are ignored.
 */
package dev.selreza.knockbackcontroller.listener;

import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * Correlates explosion signals (primed explosives, bed and respawn anchor interactions, explosion damage)
 * with the players they affect, so the later knockback or velocity change can be attributed to an
 * explosion type.
 */
final class ExplosionContextTracker {
    /**
     * Squared, so a location counts as the marker's source when it is within 2 blocks of it.
     */
    private static final double BLOCK_SOURCE_TOLERANCE_SQUARED = 4.0D;
    /**
     * Keyed by player UUID, holding one entry per player; newer explosion damage replaces the
     * older entry.
     */
    private final Map<UUID, PendingExplosion> pending = new HashMap<>();
    /**
     * Only the most recent explosion signal across all worlds; each prime or qualifying
     * interaction replaces it.
     */
    private ExplosionMarker latest;

    void trackPrime(ExplosionPrimeEvent event) {
        Entity entity = event.getEntity();
        Location location = entity.getLocation();
        // Reach grows with the blast radius and is stored squared. Radius 4 gives 4*2+2 = 10,
        // stored as 100. A negative radius is clamped to 0, giving a reach of 2, stored as 4.
        double effectDistance = Math.max(0.0D, event.getRadius()) * 2.0D + 2.0D;
        latest = new ExplosionMarker(entity.getWorld().getUID(), entity.getWorld().getGameTime(),
                location.getX(), location.getY(), location.getZ(), effectDistance * effectDistance,
                ExplosionType.fromEntityType(entity.getType()));
    }

    void trackBlockInteraction(PlayerInteractEvent event) {
        // Only a right click on a block whose use isn't denied can set off a bed or anchor.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.useInteractedBlock() == Event.Result.DENY) {
            return;
        }
        Block block = event.getClickedBlock();
        if (block == null) {
            return;
        }
        World world = block.getWorld();
        ExplosionType type = null;
        // A bed is typed as an explosion only in a world where beds don't work.
        if (Tag.BEDS.isTagged(block.getType()) && !world.isBedWorks()) {
            type = ExplosionType.BED;
        } else if (block.getType() == Material.RESPAWN_ANCHOR && !world.isRespawnAnchorWorks()) {
            RespawnAnchor anchor = (RespawnAnchor) block.getBlockData();
            // Glowstone on an anchor that isn't full is treated as charging, so that click is not
            // counted. An empty anchor never counts.
            boolean onlyCharging = event.getMaterial() == Material.GLOWSTONE
                    && anchor.getCharges() < anchor.getMaximumCharges();
            if (anchor.getCharges() > 0 && !onlyCharging) {
                type = ExplosionType.RESPAWN_ANCHOR;
            }
        }
        if (type != null) {
            // The block's centre, so distances are measured from the middle of the bed or anchor.
            Location source = block.getLocation().add(0.5D, 0.5D, 0.5D);
            // Uses a fixed squared reach rather than one derived from a radius.
            latest = new ExplosionMarker(world.getUID(), world.getGameTime(), source.getX(),
                    source.getY(), source.getZ(), 144.0D, type);
        }
    }

    ExplosionType trackDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player) || !isExplosion(event.getCause())) {
            return null;
        }
        // Damage with a damager is typed by the damager's entity type. Damage without one starts
        // as CUSTOM.
        ExplosionType type = event instanceof EntityDamageByEntityEvent byEntity
                ? ExplosionType.fromEntityType(byEntity.getDamager().getType())
                : ExplosionType.CUSTOM;
        // CUSTOM is refined from the marker only when the marker is from this tick, in the
        // player's world, and the player is within its reach.
        if (type == ExplosionType.CUSTOM && latest != null && latest.matchesPlayer(player)) {
            type = latest.type();
        }
        // The velocity is cloned so the stored before-hit value stays fixed while the player's
        // velocity changes.
        pending.put(player.getUniqueId(), new PendingExplosion(player.getWorld().getUID(),
                player.getWorld().getGameTime(), type, player.getVelocity().clone()));
        return type;
    }

    ExplosionType consume(Player player) {
        PendingExplosion explosion = pending.remove(player.getUniqueId());
        UUID worldId = player.getWorld().getUID();
        long gameTime = player.getWorld().getGameTime();
        // The entry was already removed above, so one from another world or tick is discarded
        // rather than kept.
        if (explosion != null && explosion.worldId().equals(worldId) && explosion.gameTime() == gameTime) {
            return explosion.type();
        }
        if (latest != null && latest.matchesPlayer(player)) {
            return latest.type();
        }
        return ExplosionType.CUSTOM;
    }

    PendingVelocity consumeVelocity(Player player) {
        PendingExplosion explosion = pending.remove(player.getUniqueId());
        if (explosion == null || !explosion.worldId().equals(player.getWorld().getUID())) {
            return null;
        }
        // Ages of 0 and 1 tick are accepted, so the velocity change may follow the damage by one
        // tick. A negative age means a time earlier than the damage and is rejected.
        long age = player.getWorld().getGameTime() - explosion.gameTime();
        if (age < 0L || age > 1L) {
            return null;
        }
        return new PendingVelocity(explosion.type(), explosion.velocityBefore());
    }

    void forget(Player player) {
        pending.remove(player.getUniqueId());
    }

    private static boolean isExplosion(EntityDamageEvent.DamageCause cause) {
        return cause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION
                || cause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION;
    }

    /** A damage-time velocity snapshot still waiting for the matching velocity change. */
    private record PendingExplosion(UUID worldId, long gameTime, ExplosionType type, Vector velocityBefore) {
    }

    /** Values needed to scale the velocity added by an explosion. */
    record PendingVelocity(ExplosionType type, Vector velocityBefore) {
    }

    /** Last tracked explosion source and the squared distance within which it affects players. */
    record ExplosionMarker(UUID worldId, long gameTime, double x, double y, double z,
            double effectDistanceSquared, ExplosionType type) {
        /**
         * A location with no world passes the world check; the event's world, its tick and the
         * 2-block tolerance must still match.
         */
        boolean matchesSource(Location location, UUID eventWorldId, long eventGameTime) {
            return location != null && eventWorldId.equals(worldId) && eventGameTime == gameTime
                    && (location.getWorld() == null || location.getWorld().getUID().equals(worldId))
                    && distanceSquared(location) <= BLOCK_SOURCE_TOLERANCE_SQUARED;
        }

        boolean matchesPlayer(Player player) {
            return player.getWorld().getUID().equals(worldId)
                    && player.getWorld().getGameTime() == gameTime
                    && distanceSquared(player.getLocation()) <= effectDistanceSquared;
        }

        private double distanceSquared(Location location) {
            double dx = location.getX() - x;
            double dy = location.getY() - y;
            double dz = location.getZ() - z;
            return dx * dx + dy * dy + dz * dz;
        }
    }
}
