// Stand-in for the Paper server's API: parts of an item's tooltip that can be hidden.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ATTRIBUTES }
