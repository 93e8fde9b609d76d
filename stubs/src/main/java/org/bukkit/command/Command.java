// Stand-in for the Paper server's API: a command as plugin.yml declares it.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    /** Printed, with &lt;command&gt; replaced, when the executor returns false. */
    public String getUsage() {
        return usage;
    }
}
