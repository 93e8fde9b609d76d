// Stand-in for the Paper server's API: legacy chat colours, written as section-sign codes.
package org.bukkit;

public enum ChatColor {
    WHITE('f'), GREEN('a'), YELLOW('e'), RED('c'), GOLD('6'), AQUA('b'), GRAY('7'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** Used by the stand-in server to print what a player sees without the codes. */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
    }
}
