/*
 * Turns a Bukkit configuration section into a PluginSettings object, checking the values it reads
 * and throwing IllegalArgumentException with the offending path on the first bad one. load fills
 * the per-type knockback, damage and enabled maps for each ExplosionType, then reads per-world
 * overrides and permission nodes, and gets GUI options from guiSettings. The typed readers share
 * one pattern: a missing key yields the supplied fallback, and a value of the wrong kind throws.
 * The class keeps no state between calls.
 */
package dev.selreza.knockbackcontroller.config;

import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;

public final class SettingsLoader {
    private SettingsLoader() {}

    /**
     * Each ExplosionType gets an entry in all three global maps, defaulting to a 1.0 multiplier
     * and enabled, so every type has a value in each map even when the config omits it.
     */
    public static PluginSettings load(ConfigurationSection config) {
        Map<ExplosionType, Double> global = new EnumMap<>(ExplosionType.class);
        Map<ExplosionType, Double> damage = new EnumMap<>(ExplosionType.class);
        Map<ExplosionType, Boolean> typeEnabled = new EnumMap<>(ExplosionType.class);
        for (ExplosionType type : ExplosionType.values()) {
            global.put(type, multiplier(config, "knockback." + type.configKey(), 1.0));
            damage.put(type, multiplier(config, "damage." + type.configKey(), 1.0));
            typeEnabled.put(type, booleanValue(config, "type-enabled." + type.configKey(), true));
        }

        // Inner maps hold only the types a world lists; unlisted types get no entry here, and an
        // empty world section gives an empty map.
        Map<String, Map<ExplosionType, Double>> perWorld = new HashMap<>();
        ConfigurationSection worlds = config.getConfigurationSection("per-world");
        if (worlds != null) {
            for (String worldName : worlds.getKeys(false)) {
                ConfigurationSection world = worlds.getConfigurationSection(worldName);
                // A scalar such as "per-world.world: 2.0" is rejected rather than skipped, because
                // each world must be a section of type keys.
                if (world == null) {
                    throw new IllegalArgumentException("per-world." + worldName + " must be a section");
                }
                Map<ExplosionType, Double> overrides = new EnumMap<>(ExplosionType.class);
                for (String key : world.getKeys(false)) {
                    // Keys must equal a configKey exactly, so "tnt" is accepted but "TNT" throws.
                    ExplosionType type = ExplosionType.fromConfigKey(key);
                    if (type == null) {
                        throw new IllegalArgumentException("per-world." + worldName + "." + key + " is not a known explosion type");
                    }
                    overrides.put(type, multiplier(world, key, 1.0));
                }
                perWorld.put(worldName, overrides);
            }
        }

        PluginSettings.PermissionNodes permissions = new PluginSettings.PermissionNodes(
                permission(config, "permissions.admin", "knockbackcontroller.admin"),
                permission(config, "permissions.reload", "knockbackcontroller.reload"),
                permission(config, "permissions.bypass", "knockbackcontroller.bypass")
        );

        return new PluginSettings(
                booleanValue(config, "enabled", true),
                global,
                damage,
                typeEnabled,
                perWorld,
                permissions,
                guiSettings(config),
                booleanValue(config, "debug", false)
        );
    }

    private static GuiSettings guiSettings(ConfigurationSection config) {
        // When the key is absent, a default list of 15 steps from 0.0 to 2.0 is used.
        List<?> rawValues = config.getList("gui.knockback-values", List.of(0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0, 1.1, 1.2, 1.5, 2.0));
        List<Double> values = new ArrayList<>(rawValues.size());
        for (Object raw : rawValues) {
            // Integer entries such as 1 become 1.0, but quoted text such as "0.5" throws; order
            // and duplicates are kept as written.
            if (!(raw instanceof Number number)) {
                throw new IllegalArgumentException("gui.knockback-values must contain only numbers");
            }
            values.add(number.doubleValue());
        }

        Map<ExplosionType, GuiSettings.TypeStyle> styles = new EnumMap<>(ExplosionType.class);
        for (ExplosionType type : ExplosionType.values()) {
            String base = "gui.types." + type.configKey();
            String name = nonBlank(config, base + ".name", defaultName(type));
            String materialName = nonBlank(config, base + ".material", defaultMaterial(type).name());
            // Bukkit's matchMaterial ignores case, so "tnt" resolves the same as "TNT".
            Material material = Material.matchMaterial(materialName);
            // On a server with no WIND_CHARGE material, an explicit "WIND_CHARGE" falls back to
            // defaultMaterial (FEATHER) instead of failing.
            if (material == null && type == ExplosionType.WIND_CHARGE && materialName.equalsIgnoreCase("WIND_CHARGE")) {
                material = defaultMaterial(type);
            }
            if (material == null) {
                throw new IllegalArgumentException(base + ".material is not a known material");
            }
            styles.put(type, new GuiSettings.TypeStyle(name, material));
        }

        GuiSettings.Feedback feedback = new GuiSettings.Feedback(
                soundValue(config, "gui.feedback.click-sound", "ui.button.click"),
                soundValue(config, "gui.feedback.save-sound", "entity.experience_orb.pickup"),
                particleValue(config, "gui.feedback.save-particle", "HAPPY_VILLAGER"),
                integer(config, "gui.feedback.particle-count", 8),
                finiteFloat(config, "gui.feedback.volume", 0.8F),
                finiteFloat(config, "gui.feedback.pitch", 1.2F)
        );

        return new GuiSettings(
                nonBlank(config, "gui.title", "💥 Knockback Controller"),
                nonBlank(config, "gui.attribution", "Coded by Torvin Maple"),
                values,
                styles,
                feedback,
                booleanValue(config, "gui.title-animation", true)
        );
    }

    /**
     * Zero is allowed; negative values, NaN and infinities throw, and a number written as a quoted
     * string throws as well.
     */
    private static double multiplier(ConfigurationSection config, String path, double fallback) {
        Object raw = config.get(path);
        if (raw == null) {
            return fallback;
        }
        if (raw instanceof Number number) {
            double value = number.doubleValue();
            if (!Double.isFinite(value) || value < 0.0D) {
                throw new IllegalArgumentException(path + " must be finite and non-negative");
            }
            return value;
        }
        throw new IllegalArgumentException(path + " must be a number");
    }

    private static String permission(ConfigurationSection config, String path, String fallback) {
        return nonBlank(config, path, fallback);
    }

    /**
     * Only real YAML booleans pass, so a string such as "yes" or "true" in quotes throws.
     */
    private static boolean booleanValue(ConfigurationSection config, String path, boolean fallback) {
        Object raw = config.get(path);
        if (raw == null) {
            return fallback;
        }
        if (raw instanceof Boolean value) {
            return value;
        }
        throw new IllegalArgumentException(path + " must be true or false");
    }

    /**
     * The fallback is only used when the path is missing; whitespace-only text throws, and
     * accepted text is returned untrimmed.
     */
    private static String nonBlank(ConfigurationSection config, String path, String fallback) {
        String value = config.getString(path, fallback);
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(path + " must not be blank");
        }
        return value;
    }

    /**
     * No range check is applied, so zero or negative counts pass through.
     */
    private static int integer(ConfigurationSection config, String path, int fallback) {
        Object raw = config.get(path);
        if (raw == null) {
            return fallback;
        }
        if (raw instanceof Number number) {
            // intValue truncates toward zero, so 8.7 becomes 8 and -2.5 becomes -2.
            return number.intValue();
        }
        throw new IllegalArgumentException(path + " must be a whole number");
    }

    private static float finiteFloat(ConfigurationSection config, String path, float fallback) {
        Object raw = config.get(path);
        if (raw == null) {
            return fallback;
        }
        // The float conversion is what gets tested, so a double such as 1e40 overflows to infinity
        // and is rejected; negative values are not.
        if (raw instanceof Number number && Float.isFinite(number.floatValue())) {
            return number.floatValue();
        }
        throw new IllegalArgumentException(path + " must be a finite number");
    }

    /**
     * Produces a canonical "namespace:key" string: "UI_BUTTON_CLICK" becomes
     * "minecraft:ui.button.click", and " Block.Note_Block.Pling " becomes
     * "minecraft:block.note_block.pling".
     */
    private static String soundValue(ConfigurationSection config, String path, String fallback) {
        String raw = config.getString(path, fallback);
        if (raw == null || raw.isBlank()) {
            throw new IllegalArgumentException(path + " must not be blank");
        }
        String normalized = normalizedSoundKey(raw.trim());
        // A value that already has a namespace, such as "custom:boom", is left as written.
        if (!normalized.contains(":")) {
            normalized = "minecraft:" + normalized;
        }
        // fromString returns null for malformed keys, such as ones containing spaces, which is
        // reported as an invalid sound key.
        NamespacedKey key = NamespacedKey.fromString(normalized);
        if (key == null) {
            throw new IllegalArgumentException(path + " is not a valid sound key");
        }
        return key.toString();
    }

    private static String normalizedSoundKey(String raw) {
        // Only these two constant-style names are translated to dotted keys; any other input is
        // just lowercased.
        return switch (raw.toUpperCase(Locale.ROOT)) {
            case "UI_BUTTON_CLICK" -> "minecraft:ui.button.click";
            case "ENTITY_EXPERIENCE_ORB_PICKUP" -> "minecraft:entity.experience_orb.pickup";
            default -> raw.toLowerCase(Locale.ROOT);
        };
    }

    private static Particle particleValue(ConfigurationSection config, String path, String fallback) {
        // Uppercasing here makes the lookup case-insensitive, so "happy_villager" matches the
        // constant.
        String raw = config.getString(path, fallback).toUpperCase(Locale.ROOT);
        // Accept both spellings of the happy villager particle name.
        for (String candidate : List.of(raw, raw.equals("HAPPY_VILLAGER") ? "VILLAGER_HAPPY" : raw, raw.equals("VILLAGER_HAPPY") ? "HAPPY_VILLAGER" : raw)) {
            // valueOf throws for unknown names, so each failure moves on to the next candidate;
            // the path is reported only after all three fail, and for most names the same value is
            // just tried again.
            try {
                return Particle.valueOf(candidate);
            } catch (IllegalArgumentException ignored) {
            }
        }
        throw new IllegalArgumentException(path + " is not a known Particle");
    }

    /**
     * The switch expression has no default, so Java rejects the class until every ExplosionType
     * has a case here and in defaultMaterial.
     */
    private static String defaultName(ExplosionType type) {
        return switch (type) {
            case END_CRYSTAL -> "💎 End Crystal";
            case RESPAWN_ANCHOR -> "⚓ Respawn Anchor";
            case BED -> "🛏 Bed";
            case TNT -> "🧨 TNT";
            case CREEPER -> "💀 Creeper";
            case GHAST_FIREBALL -> "🔥 Ghast Fireball";
            case WIND_CHARGE -> "💨 Wind Charge";
            case DRAGON_FIREBALL -> "🐉 Dragon Fireball";
            case WITHER_SKULL -> "☠ Wither Skull";
            case CUSTOM -> "✨ Custom Explosion";
        };
    }

    private static Material defaultMaterial(ExplosionType type) {
        return switch (type) {
            case END_CRYSTAL -> Material.END_CRYSTAL;
            case RESPAWN_ANCHOR -> Material.RESPAWN_ANCHOR;
            case BED -> Material.RED_BED;
            case TNT -> Material.TNT;
            case CREEPER -> Material.CREEPER_HEAD;
            case GHAST_FIREBALL -> Material.FIRE_CHARGE;
            case WIND_CHARGE -> {
                // WIND_CHARGE is looked up by name at runtime, so the class still works where that
                // constant is absent, falling back to FEATHER.
                Material windCharge = Material.matchMaterial("WIND_CHARGE");
                yield windCharge == null ? Material.FEATHER : windCharge;
            }
            case DRAGON_FIREBALL -> Material.DRAGON_HEAD;
            case WITHER_SKULL -> Material.WITHER_SKELETON_SKULL;
            case CUSTOM -> Material.NETHER_STAR;
        };
    }
}
