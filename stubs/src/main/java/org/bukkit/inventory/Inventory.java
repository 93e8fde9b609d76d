// Stand-in for the Paper server's API: a chest menu or a player's own inventory, with a title,
// its holder, and the entities looking into it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public final class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size % 9 != 0) throw new IllegalArgumentException("Size must be a positive multiple of 9");
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("More items than slots");
        System.arraycopy(contents, 0, items, 0, contents.length);
    }

    /** A copy: opening and closing menus changes the list itself. */
    public List<HumanEntity> getViewers() {
        return List.copyOf(viewers);
    }

    /** Called by HumanEntity as it opens this inventory. */
    public void addViewer(HumanEntity viewer) {
        viewers.add(viewer);
    }

    /** Called by HumanEntity as it closes this inventory. */
    public void removeViewer(HumanEntity viewer) {
        viewers.remove(viewer);
    }
}
