package dev.selreza.knockbackcontroller;

/** Decides from the server's name and version which knockback events the server fires. */
final class ServerCompatibility {
    private ServerCompatibility() {
    }

    /** Paper added its knockback event in 1.20.6; other servers never fire it. */
    static boolean hasPaperKnockbackEvent(String serverName, String bukkitVersion) {
        return "Paper".equals(serverName) && isAtLeast(bukkitVersion, 1, 20, 6);
    }

    /** Bukkit's own knockback event exists from 1.20.4 on. */
    static boolean hasExactKnockbackEvent(String bukkitVersion) {
        return isAtLeast(bukkitVersion, 1, 20, 4);
    }

    /** Versions arrive as "1.21.4-R0.1-SNAPSHOT"; a missing patch number, as in "1.21", reads as 0. */
    private static boolean isAtLeast(String bukkitVersion, int major, int minor, int patch) {
        String[] parts = bukkitVersion.split("-", 2)[0].split("\\.");
        int[] wanted = {major, minor, patch};
        for (int index = 0; index < wanted.length; index++) {
            int actual = index < parts.length ? Integer.parseInt(parts[index]) : 0;
            if (actual != wanted[index]) return actual > wanted[index];
        }
        return true;
    }
}
