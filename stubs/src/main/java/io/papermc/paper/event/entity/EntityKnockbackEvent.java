// Stand-in for the Paper server's API: Paper's knockback event, which Paper fires from 1.20.6 on.
package io.papermc.paper.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.util.Vector;

/**
 * Cause holds only EXPLOSION in this stub, unlike Paper, whose enum lists further knockback
 * causes.
 */
public final class EntityKnockbackEvent extends Event implements Cancellable {
    public enum Cause { EXPLOSION }

    private final Entity entity;
    private final Cause cause;
    private Vector knockback;

    public EntityKnockbackEvent(Entity entity, Cause cause, Vector knockback) {
        this.entity = entity;
        this.cause = cause;
        this.knockback = knockback;
    }

    public Entity getEntity() {
        return entity;
    }

    public Cause getCause() {
        return cause;
    }

    public Vector getKnockback() {
        return knockback;
    }

    public void setKnockback(Vector knockback) {
        this.knockback = knockback;
    }
}
