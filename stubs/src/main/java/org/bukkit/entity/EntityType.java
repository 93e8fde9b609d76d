// Stand-in for the Paper server's API: entity types, with both spellings that server versions use
// for some exploding entities, the player, and WITHER as an explosive the plug-in does not name.
package org.bukkit.entity;

public enum EntityType {
    END_CRYSTAL, ENDER_CRYSTAL, TNT, PRIMED_TNT, TNT_MINECART, MINECART_TNT, CREEPER, FIREBALL,
    WIND_CHARGE, BREEZE_WIND_CHARGE, DRAGON_FIREBALL, WITHER_SKULL, WITHER, PLAYER
}
