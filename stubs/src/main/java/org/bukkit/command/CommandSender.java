// Stand-in for the Paper server's API: whoever runs a command, the console or an entity.
package org.bukkit.command;

public abstract class CommandSender {
    public abstract String getName();

    public abstract void sendMessage(String message);

    public abstract boolean hasPermission(String node);
}
