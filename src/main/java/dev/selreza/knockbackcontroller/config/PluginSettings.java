/*
 * Immutable snapshot of the loaded settings: global knockback and damage multipliers, per-type
 * switches and per-world knockback overrides, all held in unmodifiable enum-keyed copies made in
 * the constructor. Lookups by world resolve an override first and fall back to the global
 * knockback value.
 */
package dev.selreza.knockbackcontroller.config;

import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.World;

/** Immutable, validated plugin configuration. */
public record PluginSettings(
        boolean enabled,
        Map<ExplosionType, Double> knockback,
        Map<ExplosionType, Double> damage,
        Map<ExplosionType, Boolean> typeEnabled,
        Map<String, Map<ExplosionType, Double>> perWorld,
        PermissionNodes permissions,
        GuiSettings gui,
        boolean debug) {

    public PluginSettings {
        Objects.requireNonNull(knockback, "knockback");
        Objects.requireNonNull(damage, "damage");
        Objects.requireNonNull(typeEnabled, "typeEnabled");
        Objects.requireNonNull(perWorld, "perWorld");
        Objects.requireNonNull(permissions, "permissions");
        Objects.requireNonNull(gui, "gui");

        knockback = immutableEnumMap(knockback);
        damage = immutableEnumMap(damage);
        typeEnabled = immutableEnumMap(typeEnabled);
        Map<String, Map<ExplosionType, Double>> worldCopy = new HashMap<>();
        // Each world's map is copied too, and Map.copyOf then rejects a null world name.
        perWorld.forEach((world, values) -> worldCopy.put(world, immutableEnumMap(values)));
        perWorld = Map.copyOf(worldCopy);
    }

    public double multiplier(World world, ExplosionType type) {
        return multiplier(world.getName(), type);
    }

    public double multiplier(String worldName, ExplosionType type) {
        Map<ExplosionType, Double> overrides = perWorld.get(worldName);
        // A world overriding one type gets that value for it and the global value for every other
        // type; an unlisted world uses global values throughout.
        return overrides != null && overrides.containsKey(type) ? overrides.get(type) : knockback.get(type);
    }

    public boolean isTypeEnabled(ExplosionType type) {
        // Unboxes the stored value, so every type is expected to be present; an absent one throws
        // NullPointerException.
        return typeEnabled.get(type);
    }

    public double damageMultiplier(ExplosionType type) {
        return damage.get(type);
    }

    private static <V> Map<ExplosionType, V> immutableEnumMap(Map<ExplosionType, V> source) {
        // Per the EnumMap copy constructor, an empty map that is not itself an EnumMap throws
        // IllegalArgumentException.
        return Collections.unmodifiableMap(new EnumMap<>(source));
    }

    /** Permission nodes used by the plugin. */
    public record PermissionNodes(String admin, String reload, String bypass) {
        public PermissionNodes {
            Objects.requireNonNull(admin, "admin");
            Objects.requireNonNull(reload, "reload");
            Objects.requireNonNull(bypass, "bypass");
        }
    }
}
