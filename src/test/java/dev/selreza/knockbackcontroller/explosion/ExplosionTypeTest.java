/*
 * Checks ExplosionType's two lookups. From an entity type, renamed or variant entities share one
 * type and unlisted ones become CUSTOM. From a config key, a type is found only on an exact match.
 */
package dev.selreza.knockbackcontroller.explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class ExplosionTypeTest {
    @Test
    void bothSpellingsOfAnEntityMapToOneTypeAndOthersAreCustom() {
        // Each pair lists both names of one entity, such as ENDER_CRYSTAL and END_CRYSTAL;
        // FIREBALL is the ghast's fireball, and the wither itself, unlike its skull, is CUSTOM.
        Map<EntityType, ExplosionType> expected = Map.ofEntries(
                Map.entry(EntityType.END_CRYSTAL, ExplosionType.END_CRYSTAL), Map.entry(EntityType.ENDER_CRYSTAL, ExplosionType.END_CRYSTAL),
                Map.entry(EntityType.TNT, ExplosionType.TNT), Map.entry(EntityType.PRIMED_TNT, ExplosionType.TNT),
                Map.entry(EntityType.TNT_MINECART, ExplosionType.TNT), Map.entry(EntityType.MINECART_TNT, ExplosionType.TNT),
                Map.entry(EntityType.CREEPER, ExplosionType.CREEPER), Map.entry(EntityType.FIREBALL, ExplosionType.GHAST_FIREBALL),
                Map.entry(EntityType.WIND_CHARGE, ExplosionType.WIND_CHARGE), Map.entry(EntityType.BREEZE_WIND_CHARGE, ExplosionType.WIND_CHARGE),
                Map.entry(EntityType.DRAGON_FIREBALL, ExplosionType.DRAGON_FIREBALL), Map.entry(EntityType.WITHER_SKULL, ExplosionType.WITHER_SKULL),
                Map.entry(EntityType.WITHER, ExplosionType.CUSTOM));
        // The entity's name labels a failing case, and that message is only built on failure.
        expected.forEach((entity, type) -> assertEquals(type, ExplosionType.fromEntityType(entity), entity::name));
    }

    @Test
    void configKeysMatchExactlyOrGiveNull() {
        for (ExplosionType type : ExplosionType.values()) assertEquals(type, ExplosionType.fromConfigKey(type.configKey()));
        // Keys are case-sensitive and use hyphens, so TNT and wind_charge both give null.
        assertNull(ExplosionType.fromConfigKey("TNT"));
        assertNull(ExplosionType.fromConfigKey("wind_charge"));
    }
}
