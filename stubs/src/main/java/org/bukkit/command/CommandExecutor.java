// Stand-in for the Paper server's API: what a plug-in implements to run its command.
package org.bukkit.command;

public interface CommandExecutor {
    /** Returning false makes the server print the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
