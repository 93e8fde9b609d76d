/*
 * Builds the chest-menu admin interface for tuning explosion knockback and player damage for each
 * explosion type and each world, and turns clicks into config edits. Each open method checks the
 * admin permission, builds a fresh Gui from the current PluginSettings, fills it with glass-pane
 * decoration, then adds items that carry click callbacks, and opens it with an optional staged
 * title. Every edit goes through update, which hands a mutation to the plugin to save and reload;
 * the handler then rebuilds the same menu so its labels show the stored values. The two event
 * handlers recognise these menus by their Gui holder, cancel all item movement and run the
 * callback stored for the clicked raw slot.
 */
package dev.selreza.knockbackcontroller.gui;

import dev.selreza.knockbackcontroller.KnockbackControllerPlugin;
import dev.selreza.knockbackcontroller.config.ConfigFileService;
import dev.selreza.knockbackcontroller.config.GuiSettings;
import dev.selreza.knockbackcontroller.config.PluginSettings;
import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listener whose two handlers must be registered with the server for any menu button to react;
 * without them, clicks would move the display items freely.
 */
public final class KnockbackControllerGui implements Listener {

    /**
     * Accent aliases mapped to the closest legacy chat colors; AMBER and ChatColor.YELLOW are the
     * same color, so they render identically.
     */
    private static final ChatColor ORANGE = ChatColor.GOLD;
    private static final ChatColor AMBER = ChatColor.YELLOW;
    private static final ChatColor CYAN = ChatColor.AQUA;
    private static final ChatColor MUTED = ChatColor.GRAY;
    /**
     * Main-menu slots for the type cards, taken in ExplosionType declaration order: the first
     * seven fill columns 1–7 of row 1, and the rest continue in row 2 from column 2. With ten
     * entries, the menu can show at most ten types.
     */
    private static final int[] TYPE_SLOTS = {10, 11, 12, 13, 14, 15, 16, 20, 21, 22};
    /**
     * Twenty-eight world-card slots covering columns 1–7 of rows 1 to 4, so the border columns and
     * the top and bottom rows keep their decoration; the array length is also the page size used
     * by openWorldList.
     */
    private static final int[] WORLD_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };

    private final KnockbackControllerPlugin plugin;
    private final ConfigFileService configFiles;

    public KnockbackControllerGui(
            KnockbackControllerPlugin plugin,
            ConfigFileService configFiles) {
        // Both collaborators are required up front, so later menu callbacks never need to
        // null-check them.
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.configFiles = Objects.requireNonNull(configFiles, "configFiles");
    }

    /**
     * Rebuilds the main menu from the settings snapshot current at call time; every button that
     * changes something ends by calling this again, so the menu is always redrawn rather than
     * patched.
     */
    public void openMain(Player player) {
        // The permission is checked on every open, including the reopen after a click, so a player
        // whose admin permission was removed is closed out at the next refresh.
        if (!ensureAdmin(player)) return;

        PluginSettings settings = plugin.getSettings();
        String title = settings.gui().title();
        Gui gui = createGui(6, title);

        gui.setItem(4, item(
                Material.NETHER_STAR,
                title(title, ORANGE),
                line("Player explosion knockback and damage are managed.", ChatColor.WHITE),
                line("Radius, timing, blocks, particles and sounds stay vanilla.", MUTED),
                line("Viewing world: " + player.getWorld().getName(), CYAN),
                bypassLine(player, settings)
        ));

        // Constant i of values() goes to TYPE_SLOTS[i], so the order of the constants decides the
        // card layout; each lambda captures its own loop type, so every card opens its own type
        // menu.
        ExplosionType[] types = ExplosionType.values();
        for (int index = 0; index < types.length; index++) {
            ExplosionType type = types[index];
            gui.setItem(TYPE_SLOTS[index], new GuiItem(
                    typeCard(player, type),
                    event -> openType(player, type)
            ));
        }

        gui.setItem(37, new GuiItem(
                globalToggle(settings),
                event -> {
                    // The current flag is read from plugin.getSettings() at click time, not from
                    // the settings captured when the menu was built, so the toggle always inverts
                    // the stored value even if the config changed meanwhile.
                    update(player, config -> config.set(
                            "enabled",
                            !plugin.getSettings().enabled()
                    ));
                    openMain(player);
                }
        ));

        // Clicking the TPS card only reopens the main menu, which rebuilds the card with a fresh
        // reading.
        gui.setItem(39, new GuiItem(tpsItem(), event -> openMain(player)));
        gui.setItem(40, item(
                Material.WRITABLE_BOOK,
                title("Plugin Version", CYAN),
                line(plugin.getDescription().getVersion(), ChatColor.WHITE),
                line("Bukkit API • Java 17+", MUTED)
        ));

        gui.setItem(41, new GuiItem(
                button(
                        Material.COMPARATOR,
                        "Reload Plugin",
                        AMBER,
                        "Reload and validate config.yml now."
                ),
                event -> {
                    // Checked again here because the click can come long after the menu was
                    // opened.
                    if (!ensureAdmin(player)) return;
                    // reloadSettings reports success as a boolean; the same flag selects the
                    // sound, the particles and the message text.
                    boolean loaded = plugin.reloadSettings();
                    resultFeedback(player, loaded);
                    player.sendMessage(line(
                            loaded
                                    ? "Knockback Controller reloaded."
                                    : "Reload failed; previous settings remain active.",
                            loaded ? ChatColor.GREEN : ChatColor.RED
                    ));
                    // Reopened in both outcomes so the menu shows whichever settings ended up
                    // active.
                    openMain(player);
                }
        ));

        gui.setItem(42, new GuiItem(
                button(
                        Material.CHEST,
                        "Export Config",
                        CYAN,
                        "Create a timestamped backup."
                ),
                event -> exportConfig(player)
        ));

        // This button only opens a confirmation screen; the destructive step lives in resetConfig.
        gui.setItem(43, new GuiItem(
                button(
                        Material.BARRIER,
                        "Reset Config",
                        ChatColor.RED,
                        "Requires confirmation."
                ),
                event -> openResetConfirmation(player)
        ));

        // Slot 53 is the bottom-right corner of a six-row menu.
        gui.setItem(53, attribution());
        openAnimated(gui, player, title);
    }

    /**
     * Shows the editor for one explosion type: the global knockback and damage multipliers, the
     * value in effect in the player's current world, step buttons, a reset, an enable toggle and a
     * link to per-world overrides.
     */
    private void openType(Player player, ExplosionType type) {
        if (!ensureAdmin(player)) return;

        PluginSettings settings = plugin.getSettings();
        GuiSettings.TypeStyle style = settings.gui().styles().get(type);
        String menuTitle = style.name() + " Settings";
        Gui gui = createGui(6, menuTitle);

        // knockback is the global value for the type, while effectiveKnockback is what
        // PluginSettings.multiplier yields for the player's current world, so the two can differ
        // when that world has an override.
        double knockback = settings.knockback().get(type);
        double effectiveKnockback = settings.multiplier(player.getWorld(), type);
        double damage = settings.damageMultiplier(type);
        boolean worldOverride = hasWorldOverride(
                settings,
                player.getWorld().getName(),
                type
        );

        gui.setItem(4, item(
                style.material(),
                title(style.name(), ORANGE),
                line(
                        "Global Knockback: " + percent(knockback),
                        valueColor(knockback)
                ),
                line(
                        "This World: " + percent(effectiveKnockback),
                        valueColor(effectiveKnockback)
                ),
                line(
                        worldOverride
                                ? "This World uses an override"
                                : "This World uses global",
                        CYAN
                ),
                line(
                        "Player Damage: " + percent(damage),
                        valueColor(damage)
                ),
                line(
                        "Knockback Overrides: " + worldOverrideCount(
                                settings,
                                type
                        ),
                        MUTED
                ),
                stateLine(settings, type),
                bypassLine(player, settings)
        ));

        gui.setItem(11, item(
                Material.PISTON,
                title("Global Knockback", CYAN),
                line(percent(knockback) + " of vanilla impulse",
                        valueColor(knockback))
        ));

        gui.setItem(15, item(
                Material.IRON_SWORD,
                title("Player Explosion Damage", CYAN),
                line(percent(damage) + " of vanilla raw damage",
                        valueColor(damage))
        ));

        // The "Next" label and the click both compute decrease(knockback) from the snapshot this
        // menu was built with; because every change reopens the menu, the next click always steps
        // from the freshly saved value.
        gui.setItem(19, new GuiItem(
                button(
                        Material.RED_CONCRETE,
                        "Decrease Knockback",
                        ChatColor.RED,
                        "Next: " + percent(settings.gui().decrease(knockback))
                ),
                event -> setGlobalKnockback(
                        player,
                        type,
                        settings.gui().decrease(knockback)
                )
        ));

        // The preview reads the multiplier again at click time instead of reusing
        // effectiveKnockback, so it reports the live value even if the config was reloaded after
        // the menu opened.
        gui.setItem(20, new GuiItem(
                itemStack(
                        Material.SPYGLASS,
                        title("Current Knockback", valueColor(knockback)),
                        line(percent(knockback) + " global",
                                valueColor(knockback)),
                        line(
                                percent(effectiveKnockback)
                                        + " in "
                                        + player.getWorld().getName(),
                                valueColor(effectiveKnockback)
                        ),
                        line("Click to preview in your action bar.", MUTED)
                ),
                event -> {
                    playClick(player);
                    double effective = plugin.getSettings().multiplier(
                            player.getWorld(),
                            type
                    );
                    player.sendMessage(line(
                            style.name()
                                    + " knockback - "
                                    + percent(effective),
                            valueColor(effective)
                    ));
                }
        ));

        gui.setItem(21, new GuiItem(
                button(
                        Material.LIME_CONCRETE,
                        "+ Increase Knockback",
                        ChatColor.GREEN,
                        "Next: " + percent(settings.gui().increase(knockback))
                ),
                event -> setGlobalKnockback(
                        player,
                        type,
                        settings.gui().increase(knockback)
                )
        ));

        gui.setItem(23, new GuiItem(
                button(
                        Material.RED_CONCRETE,
                        "Decrease Damage",
                        ChatColor.RED,
                        "Next: " + percent(settings.gui().decrease(damage))
                ),
                event -> setGlobalDamage(
                        player,
                        type,
                        settings.gui().decrease(damage)
                )
        ));

        // Informational card; a click plays the click sound and sends the stored damage
        // multiplier, read at click time, as a chat message.
        gui.setItem(24, new GuiItem(
                itemStack(
                        Material.TOTEM_OF_UNDYING,
                        title("Current Player Damage", valueColor(damage)),
                        line(percent(damage) + " of vanilla raw damage",
                                valueColor(damage)),
                        line("Armor, resistance and protection still apply.",
                                MUTED)
                ),
                event -> {
                    playClick(player);
                    double current = plugin.getSettings()
                            .damageMultiplier(type);
                    player.sendMessage(line(
                            style.name()
                                    + " damage - "
                                    + percent(current),
                            valueColor(current)
                    ));
                }
        ));

        gui.setItem(25, new GuiItem(
                button(
                        Material.LIME_CONCRETE,
                        "+ Increase Damage",
                        ChatColor.GREEN,
                        "Next: " + percent(settings.gui().increase(damage))
                ),
                event -> setGlobalDamage(
                        player,
                        type,
                        settings.gui().increase(damage)
                )
        ));

        // resetType writes 1.0 for both multipliers, re-enables the type and clears this type's
        // key from every per-world section in a single save.
        gui.setItem(30, new GuiItem(
                button(
                        Material.BEACON,
                        "Reset Both to Vanilla",
                        ChatColor.WHITE,
                        "Set knockback and damage to 100%,",
                        "enable this type and clear knockback overrides."
                ),
                event -> resetType(player, type)
        ));

        gui.setItem(31, new GuiItem(
                typeToggle(settings, type),
                event -> {
                    // Writes type-enabled.<configKey> as the inverse of the live setting read at
                    // click time, then redraws this type menu.
                    update(player, config -> config.set(
                            "type-enabled." + type.configKey(),
                            !plugin.getSettings()
                                    .isTypeEnabled(type)
                    ));
                    openType(player, type);
                }
        ));

        // Always opens the first page of the world list.
        gui.setItem(32, new GuiItem(
                button(
                        Material.GRASS_BLOCK,
                        "Per World Knockback",
                        CYAN,
                        worldOverrideCount(settings, type)
                                + " configured override(s)."
                ),
                event -> openWorldList(player, type, 0)
        ));

        gui.setItem(45, new GuiItem(
                button(
                        Material.ARROW,
                        "Back",
                        ChatColor.WHITE,
                        "Return to the main menu."
                ),
                event -> openMain(player)
        ));

        gui.setItem(53, attribution());
        openAnimated(gui, player, menuTitle);
    }

    /**
     * Paginated list of the currently loaded worlds for one type; each card opens that world's
     * editor. Example: 30 loaded worlds and 28 slots give pageCount (30 + 27) / 28 = 2, and a
     * requested page of 5 is clamped to 1, which shows worlds 28 and 29 in the first two slots.
     */
    private void openWorldList(Player player, ExplosionType type, int requestedPage) {
        if (!ensureAdmin(player)) return;

        PluginSettings settings = plugin.getSettings();
        GuiSettings.TypeStyle style = settings.gui().styles().get(type);
        // A copy is taken so the indices used for paging cannot shift while the page is being
        // filled.
        List<World> worlds = List.copyOf(plugin.getServer().getWorlds());
        // Ceiling division of the world count by the page size, with a floor of 1 so an empty list
        // still has one page and the clamp below never yields -1.
        int pageCount = Math.max(
                1,
                (worlds.size() + WORLD_SLOTS.length - 1)
                        / WORLD_SLOTS.length
        );
        // Clamps out-of-range requests, such as a stale page number after worlds unload, into the
        // range 0 to pageCount-1.
        int page = Math.max(0, Math.min(requestedPage, pageCount - 1));
        String menuTitle = style.name() + " • Worlds";
        Gui gui = createGui(6, menuTitle);

        int start = page * WORLD_SLOTS.length;
        int end = Math.min(worlds.size(), start + WORLD_SLOTS.length);
        for (int index = start; index < end; index++) {
            World world = worlds.get(index);
            // index - start maps the global world index to a slot on this page, so page 1 starts
            // again at WORLD_SLOTS[0].
            gui.setItem(WORLD_SLOTS[index - start], new GuiItem(
                    worldCard(settings, type, world),
                    event -> openWorldType(player, type, world.getName())
            ));
        }

        gui.setItem(45, new GuiItem(
                button(
                        Material.ARROW,
                        "Back",
                        ChatColor.WHITE,
                        "Return to type settings."
                ),
                event -> openType(player, type)
        ));

        // Previous and next buttons appear only when such a page exists; their labels use
        // one-based numbers, so from page index 1 the previous button reads "Page 1".
        if (page > 0) {
            gui.setItem(48, new GuiItem(
                    button(
                            Material.SPECTRAL_ARROW,
                            "Previous Page",
                            AMBER,
                            "Page " + page
                    ),
                    event -> openWorldList(player, type, page - 1)
            ));
        }

        gui.setItem(49, item(
                Material.MAP,
                title("Worlds", CYAN),
                line("Page " + (page + 1) + " of " + pageCount,
                        ChatColor.WHITE),
                line(worlds.size() + " loaded world(s)", MUTED)
        ));

        if (page + 1 < pageCount) {
            gui.setItem(50, new GuiItem(
                    button(
                            Material.SPECTRAL_ARROW,
                            "Next Page",
                            AMBER,
                            "Page " + (page + 2)
                    ),
                    event -> openWorldList(player, type, page + 1)
            ));
        }

        gui.setItem(53, attribution());
        openAnimated(gui, player, menuTitle);
    }

    /**
     * Editor for one world's knockback override of one type, in a five-row menu. When no override
     * exists, the card labels the shown value as coming from the global setting, and a step button
     * then writes an override computed from that shown value.
     */
    private void openWorldType(
            Player player,
            ExplosionType type,
            String worldName) {
        if (!ensureAdmin(player)) return;

        PluginSettings settings = plugin.getSettings();
        GuiSettings.TypeStyle style = settings.gui().styles().get(type);
        double current = settings.multiplier(worldName, type);
        boolean overridden = hasWorldOverride(settings, worldName, type);
        String menuTitle = style.name() + " • " + worldName;
        Gui gui = createGui(5, menuTitle);

        gui.setItem(13, item(
                style.material(),
                title(worldName, valueColor(current)),
                line("Current Knockback: " + percent(current),
                        valueColor(current)),
                line(
                        overridden
                                ? "Source: World override"
                                : "Source: Global value",
                        CYAN
                ),
                line("Global Player Damage: "
                                + percent(settings.damageMultiplier(type)),
                        valueColor(settings.damageMultiplier(type)))
        ));

        gui.setItem(20, new GuiItem(
                button(
                        Material.RED_CONCRETE,
                        "− Decrease",
                        ChatColor.RED,
                        "Next: " + percent(settings.gui().decrease(current))
                ),
                event -> setWorldValue(
                        player,
                        type,
                        worldName,
                        settings.gui().decrease(current)
                )
        ));

        gui.setItem(22, item(
                Material.COMPASS,
                title("Current World Value", valueColor(current)),
                line(percent(current) + " of vanilla knockback",
                        valueColor(current)),
                line(worldName, MUTED)
        ));

        gui.setItem(24, new GuiItem(
                button(
                        Material.LIME_CONCRETE,
                        "+ Increase",
                        ChatColor.GREEN,
                        "Next: " + percent(settings.gui().increase(current))
                ),
                event -> setWorldValue(
                        player,
                        type,
                        worldName,
                        settings.gui().increase(current)
                )
        ));

        gui.setItem(29, new GuiItem(
                button(
                        Material.BEACON,
                        "Set Vanilla",
                        ChatColor.WHITE,
                        "Use 100% in this world."
                ),
                event -> setWorldValue(player, type, worldName, 1.0)
        ));

        gui.setItem(33, new GuiItem(
                button(
                        Material.HOPPER,
                        "Inherit Global",
                        CYAN,
                        "Remove this world's override.",
                        "Global: " + percent(
                                settings.knockback().get(type)
                        )
                ),
                event -> {
                    // Setting a path to null removes that key from the Bukkit configuration, so
                    // only this type's override for the world is dropped and the rest of the
                    // world's section is kept.
                    update(player, config -> config.set(
                            "per-world."
                                    + worldName
                                    + "."
                                    + type.configKey(),
                            null
                    ));
                    openWorldType(player, type, worldName);
                }
        ));

        // Returns to page 0, not to the page the world was picked from.
        gui.setItem(36, new GuiItem(
                button(
                        Material.ARROW,
                        "Back",
                        ChatColor.WHITE,
                        "Return to the world list."
                ),
                event -> openWorldList(player, type, 0)
        ));

        // Slot 44 is the last slot of a five-row menu.
        gui.setItem(44, attribution());
        openAnimated(gui, player, menuTitle);
    }

    /**
     * Two-step guard for resetConfig: Cancel goes back to the main menu, and only Confirm Reset
     * performs the reset.
     */
    private void openResetConfirmation(Player player) {
        if (!ensureAdmin(player)) return;

        String menuTitle = "Confirm Config Reset";
        Gui gui = createGui(3, menuTitle);

        gui.setItem(11, new GuiItem(
                button(
                        Material.LIME_CONCRETE,
                        "Cancel",
                        ChatColor.GREEN,
                        "Keep current settings."
                ),
                event -> openMain(player)
        ));

        gui.setItem(13, item(
                Material.WRITABLE_BOOK,
                title("Automatic Backup", CYAN),
                line("The current config is exported first.",
                        ChatColor.WHITE),
                line("All values and GUI options then return to defaults.",
                        MUTED)
        ));

        gui.setItem(15, new GuiItem(
                button(
                        Material.RED_CONCRETE,
                        "Confirm Reset",
                        ChatColor.RED,
                        "This replaces config.yml with defaults."
                ),
                event -> resetConfig(player)
        ));

        gui.setItem(26, attribution());
        openAnimated(gui, player, menuTitle);
    }

    /**
     * Writes knockback.<configKey>, then rebuilds the type menu whether or not the save succeeded,
     * so on failure the unchanged stored value is shown again.
     */
    private void setGlobalKnockback(
            Player player,
            ExplosionType type,
            double value) {
        update(player, config -> config.set(
                "knockback." + type.configKey(),
                value
        ));
        openType(player, type);
    }

    /**
     * Same flow as setGlobalKnockback, but under damage.<configKey>.
     */
    private void setGlobalDamage(
            Player player,
            ExplosionType type,
            double value) {
        update(player, config -> config.set(
                "damage." + type.configKey(),
                value
        ));
        openType(player, type);
    }

    /**
     * Writes per-world.<worldName>.<configKey>, so the world name becomes a path segment of the
     * config key, then reopens the world editor.
     */
    private void setWorldValue(
            Player player,
            ExplosionType type,
            String worldName,
            double value) {
        update(player, config -> config.set(
                "per-world."
                        + worldName
                        + "."
                        + type.configKey(),
                value
        ));
        openWorldType(player, type, worldName);
    }

    /**
     * All writes run inside one mutation, so they are saved through a single updateConfiguration
     * call.
     */
    private void resetType(Player player, ExplosionType type) {
        update(player, config -> {
            config.set("knockback." + type.configKey(), 1.0);
            config.set("damage." + type.configKey(), 1.0);
            config.set("type-enabled." + type.configKey(), true);

            // getKeys(false) returns only the direct children, that is, the world names; each has
            // just this type's key removed, so overrides for other types in the same world
            // survive. A missing per-world section means there is nothing to clear.
            ConfigurationSection worlds =
                    config.getConfigurationSection("per-world");
            if (worlds != null) {
                for (String worldName : worlds.getKeys(false)) {
                    config.set(
                            "per-world."
                                    + worldName
                                    + "."
                                    + type.configKey(),
                            null
                    );
                }
            }
        });
        openType(player, type);
    }

    /**
     * configFiles.exportConfig returns the backup path, which is echoed to the player; on
     * IOException only the exception message is logged, and the player hears the failure sound.
     */
    private void exportConfig(Player player) {
        if (!ensureAdmin(player)) return;
        try {
            Path path = configFiles.exportConfig();
            resultFeedback(player, true);
            player.sendMessage(line(
                    "Config exported to " + path,
                    ChatColor.GREEN
            ));
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not export config.yml: "
                    + exception.getMessage());
            resultFeedback(player, false);
            player.sendMessage(line(
                    "Config export failed. Check the console.",
                    ChatColor.RED
            ));
        }
    }

    /**
     * Resets through configFiles, which returns a backup path, then reloads the plugin from the
     * new file. If the reloaded file does not validate, the menu is closed instead of redrawn and
     * the player gets a red message.
     */
    private void resetConfig(Player player) {
        if (!ensureAdmin(player)) return;
        try {
            Path backup = configFiles.resetToDefaults();
            boolean loaded = plugin.reloadAfterFileChange();
            resultFeedback(player, loaded);
            if (loaded) {
                player.sendMessage(line(
                        "Config reset. Backup: " + backup,
                        ChatColor.GREEN
                ));
                openMain(player);
            } else {
                player.closeInventory();
                player.sendMessage(line(
                        "Reset configuration did not validate.",
                        ChatColor.RED
                ));
            }
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not reset config.yml: "
                    + exception.getMessage());
            resultFeedback(player, false);
            player.sendMessage(line(
                    "Config reset failed. Check the console.",
                    ChatColor.RED
            ));
        }
    }

    /**
     * Central write path for every menu edit: checks the permission, passes the mutation to
     * plugin.updateConfiguration and plays success or failure feedback. Returns false without
     * touching the config when the permission check fails.
     */
    private boolean update(
            Player player,
            Consumer<FileConfiguration> mutation) {
        if (!ensureAdmin(player)) return false;
        boolean updated = plugin.updateConfiguration(mutation);
        resultFeedback(player, updated);
        if (!updated) {
            player.sendMessage(line(
                    "Could not save this change. Check the console.",
                    ChatColor.RED
            ));
        }
        return updated;
    }

    /**
     * Main-menu card for one type; the title color follows the value in effect in the viewer's
     * world, so the same type can appear in different colors to admins standing in different
     * worlds.
     */
    private ItemStack typeCard(Player player, ExplosionType type) {
        PluginSettings settings = plugin.getSettings();
        GuiSettings.TypeStyle style = settings.gui().styles().get(type);
        double effective =
                settings.multiplier(player.getWorld(), type);
        boolean override = hasWorldOverride(
                settings,
                player.getWorld().getName(),
                type
        );

        return itemStack(
                style.material(),
                title(style.name(), valueColor(effective)),
                line("Current Knockback: " + percent(effective),
                        valueColor(effective)),
                line("Current Damage: "
                                + percent(settings.damageMultiplier(type)),
                        valueColor(settings.damageMultiplier(type))),
                line("Knockback Overrides: "
                                + worldOverrideCount(settings, type),
                        CYAN),
                line(
                        override
                                ? "This World: Override"
                                : "This World: Global",
                        MUTED
                ),
                stateLine(settings, type),
                line("Click to configure", AMBER)
        );
    }

    private ItemStack worldCard(
            PluginSettings settings,
            ExplosionType type,
            World world) {
        double value = settings.multiplier(world.getName(), type);
        boolean override = hasWorldOverride(
                settings,
                world.getName(),
                type
        );
        // Picks an icon from the world environment; CUSTOM worlds get a filled map.
        Material material = switch (world.getEnvironment()) {
            case NORMAL -> Material.GRASS_BLOCK;
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            case CUSTOM -> Material.FILLED_MAP;
        };

        return itemStack(
                material,
                title(world.getName(), valueColor(value)),
                line("Knockback: " + percent(value),
                        valueColor(value)),
                line("Global Damage: "
                                + percent(settings.damageMultiplier(type)),
                        valueColor(settings.damageMultiplier(type))),
                line(
                        override
                                ? "World override"
                                : "Inherits global",
                        override ? CYAN : MUTED
                ),
                line("Click to configure", AMBER)
        );
    }

    /**
     * The dye icon, title and text all switch on the plugin-wide flag; the last lore line names
     * the action a click will perform.
     */
    private ItemStack globalToggle(PluginSettings settings) {
        boolean enabled = settings.enabled();
        return itemStack(
                enabled ? Material.LIME_DYE : Material.GRAY_DYE,
                title(
                        enabled
                                ? "Plugin Enabled"
                                : "Plugin Disabled",
                        enabled
                                ? ChatColor.GREEN
                                : ChatColor.RED
                ),
                line(enabled
                                ? "Knockback and damage scaling are active."
                                : "Explosion knockback and damage are vanilla.",
                        ChatColor.WHITE),
                line("Click to "
                                + (enabled ? "disable" : "enable"),
                        AMBER)
        );
    }

    private ItemStack typeToggle(
            PluginSettings settings,
            ExplosionType type) {
        boolean enabled = settings.isTypeEnabled(type);
        return itemStack(
                enabled ? Material.LIME_DYE : Material.GRAY_DYE,
                title(
                        enabled ? "Enabled" : "Disabled",
                        enabled
                                ? ChatColor.GREEN
                                : ChatColor.RED
                ),
                line(enabled
                                ? "Configured knockback and damage are active."
                                : "This type uses vanilla knockback and damage.",
                        ChatColor.WHITE),
                line("Click to "
                                + (enabled ? "disable" : "enable"),
                        AMBER)
        );
    }

    /**
     * Uses plugin.getOneMinuteTps; a non-finite reading is treated as unavailable, and the card
     * then shows the server name and Bukkit version instead.
     */
    private ItemStack tpsItem() {
        double tps = plugin.getOneMinuteTps();
        if (Double.isFinite(tps)) {
            // Thresholds: 18 and above is green, 15 up to 18 is yellow, below 15 is red; for
            // example, 16.4 is yellow.
            ChatColor color = tps >= 18.0
                    ? ChatColor.GREEN
                    : tps >= 15.0
                    ? ChatColor.YELLOW
                    : ChatColor.RED;
            // Math.min caps the displayed number at 20.00, so a reading of 20.03 prints as 20.00
            // while the color is still chosen from the raw reading.
            return itemStack(
                    Material.CLOCK,
                    title("Live TPS Snapshot", color),
                    line(String.format(
                            Locale.ROOT,
                            "%.2f TPS",
                            Math.min(20.0, tps)
                    ), color),
                    line("No polling task is used.", MUTED),
                    line("Click to refresh", AMBER)
            );
        }
        return itemStack(
                Material.CLOCK,
                title("Server Compatibility", ChatColor.GREEN),
                line(plugin.getServer().getName(),
                        ChatColor.WHITE),
                line(plugin.getServer().getBukkitVersion(), CYAN),
                line("TPS is not exposed by Bukkit/Spigot.", MUTED)
        );
    }

    /**
     * With animation on, the menu starts under a first-stage prefix and openAnimated later swaps
     * in the final title; otherwise the final title is used at once. Decoration is applied here so
     * that the callers' later setItem calls overwrite the panes.
     */
    private Gui createGui(int rows, String finalTitle) {
        String openingTitle = plugin.getSettings().gui()
                .titleAnimation()
                ? "▰▱▱ " + finalTitle
                : finalTitle;
        Gui gui = new Gui(rows, title(openingTitle, ORANGE));
        decorate(gui, rows);
        return gui;
    }

    /**
     * Opens the menu, then schedules two title updates at 2 and 5 ticks. Each update is skipped
     * once the player has closed the menu, gone offline or moved to another Gui, because isViewing
     * compares the open holder with this exact Gui instance.
     */
    private void openAnimated(Gui gui, Player player, String finalTitle) {
        gui.open(player);
        playClick(player);
        if (!plugin.getSettings().gui().titleAnimation()) return;

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (isViewing(player, gui)) {
                gui.updateTitle(title("▰▰▱ " + finalTitle, ORANGE));
            }
        }, 2L);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (isViewing(player, gui)) {
                gui.updateTitle(title(finalTitle, ORANGE));
            }
        }, 5L);
    }

    /**
     * Uses an identity comparison with ==, so another menu instance of the same class does not
     * count; this stops a late task from retitling a newer menu.
     */
    private static boolean isViewing(Player player, Gui gui) {
        return player.isOnline()
                && player.getOpenInventory()
                .getTopInventory()
                .getHolder() == gui;
    }

    /**
     * Fills every slot with a glass pane: the top and bottom rows use a nine-step gradient indexed
     * by column, and the inner rows alternate black and gray in a checkerboard.
     */
    private void decorate(Gui gui, int rows) {
        Material[] edgeGradient = {
                Material.BLACK_STAINED_GLASS_PANE,
                Material.GRAY_STAINED_GLASS_PANE,
                Material.LIGHT_GRAY_STAINED_GLASS_PANE,
                Material.ORANGE_STAINED_GLASS_PANE,
                Material.YELLOW_STAINED_GLASS_PANE,
                Material.ORANGE_STAINED_GLASS_PANE,
                Material.LIGHT_GRAY_STAINED_GLASS_PANE,
                Material.GRAY_STAINED_GLASS_PANE,
                Material.BLACK_STAINED_GLASS_PANE
        };
        int size = rows * 9;
        for (int slot = 0; slot < size; slot++) {
            int row = slot / 9;
            int column = slot % 9;
            Material material;
            if (row == 0 || row == rows - 1) {
                material = edgeGradient[column];
            } else {
                // The parity of row + column gives the checkerboard; slot 13 in a six-row menu is
                // row 1, column 4, sum 5, which is odd, so it gets gray.
                material = ((row + column) & 1) == 0
                        ? Material.BLACK_STAINED_GLASS_PANE
                        : Material.GRAY_STAINED_GLASS_PANE;
            }
            // Panes carry no action, so clicking a decorative slot does nothing.
            gui.setItem(slot, new GuiItem(blankPane(material)));
        }
    }

    /**
     * Bottom-right label whose title text comes from the GUI settings, read each time a menu is
     * built.
     */
    private GuiItem attribution() {
        return item(
                Material.NAME_TAG,
                title(plugin.getSettings().gui().attribution(), MUTED),
                line("Knockback Controller", ORANGE)
        );
    }

    /**
     * Builds a button item: every given lore line in the muted color, then a final "Click" hint,
     * so the list has lore.length + 1 entries.
     */
    private ItemStack button(
            Material material,
            String name,
            ChatColor color,
            String... lore) {
        List<String> lines = new ArrayList<>(lore.length + 1);
        for (String value : lore) {
            lines.add(line(value, MUTED));
        }
        lines.add(line("Click", AMBER));
        return itemStack(
                material,
                title(name, color),
                lines.toArray(String[]::new)
        );
    }

    private static GuiItem item(
            Material material,
            String name,
            String... lore) {
        return new GuiItem(itemStack(material, name, lore));
    }

    /**
     * HIDE_ATTRIBUTES keeps items such as the iron sword from listing attack stats under the lore.
     */
    private static ItemStack itemStack(
            Material material,
            String name,
            String... lore) {
        ItemStack stack = new ItemStack(material);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name);
        // List.of rejects null elements, so every lore line passed in must be non-null.
        meta.setLore(List.of(lore));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Panes get a single space as their name, so hovering over them shows no visible label.
     */
    private static ItemStack blankPane(Material material) {
        return itemStack(material, " ");
    }

    /**
     * toString() makes the expression start as a String; two ChatColor operands on their own
     * cannot be joined with +.
     */
    private static String title(String value, ChatColor color) {
        return color.toString() + ChatColor.BOLD + value;
    }

    private static String line(String value, ChatColor color) {
        return color + value;
    }

    /**
     * A plugin-wide disable outranks the per-type flag, so the plugin state is checked first.
     */
    private static String stateLine(
            PluginSettings settings,
            ExplosionType type) {
        if (!settings.enabled()) {
            return line(
                    "Status: Plugin Disabled",
                    ChatColor.RED
            );
        }
        boolean enabled = settings.isTypeEnabled(type);
        return line(
                "Status: " + (enabled ? "Enabled" : "Disabled"),
                enabled
                        ? ChatColor.GREEN
                        : ChatColor.RED
        );
    }

    /**
     * Shown in red when the viewer holds the bypass permission, as a warning that in-game tests by
     * that account will not reflect the configured multipliers.
     */
    private static String bypassLine(
            Player player,
            PluginSettings settings) {
        boolean bypassed = player.hasPermission(
                settings.permissions().bypass()
        );
        return line(
                bypassed
                        ? "Your account: BYPASS ACTIVE "
                        + "(multipliers will not affect you)"
                        : "Your account: multipliers active",
                bypassed
                        ? ChatColor.RED
                        : ChatColor.GREEN
        );
    }

    /**
     * getOrDefault with an empty map covers worlds that have no per-world entry at all.
     */
    private static boolean hasWorldOverride(
            PluginSettings settings,
            String worldName,
            ExplosionType type) {
        return settings.perWorld()
                .getOrDefault(worldName, Map.of())
                .containsKey(type);
    }

    /**
     * Counts every world entry in perWorld that holds a value for this type, whether or not that
     * world is currently loaded.
     */
    private static int worldOverrideCount(
            PluginSettings settings,
            ExplosionType type) {
        int count = 0;
        for (Map<ExplosionType, Double> overrides
                : settings.perWorld().values()) {
            if (overrides.containsKey(type)) count++;
        }
        return count;
    }

    /**
     * Formats a multiplier as a percentage and drops the decimal when the value is whole within
     * 1e-6. Example: 1.1 * 100 gives 110.00000000000001, which is within tolerance and prints
     * "110%"; 0.125 gives 12.5 and prints "12.5%".
     */
    private static String percent(double multiplier) {
        double percentage = multiplier * 100.0;
        if (Math.abs(percentage - Math.rint(percentage)) < 1.0e-6) {
            return String.format(
                    Locale.ROOT,
                    "%.0f%%",
                    percentage
            );
        }
        return String.format(
                Locale.ROOT,
                "%.1f%%",
                percentage
        );
    }

    /**
     * Green up to 0.5, yellow above 0.5 up to 1.0, red above 1.0; for example, 0.75 is yellow and
     * 1.2 is red.
     */
    private static ChatColor valueColor(double multiplier) {
        if (multiplier <= 0.5) return ChatColor.GREEN;
        if (multiplier <= 1.0) return ChatColor.YELLOW;
        return ChatColor.RED;
    }

    /**
     * On failure it closes whatever inventory is open and tells the player, so callers can simply
     * return when it gives false.
     */
    private boolean ensureAdmin(Player player) {
        if (player.hasPermission(
                plugin.getSettings().permissions().admin()
        )) {
            return true;
        }
        player.closeInventory();
        player.sendMessage(line(
                "You do not have permission.",
                ChatColor.RED
        ));
        return false;
    }

    /**
     * Sound, volume and pitch come from the GUI feedback settings and are read on each call, so a
     * reload takes effect on the next click.
     */
    private void playClick(Player player) {
        GuiSettings.Feedback feedback =
                plugin.getSettings().gui().feedback();
        player.playSound(
                player.getLocation(),
                feedback.clickSound(),
                feedback.volume(),
                feedback.pitch()
        );
    }

    private void resultFeedback(
            Player player,
            boolean success) {
        GuiSettings.Feedback feedback =
                plugin.getSettings().gui().feedback();
        if (success) {
            player.playSound(
                    player.getLocation(),
                    feedback.saveSound(),
                    feedback.volume(),
                    feedback.pitch()
            );
            // Particles spawn one block above the feet, spread 0.35/0.45/0.35 on x/y/z with an
            // extra speed of 0.01; they are spawned in the world, so nearby players see them too.
            Location location = player.getLocation().add(0, 1, 0);
            player.getWorld().spawnParticle(
                    feedback.saveParticle(),
                    location,
                    feedback.particleCount(),
                    0.35,
                    0.45,
                    0.35,
                    0.01
            );
        } else {
            // The failure sound, volume and pitch are fixed here instead of coming from the
            // feedback settings.
            player.playSound(
                    player.getLocation(),
                    "minecraft:entity.villager.no",
                    0.7F,
                    1.0F
            );
        }
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        // Any view whose top inventory is held by a Gui is one of these menus; all other
        // inventories are ignored.
        if (!(event.getView().getTopInventory().getHolder()
                instanceof Gui gui)) {
            return;
        }
        // Cancels every click in the view, including clicks in the player's own lower inventory,
        // so nothing can be taken out of the menu or shift-clicked into it.
        event.setCancelled(true);
        // Raw slots 0 to size-1 are the top inventory; the lower inventory's raw slots start after
        // that and never have actions.
        Consumer<InventoryClickEvent> action =
                gui.actions.get(event.getRawSlot());
        if (action != null) action.accept(event);
    }

    @EventHandler
    public void onMenuDrag(InventoryDragEvent event) {
        // Drags are cancelled as a whole, since a drag can spread items across several slots.
        if (event.getView().getTopInventory().getHolder()
                instanceof Gui) {
            event.setCancelled(true);
        }
    }

    /**
     * Pairs a display stack with an optional click callback; a null action marks a display-only
     * item.
     */
    private record GuiItem(
            ItemStack itemStack,
            Consumer<InventoryClickEvent> action
    ) {
        private GuiItem(ItemStack itemStack) {
            this(itemStack, null);
        }
    }

    /**
     * Holder that keeps the slot-to-callback map; because the inventory names this object as its
     * holder, the click handler reaches the map through getHolder.
     */
    private static final class Gui implements InventoryHolder {
        /**
         * Keyed by raw slot and updated on every setItem, so a later item in the same slot
         * replaces or clears the earlier callback.
         */
        private final Map<Integer, Consumer<InventoryClickEvent>> actions =
                new HashMap<>();
        /**
         * Not final because updateTitle swaps in a retitled inventory; the actions map stays with
         * the holder, so callbacks keep working after the swap.
         */
        private Inventory inventory;

        private Gui(int rows, String title) {
            inventory = Bukkit.createInventory(
                    this,
                    rows * 9,
                    title
            );
        }

        /**
         * A null action removes any callback left in that slot, for example when a display item
         * replaces a button.
         */
        private void setItem(int slot, GuiItem item) {
            inventory.setItem(slot, item.itemStack());
            if (item.action() == null) {
                actions.remove(slot);
            } else {
                actions.put(slot, item.action());
            }
        }

        private void open(Player player) {
            player.openInventory(inventory);
        }

        // An open inventory's title can't be changed, so a copy with the new title is reopened for every viewer.
        private void updateTitle(String title) {
            // The viewers are copied first, because opening the replacement changes the original
            // inventory's viewer list.
            List<HumanEntity> viewers =
                    new ArrayList<>(inventory.getViewers());
            Inventory replacement = Bukkit.createInventory(
                    this,
                    inventory.getSize(),
                    title
            );
            // The contents are copied before the swap so the retitled menu shows the same items,
            // and the new inventory keeps this Gui as its holder.
            replacement.setContents(inventory.getContents());
            inventory = replacement;
            viewers.forEach(viewer -> viewer.openInventory(replacement));
        }

        /**
         * Returns the current inventory, which after updateTitle is the replacement.
         */
        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
