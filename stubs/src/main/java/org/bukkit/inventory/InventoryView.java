// Stand-in for the Paper server's API: what a player is looking at; the top inventory is the open
// menu, or the player's own inventory when none is open.
package org.bukkit.inventory;

public final class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() {
        return top;
    }
}
