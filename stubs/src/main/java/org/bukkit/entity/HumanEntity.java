// Stand-in for the Paper server's API: an entity with its own inventory that can look into a menu.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class HumanEntity extends Entity implements InventoryHolder {
    private final Inventory own = new Inventory(this, 36, "Inventory");
    private Inventory open;
    private ItemStack cursor;

    protected HumanEntity(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    public Inventory getInventory() {
        return own;
    }

    /** Closes whatever menu was open first, so the entity views one menu at a time. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        inventory.addViewer(this);
        return getOpenInventory();
    }

    public void closeInventory() {
        if (open == null) return;
        open.removeViewer(this);
        open = null;
    }

    /** With no menu open, the top inventory is the entity's own. */
    public InventoryView getOpenInventory() {
        return new InventoryView(open == null ? own : open);
    }

    /** The item held on the mouse cursor while a menu is open. */
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }
}
