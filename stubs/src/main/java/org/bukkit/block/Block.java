// Stand-in for the Paper server's API: a block a player clicked.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private final Material type;
    private final BlockData data;

    public Block(World world, int x, int y, int z, Material type, BlockData data) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.data = data;
    }

    public Material getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    /** A new location at the block's corner each call, so callers may move it. */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockData getBlockData() {
        return data;
    }
}
