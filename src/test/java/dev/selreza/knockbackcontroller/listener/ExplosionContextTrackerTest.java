/*
 * Feeds ExplosionContextTracker Bukkit events directly and reads back the explosion it matched.
 * StandInServer only supplies a player, blocks and ticks. consume gives CUSTOM when no recent
 * explosion matches, and consumeVelocity gives null. Both use up a match, so a second call finds
 * nothing.
 */
package dev.selreza.knockbackcontroller.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.io.OutputStream;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Which explosion a knockback or velocity change belongs to: same tick, within reach, once. */
class ExplosionContextTrackerTest {
    /**
     * Output is thrown away; only the worlds and the tick count matter here.
     */
    private final StandInServer server = new StandInServer("Paper", "1.21.4-R0.1-SNAPSHOT", new PrintStream(OutputStream.nullOutputStream()));
    /**
     * Steve stands in world_the_end, where both a used bed and a charged anchor explode.
     */
    private final Player player = server.join("Steve", "world_the_end");
    private final ExplosionContextTracker tracker = new ExplosionContextTracker();

    private void creeperDamage() {
        // A creeper three blocks away is the damager, which ties the damage to CREEPER.
        Entity creeper = new Entity(EntityType.CREEPER, new Location(player.getWorld(), 3, 64, 0));
        tracker.trackDamage(new EntityDamageByEntityEvent(creeper, player, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, 5));
    }

    /** The type a block explosion in this tick is given after the player used that block. */
    private ExplosionType blockExplosionAfterUse(Material material, BlockData data, Material held, boolean denied) {
        // Starting a new tick makes the earlier call's context expire, so each case is judged on
        // its own.
        server.tick();
        PlayerInteractEvent use = new PlayerInteractEvent(Action.RIGHT_CLICK_BLOCK,
                new Block(player.getWorld(), 3, 63, 0, material, data), held);
        // A cancelled use must not leave a context behind for the block.
        use.setCancelled(denied);
        tracker.trackBlockInteraction(use);
        // The block explosion damages the player in the same tick, and gets its type from the use
        // just recorded.
        return tracker.trackDamage(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, 5));
    }

    @Test
    void damageIsMatchedToOneKnockbackInItsOwnTick() {
        creeperDamage();
        // The first knockback takes the creeper context; a second finds it already used.
        assertEquals(ExplosionType.CREEPER, tracker.consume(player));
        assertEquals(ExplosionType.CUSTOM, tracker.consume(player));
        creeperDamage();
        // Damage from an earlier tick no longer matches a knockback.
        server.tick();
        assertEquals(ExplosionType.CUSTOM, tracker.consume(player));
    }

    @Test
    void aVelocityChangeMayFollowTheDamageByOneTickAtMost() {
        creeperDamage();
        // One tick later the velocity change still matches, but only once; after two ticks nothing
        // matches.
        server.tick();
        assertEquals(ExplosionType.CREEPER, tracker.consumeVelocity(player).type());
        assertNull(tracker.consumeVelocity(player));
        creeperDamage();
        server.tick();
        server.tick();
        assertNull(tracker.consumeVelocity(player));
    }

    @Test
    void aPrimedExplosiveNamesExplosionsWithinItsReachInItsTick() {
        // Radius 4 reaches 10 blocks; the player stands at 0 64 0.
        tracker.trackPrime(new ExplosionPrimeEvent(new Entity(EntityType.TNT, new Location(player.getWorld(), 0, 64, 9.5)), 4));
        // 9.5 blocks is inside the 10-block reach; 10.5 is outside it.
        assertEquals(ExplosionType.TNT, tracker.consume(player));
        tracker.trackPrime(new ExplosionPrimeEvent(new Entity(EntityType.TNT, new Location(player.getWorld(), 0, 64, 10.5)), 4));
        assertEquals(ExplosionType.CUSTOM, tracker.consume(player));
        // Even a prime right next to the player no longer counts once its tick has passed.
        tracker.trackPrime(new ExplosionPrimeEvent(new Entity(EntityType.TNT, new Location(player.getWorld(), 0, 64, 1)), 4));
        server.tick();
        assertEquals(ExplosionType.CUSTOM, tracker.consume(player));
    }

    @Test
    void bedsAndChargedAnchorsNameBlockExplosionsOnlyWhereTheyExplode() {
        // A bed used without interference in the end gives BED; a cancelled use leaves nothing to
        // match.
        assertEquals(ExplosionType.BED, blockExplosionAfterUse(Material.RED_BED, new BlockData(), Material.AIR, false));
        assertEquals(ExplosionType.CUSTOM, blockExplosionAfterUse(Material.RED_BED, new BlockData(), Material.AIR, true));
        // An anchor with charge 1 used empty-handed explodes, and so does a full anchor at 4 used
        // with glowstone; at 3, glowstone only adds a charge, and at 0 there is nothing to set
        // off.
        assertEquals(ExplosionType.RESPAWN_ANCHOR, blockExplosionAfterUse(Material.RESPAWN_ANCHOR, new RespawnAnchor(1), Material.AIR, false));
        assertEquals(ExplosionType.RESPAWN_ANCHOR, blockExplosionAfterUse(Material.RESPAWN_ANCHOR, new RespawnAnchor(4), Material.GLOWSTONE, false));
        assertEquals(ExplosionType.CUSTOM, blockExplosionAfterUse(Material.RESPAWN_ANCHOR, new RespawnAnchor(3), Material.GLOWSTONE, false));
        assertEquals(ExplosionType.CUSTOM, blockExplosionAfterUse(Material.RESPAWN_ANCHOR, new RespawnAnchor(0), Material.AIR, false));
        // In the overworld a bed does not explode, so the same use yields CUSTOM.
        player.teleport(new Location(server.getWorld("world"), 0, 64, 0));
        assertEquals(ExplosionType.CUSTOM, blockExplosionAfterUse(Material.RED_BED, new BlockData(), Material.AIR, false));
    }
}
