/*
 * Scales explosion damage and velocity for players and owns the ExplosionContextTracker that the
 * knockback listeners also read. Prime and block interaction events feed the tracker at MONITOR.
 * At HIGHEST, the damage handler records the hit and multiplies the damage, and the velocity
 * handler scales only the part of the velocity the explosion added. Quitting removes the player's
 * pending entry.
 */
package dev.selreza.knockbackcontroller.listener;

import dev.selreza.knockbackcontroller.KnockbackControllerPlugin;
import dev.selreza.knockbackcontroller.config.PluginSettings;
import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

/** Captures when an explosion damages a player and scales the resulting damage and velocity. */
public final class ExplosionMultiplierListener implements Listener {
    private final KnockbackControllerPlugin plugin;
    /**
     * The knockback listeners reach this through contexts(), so they must be built with this same
     * listener instance.
     */
    private final ExplosionContextTracker contexts = new ExplosionContextTracker();

    public ExplosionMultiplierListener(KnockbackControllerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onExplosionPrime(ExplosionPrimeEvent event) {
        contexts.trackPrime(event);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockInteraction(PlayerInteractEvent event) {
        contexts.trackBlockInteraction(event);
    }

    /**
     * Records explosion damage to a player and scales it by the configured damage multiplier.
     *
     * @param event damage event fired by Bukkit
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onExplosionDamage(EntityDamageEvent event) {
        // null means the entity is not a player or the damage is not from an explosion. Otherwise
        // a pending entry is already stored, even if scaling is skipped below.
        ExplosionType type = contexts.trackDamage(event);
        if (type == null) {
            return;
        }
        // The cast holds because trackDamage returns non-null only for players.
        Player player = (Player) event.getEntity();
        PluginSettings settings = plugin.getSettings();
        if (!shouldScale(player, type, settings)) {
            return;
        }
        double multiplier = settings.damageMultiplier(type);
        if (Double.compare(multiplier, 1.0D) != 0) {
            event.setDamage(event.getDamage() * multiplier);
            debug(player, type, "damage", multiplier);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onVelocity(PlayerVelocityEvent event) {
        Player player = event.getPlayer();
        // Null unless a pending entry exists from this world and is at most one tick old; the
        // entry is removed in either case.
        ExplosionContextTracker.PendingVelocity pending = contexts.consumeVelocity(player);
        if (pending == null) {
            return;
        }
        PluginSettings settings = plugin.getSettings();
        if (!shouldScale(player, pending.type(), settings)) {
            return;
        }
        // Velocity uses the same per-world multiplier as knockback, while damage uses
        // damageMultiplier.
        double multiplier = settings.multiplier(player.getWorld(), pending.type());
        if (Double.compare(multiplier, 1.0D) == 0) {
            return;
        }
        Vector scaled = scaleAddedVelocity(pending.velocityBefore(), event.getVelocity(), multiplier);
        event.setVelocity(scaled);
        debug(player, pending.type(), "knockback", multiplier);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        contexts.forget(event.getPlayer());
    }

    /**
     * Only the change is multiplied, keeping the prior motion. With before (0.1, 0, 0), after
     * (0.5, 0.4, 0) and multiplier 2, the delta (0.4, 0.4, 0) becomes (0.8, 0.8, 0), giving (0.9,
     * 0.8, 0). Both inputs are cloned, so neither is modified.
     */
    static Vector scaleAddedVelocity(Vector before, Vector after, double multiplier) {
        Vector delta = after.clone().subtract(before);
        return before.clone().add(delta.multiply(multiplier));
    }

    ExplosionContextTracker contexts() {
        return contexts;
    }

    static boolean shouldScale(Player player, ExplosionType type, PluginSettings settings) {
        // Scaling requires the plugin enabled, the type enabled and the player lacking the bypass
        // permission.
        return settings.enabled() && settings.isTypeEnabled(type)
                && !player.hasPermission(settings.permissions().bypass());
    }

    /** Logs scaling details only when debug mode is enabled. */
    void debug(Player player, ExplosionType type, String effect, double multiplier) {
        if (!plugin.getSettings().debug()) {
            return;
        }
        // Locale.ROOT fixes the decimal separator, so the multiplier prints with a dot and three
        // places, such as 1.500.
        plugin.getLogger().info(String.format(Locale.ROOT, "%s: scaled %s %s in %s by %.3f",
                player.getName(), type.configKey(), effect, player.getWorld().getName(), multiplier));
    }
}
