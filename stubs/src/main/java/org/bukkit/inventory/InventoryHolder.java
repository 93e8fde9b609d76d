// Stand-in for the Paper server's API: what owns an inventory; plug-ins implement it for menus.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
