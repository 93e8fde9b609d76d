// Stand-in for the Paper server's API: Bukkit's knockback event, which servers from 1.20.4 on fire.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.util.Vector;

public final class EntityKnockbackEvent extends Event implements Cancellable {
    /**
     * Only EXPLOSION here; Bukkit's KnockbackCause also has causes such as ENTITY_ATTACK and
     * SHIELD_BLOCK.
     */
    public enum KnockbackCause { EXPLOSION }

    private final Entity entity;
    private final KnockbackCause cause;
    private Vector finalKnockback;

    public EntityKnockbackEvent(Entity entity, KnockbackCause cause, Vector knockback) {
        this.entity = entity;
        this.cause = cause;
        this.finalKnockback = knockback;
    }

    public Entity getEntity() {
        return entity;
    }

    public KnockbackCause getCause() {
        return cause;
    }

    public Vector getFinalKnockback() {
        return finalKnockback;
    }

    public void setFinalKnockback(Vector knockback) {
        this.finalKnockback = knockback;
    }
}
