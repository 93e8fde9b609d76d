/*
 * Scales the knockback vector of Bukkit explosion knockback events on players by a per-world,
 * per-type multiplier. The explosion type comes from the ExplosionContextTracker owned by the
 * ExplosionMultiplierListener. The enable and bypass check is shared through shouldScale, so this
 * path and the velocity path follow the same rules.
 */
package dev.selreza.knockbackcontroller.listener;

import dev.selreza.knockbackcontroller.KnockbackControllerPlugin;
import dev.selreza.knockbackcontroller.config.PluginSettings;
import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityKnockbackEvent;
import org.bukkit.util.Vector;

/** Scales explosion knockback through Bukkit's knockback event. */
public final class BukkitKnockbackListener implements Listener {
    private final KnockbackControllerPlugin plugin;
    private final ExplosionMultiplierListener delegate;

    /**
     * Creates the listener.
     *
     * @param plugin     owning plugin
     * @param delegate   shared damage/context tracker
     */
    public BukkitKnockbackListener(KnockbackControllerPlugin plugin, ExplosionMultiplierListener delegate) {
        this.plugin = plugin;
        this.delegate = delegate;
    }

    /**
     * Multiplies the knockback Bukkit has computed for the player.
     *
     * @param event knockback event fired by Bukkit
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onKnockback(EntityKnockbackEvent event) {
        if (!(event.getEntity() instanceof Player player)
                || event.getCause() != EntityKnockbackEvent.KnockbackCause.EXPLOSION) {
            return;
        }
        // Consuming removes the player's pending entry, so a later velocity event for the same
        // damage no longer finds it. Without an entry from this tick, the latest marker or CUSTOM
        // supplies the type.
        ExplosionType type = delegate.contexts().consume(player);
        PluginSettings settings = plugin.getSettings();
        if (!ExplosionMultiplierListener.shouldScale(player, type, settings)) {
            return;
        }
        double multiplier = settings.multiplier(player.getWorld(), type);
        // A multiplier of exactly 1.0 leaves the event untouched and logs nothing.
        if (Double.compare(multiplier, 1.0D) == 0) {
            return;
        }
        // Cloning keeps the vector returned by the getter unchanged. A multiplier of 0.5 turns
        // (0.4, 0.3, 0) into (0.2, 0.15, 0).
        Vector scaled = event.getFinalKnockback().clone().multiply(multiplier);
        event.setFinalKnockback(scaled);
        delegate.debug(player, type, "knockback", multiplier);
    }
}
