/*
 * Handles the plugin's single command: with no arguments it opens the settings menu for a player,
 * and the reload, version and info subcommands refresh or report the active settings. Each call
 * reads a fresh PluginSettings snapshot from the plugin, so permission node names follow the
 * latest successful reload. Tab completion offers only the subcommands the sender's permissions
 * allow.
 */
package dev.selreza.knockbackcontroller.command;

import dev.selreza.knockbackcontroller.KnockbackControllerPlugin;
import dev.selreza.knockbackcontroller.config.PluginSettings;
import dev.selreza.knockbackcontroller.explosion.ExplosionType;
import dev.selreza.knockbackcontroller.gui.KnockbackControllerGui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** Opens the GUI and handles the administrative subcommands. */
public final class KnockbackControllerCommand implements CommandExecutor, TabCompleter {
    private final KnockbackControllerPlugin plugin;
    private final KnockbackControllerGui gui;

    public KnockbackControllerCommand(KnockbackControllerPlugin plugin, KnockbackControllerGui gui) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.gui = Objects.requireNonNull(gui, "gui");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) return openGui(sender);
        // Subcommands match case-insensitively; Locale.ROOT keeps lowercasing independent of the
        // server's default locale.
        return switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload" -> reload(sender);
            case "version" -> version(sender);
            case "info" -> info(sender);
            default -> {
                sender.sendMessage(ChatColor.YELLOW + "Usage: /" + label + " [reload|version|info]");
                // Returning true after printing the usage line stops Bukkit from also sending the
                // plugin.yml usage message.
                yield true;
            }
        };
    }

    private boolean openGui(CommandSender sender) {
        PluginSettings settings = plugin.getSettings();
        // The admin node is checked before the player check, so a console without it gets the
        // permission message.
        if (!sender.hasPermission(settings.permissions().admin())) return noPermission(sender);
        if (sender instanceof Player player) {
            gui.openMain(player);
            return true;
        }
        sender.sendMessage(ChatColor.RED + "The Knockback Controller GUI can only be opened by a player.");
        return true;
    }

    private boolean reload(CommandSender sender) {
        PluginSettings settings = plugin.getSettings();
        // Either the reload node or the admin node is enough.
        if (!sender.hasPermission(settings.permissions().reload()) && !sender.hasPermission(settings.permissions().admin())) return noPermission(sender);
        // On false, reloadSettings has left the previous snapshot in place, which the failure
        // message tells the sender.
        boolean loaded = plugin.reloadSettings();
        sender.sendMessage((loaded ? ChatColor.GREEN : ChatColor.RED)
                + (loaded ? "Knockback Controller reloaded." : "Reload failed; the previous settings remain active."));
        return true;
    }

    private boolean version(CommandSender sender) {
        // Open to every sender without a permission check; the version comes from plugin.yml.
        sender.sendMessage(ChatColor.GOLD + "Knockback Controller " + plugin.getDescription().getVersion() + " by Sample Dev");
        return true;
    }

    private boolean info(CommandSender sender) {
        PluginSettings settings = plugin.getSettings();
        if (!sender.hasPermission(settings.permissions().admin())) return noPermission(sender);
        // The console has no world, so it sees global knockback values, while a player sees its
        // world's overrides falling back to global ones; damage values have no per-world form.
        String worldName = sender instanceof Player player ? player.getWorld().getName() : null;
        sender.sendMessage((settings.enabled() ? ChatColor.GREEN : ChatColor.RED)
                + "Knockback Controller is " + (settings.enabled() ? "enabled" : "disabled")
                + (worldName == null ? " (global values)" : " in " + worldName));
        for (ExplosionType type : ExplosionType.values()) {
            double multiplier = worldName == null ? settings.knockback().get(type) : settings.multiplier(worldName, type);
            sender.sendMessage(ChatColor.GRAY + "  " + type.configKey() + ": "
                    + String.format(Locale.ROOT, "knockback %.3f, damage %.3f", multiplier, settings.damageMultiplier(type)));
        }
        return true;
    }

    private static boolean noPermission(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "You do not have permission.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed.
        if (args.length != 1) return List.of();
        PluginSettings settings = plugin.getSettings();
        // Three is the largest number of choices.
        List<String> choices = new ArrayList<>(3);
        choices.add("version");
        if (sender.hasPermission(settings.permissions().admin())) choices.add("info");
        if (sender.hasPermission(settings.permissions().reload()) || sender.hasPermission(settings.permissions().admin())) choices.add("reload");
        String prefix = args[0].toLowerCase(Locale.ROOT);
        // Prefix match after lowercasing, so typing Re offers reload when the sender may run it.
        return choices.stream().filter(value -> value.startsWith(prefix)).toList();
    }
}
