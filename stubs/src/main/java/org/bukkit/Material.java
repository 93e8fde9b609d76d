// Stand-in for the Paper server's API: the item and block types the plug-in and the server name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, ARROW, BARRIER, BEACON, CHEST, CLOCK, COMPARATOR, COMPASS,
    CREEPER_HEAD, DRAGON_HEAD, END_CRYSTAL, END_STONE, FEATHER, FILLED_MAP, FIRE_CHARGE, GLOWSTONE,
    GRASS_BLOCK, GRAY_DYE, LIME_DYE, HOPPER, IRON_SWORD, LIME_CONCRETE, RED_CONCRETE, MAP, NAME_TAG,
    NETHERRACK, NETHER_STAR, PISTON, RESPAWN_ANCHOR, SPECTRAL_ARROW, SPYGLASS, TNT,
    TOTEM_OF_UNDYING, WIND_CHARGE, WITHER_SKELETON_SKULL, WRITABLE_BOOK,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE,
    ORANGE_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE,
    RED_BED, WHITE_BED, BLUE_BED, BLACK_BED;

    /** Case and a "minecraft:" prefix are ignored; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String wanted = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(wanted)) return material;
        }
        return null;
    }
}
