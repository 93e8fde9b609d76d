// Stand-in for the Paper server's API: the running server's worlds, commands, scheduler and clock.
// The host's own part (players, console lines, explosions) is standin.StandInServer.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private static final long MINUTE_NANOS = 60_000_000_000L;
    private final String name;
    private final String bukkitVersion;
    private final PrintStream out;
    /** The thread that creates the server drives its ticks. */
    private final Thread primaryThread = Thread.currentThread();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Deque<Long> tickTimes = new ArrayDeque<>();

    protected Server(String name, String bukkitVersion, PrintStream out) {
        this.name = name;
        this.bukkitVersion = bukkitVersion;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public String getBukkitVersion() {
        return bukkitVersion;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    /** Only the one-minute average is measured; until two ticks have run it is the nominal 20. */
    public double[] getTPS() {
        if (tickTimes.size() < 2) return new double[] {20.0D};
        double seconds = (tickTimes.getLast() - tickTimes.getFirst()) / 1.0e9D;
        return new double[] {(tickTimes.size() - 1) / seconds};
    }

    public World getWorld(String worldName) {
        return worlds.get(worldName);
    }

    public World createWorld(String worldName, World.Environment environment) {
        if (worlds.containsKey(worldName)) throw new IllegalArgumentException("World " + worldName + " exists already");
        World world = new World(this, worldName, environment);
        worlds.put(worldName, world);
        return world;
    }

    /** One server tick: the scheduled tasks that are due, then every world's clock. */
    public void tick() {
        scheduler.runDueTasks();
        worlds.values().forEach(World::advanceTime);
        long now = System.nanoTime();
        tickTimes.addLast(now);
        while (now - tickTimes.getFirst() > MINUTE_NANOS) tickTimes.removeFirst();
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public void unregisterCommands(Plugin plugin) {
        commands.values().removeIf(command -> command.getPlugin() == plugin);
    }

    public PluginCommand getPluginCommand(String commandName) {
        return commands.get(commandName.toLowerCase(Locale.ROOT));
    }

    /** Runs "name args..." as the sender typed it; false when no plug-in has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /** Completions for the last word; a line ending in a space completes an empty word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.stripLeading().split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getTabCompleter() == null || words.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    public void print(String line) {
        synchronized (out) {
            out.println(line);
        }
    }

    public void log(String level, String source, String message) {
        print("[" + level + "] [" + source + "] " + message);
    }
}
