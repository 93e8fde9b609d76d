/*
 * Checks the version limits ServerCompatibility uses to choose a knockback event. Each event is
 * tried one patch below its first version, at that version, and at "1.21", which has no patch
 * part. Paper's event also needs the server name to be Paper.
 */
package dev.selreza.knockbackcontroller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerCompatibilityTest {
    @Test
    void paperHasItsKnockbackEventFrom1206() {
        assertFalse(ServerCompatibility.hasPaperKnockbackEvent("Paper", "1.20.5-R0.1-SNAPSHOT"));
        assertTrue(ServerCompatibility.hasPaperKnockbackEvent("Paper", "1.20.6-R0.1-SNAPSHOT"));
        assertTrue(ServerCompatibility.hasPaperKnockbackEvent("Paper", "1.21-R0.1-SNAPSHOT"));
        assertFalse(ServerCompatibility.hasPaperKnockbackEvent("CraftBukkit", "1.21.4-R0.1-SNAPSHOT"));
    }

    @Test
    void bukkitHasItsKnockbackEventFrom1204() {
        assertFalse(ServerCompatibility.hasExactKnockbackEvent("1.20.3-R0.1-SNAPSHOT"));
        assertTrue(ServerCompatibility.hasExactKnockbackEvent("1.20.4-R0.1-SNAPSHOT"));
        assertTrue(ServerCompatibility.hasExactKnockbackEvent("1.21-R0.1-SNAPSHOT"));
        // 1.19.4 fails on its minor number before its patch of 4 is ever compared.
        assertFalse(ServerCompatibility.hasExactKnockbackEvent("1.19.4-R0.1-SNAPSHOT"));
    }
}
