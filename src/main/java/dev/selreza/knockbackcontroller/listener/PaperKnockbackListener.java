/*
 * Scales the knockback vector of Paper explosion knockback events on players by a per-world,
 * per-type multiplier. It uses the tracker shared by the ExplosionMultiplierListener to find the
 * type and that listener's shouldScale to decide whether to scale. Apart from the Paper event type
 * and the getKnockback and setKnockback accessors, the steps match the Bukkit knockback listener.
 */
package dev.selreza.knockbackcontroller.listener;

import dev.selreza.knockbackcontroller.KnockbackControllerPlugin;
import dev.selreza.knockbackcontroller.config.PluginSettings;
import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import io.papermc.paper.event.entity.EntityKnockbackEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

/** Scales explosion knockback through Paper's knockback event. */
public final class PaperKnockbackListener implements Listener {
    private final KnockbackControllerPlugin plugin;
    private final ExplosionMultiplierListener delegate;

    /**
     * Creates the listener.
     *
     * @param plugin     owning plugin
     * @param delegate   shared damage/context tracker
     */
    public PaperKnockbackListener(KnockbackControllerPlugin plugin, ExplosionMultiplierListener delegate) {
        this.plugin = plugin;
        this.delegate = delegate;
    }

    /**
     * Multiplies the knockback Paper has computed for the player.
     *
     * @param event knockback event fired by Paper
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onKnockback(EntityKnockbackEvent event) {
        if (!(event.getEntity() instanceof Player player)
                || event.getCause() != EntityKnockbackEvent.Cause.EXPLOSION) {
            return;
        }
        // Removing the pending entry here means the velocity handler will not scale the same hit
        // again. Without an entry from this tick, the marker or CUSTOM supplies the type.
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
        // Cloning keeps the event's vector unchanged until it is set. A multiplier of 1.5 turns
        // (0.4, 0.2, 0) into (0.6, 0.3, 0).
        Vector scaled = event.getKnockback().clone().multiply(multiplier);
        event.setKnockback(scaled);
        delegate.debug(player, type, "knockback", multiplier);
    }
}
