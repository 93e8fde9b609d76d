// Stand-in for the Paper server's API: a player right-clicks a block holding an item; cancelling
// the event denies the use of the block.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

public final class PlayerInteractEvent extends Event implements Cancellable {
    private final Action action;
    private final Block clickedBlock;
    private final Material held;

    public PlayerInteractEvent(Action action, Block clickedBlock, Material held) {
        this.action = action;
        this.clickedBlock = clickedBlock;
        this.held = held;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    /** The held item's material, AIR for an empty hand. */
    public Material getMaterial() {
        return held;
    }

    public Result useInteractedBlock() {
        return clickedBlock == null || isCancelled() ? Result.DENY : Result.ALLOW;
    }
}
