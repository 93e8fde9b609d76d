// Stand-in for the Paper server's API: a respawn anchor's glowstone charges.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

/**
 * Charges are fixed here, unlike Bukkit, whose anchor data has setCharges.
 */
public final class RespawnAnchor extends BlockData {
    private static final int MAXIMUM_CHARGES = 4;
    private final int charges;

    public RespawnAnchor(int charges) {
        if (charges < 0 || charges > MAXIMUM_CHARGES) throw new IllegalArgumentException("charges must be 0 to 4");
        this.charges = charges;
    }

    public int getCharges() {
        return charges;
    }

    public int getMaximumCharges() {
        return MAXIMUM_CHARGES;
    }
}
