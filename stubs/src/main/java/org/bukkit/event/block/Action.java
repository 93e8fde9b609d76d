// Stand-in for the Paper server's API: how a player interacted; the stand-in's players only
// right-click blocks.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK }
