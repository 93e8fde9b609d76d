// Stand-in for the Paper server's API: particle types a world can spawn.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, FLAME, HEART, CLOUD, EXPLOSION
}
