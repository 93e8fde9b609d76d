// Stand-in for the Paper server's API: an entity is about to explode with the given radius.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public final class ExplosionPrimeEvent extends Event implements Cancellable {
    private final Entity entity;
    private final float radius;

    public ExplosionPrimeEvent(Entity entity, float radius) {
        this.entity = entity;
        this.radius = radius;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getRadius() {
        return radius;
    }
}
