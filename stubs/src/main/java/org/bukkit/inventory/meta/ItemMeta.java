// Stand-in for the Paper server's API: an item's display name, lore lines and flags.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;

public final class ItemMeta {
    private String displayName;
    private List<String> lore = List.of();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Empty without lore and unmodifiable here; Bukkit gives null without lore, otherwise a
     * modifiable copy.
     */
    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? List.of() : List.copyOf(lore);
    }

    public void addItemFlags(ItemFlag... added) {
        flags.addAll(Arrays.asList(added));
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        copy.flags.addAll(flags);
        return copy;
    }
}
