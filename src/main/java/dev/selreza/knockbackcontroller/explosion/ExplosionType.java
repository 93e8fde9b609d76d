/*
 * Lists the explosion sources the plugin tells apart, each with the lowercase hyphenated key used
 * in configuration paths. fromConfigKey maps a key back to its constant while settings are parsed.
 * fromEntityType maps a Bukkit entity type by name, and any name it does not recognise becomes
 * CUSTOM.
 */
package dev.selreza.knockbackcontroller.explosion;

import java.util.Arrays;

import org.bukkit.entity.EntityType;

public enum ExplosionType {
    END_CRYSTAL("end-crystal"),
    RESPAWN_ANCHOR("respawn-anchor"),
    BED("bed"),
    TNT("tnt"),
    CREEPER("creeper"),
    GHAST_FIREBALL("ghast-fireball"),
    WIND_CHARGE("wind-charge"),
    DRAGON_FIREBALL("dragon-fireball"),
    WITHER_SKULL("wither-skull"),
    CUSTOM("custom");

    private final String configKey;

    ExplosionType(String configKey) {
        this.configKey = configKey;
    }

    public String configKey() {
        return configKey;
    }

    public static ExplosionType fromEntityType(EntityType entityType) {
        return fromEntityTypeName(entityType.name());
    }

    static ExplosionType fromEntityTypeName(String entityTypeName) {
        // Matching on name strings lets either spelling, such as END_CRYSTAL or ENDER_CRYSTAL,
        // resolve without referencing EntityType constants a server might not define.
        return switch (entityTypeName) {
            case "END_CRYSTAL", "ENDER_CRYSTAL" -> END_CRYSTAL;
            case "TNT", "PRIMED_TNT", "TNT_MINECART", "MINECART_TNT" -> TNT;
            case "CREEPER" -> CREEPER;
            case "FIREBALL" -> GHAST_FIREBALL;
            case "WIND_CHARGE", "BREEZE_WIND_CHARGE" -> WIND_CHARGE;
            case "DRAGON_FIREBALL" -> DRAGON_FIREBALL;
            case "WITHER_SKULL" -> WITHER_SKULL;
            default -> CUSTOM;
        };
    }

    /**
     * Exact, case-sensitive match that returns null instead of throwing, so "TNT" gives null,
     * which SettingsLoader reports as an unknown type.
     */
    public static ExplosionType fromConfigKey(String configKey) {
        return Arrays.stream(values())
                .filter(type -> type.configKey.equals(configKey))
                .findFirst()
                .orElse(null);
    }
}
