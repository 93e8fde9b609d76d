// Stand-in for the Paper server: the host's part. It loads the plug-in jars in plugins/, ticks 20
// times a second on one main thread, and takes console lines (see the README) that join players,
// run commands, click menus, set off explosions and use beds and respawn anchors, firing the
// events a real server fires, in the same order. Tests drive it through the same methods.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityKnockbackEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public final class StandInServer extends Server {
    private static final long TICK_NANOS = 50_000_000L;
    private static final float BLOCK_EXPLOSION_POWER = 5.0F;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final BlockingQueue<String> consoleLines = new LinkedBlockingQueue<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };
    private long ticks;
    private long resumeAtTick;
    private volatile boolean running = true;

    public StandInServer(String name, String bukkitVersion, PrintStream out) {
        super(name, bukkitVersion, out);
        createWorld("world", World.Environment.NORMAL);
        createWorld("world_nether", World.Environment.NETHER);
        createWorld("world_the_end", World.Environment.THE_END);
    }

    /** java -jar paper-standin-1.0-server.jar [--name NAME] [--version BUKKIT_VERSION] */
    public static void main(String[] args) throws InterruptedException {
        String name = "Paper";
        String version = "1.21.4-R0.1-SNAPSHOT";
        for (int index = 0; index < args.length; index += 2) {
            if (index + 1 == args.length) throw new IllegalArgumentException(args[index] + " needs a value");
            switch (args[index]) {
                case "--name" -> name = args[index + 1];
                case "--version" -> version = args[index + 1];
                default -> throw new IllegalArgumentException("Unknown option " + args[index]);
            }
        }
        StandInServer server = new StandInServer(name, version,
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.print("Starting the Paper stand-in as " + name + " " + version);
        server.loadPlugins(new File("plugins"));
        server.print("Done. Type console lines; stop or the end of input stops the server.");
        Thread reader = new Thread(server::readConsole, "Console reader");
        reader.setDaemon(true);
        reader.start();
        server.run();
    }

    private void readConsole() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) consoleLines.add(line);
        } catch (IOException exception) {
            print("Console input failed: " + exception);
        }
        // Queued behind the lines already read, so they and their waits still run.
        consoleLines.add("stop");
    }

    /** The main loop: console lines that have arrived, then the tick, 20 times a second. */
    private void run() throws InterruptedException {
        long next = System.nanoTime();
        while (running) {
            while (running && ticks >= resumeAtTick && !consoleLines.isEmpty()) line(consoleLines.poll());
            tick();
            next += TICK_NANOS;
            // A late tick resets the schedule rather than running extra ticks to catch up, as the
            // vanilla server loop does after a short lag.
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            else next = System.nanoTime();
        }
        print("Server stopped.");
    }

    @Override
    public void tick() {
        super.tick();
        ticks++;
    }

    public void loadPlugins(File folder) {
        folder.mkdirs();
        File[] jars = folder.listFiles((dir, fileName) -> fileName.endsWith(".jar"));
        // Plug-ins load in file-name order only; Paper orders them by the depend, softdepend and
        // loadbefore entries of plugin.yml.
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                // Each plug-in is enabled as soon as it loads, before the next jar is read; Paper
                // loads every plug-in first and enables them afterwards.
                getPluginManager().loadPlugin(loader, folder);
            } catch (IOException | ReflectiveOperationException | RuntimeException exception) {
                log("SEVERE", "Server", "Could not load " + jar.getName() + ": " + exception);
            }
        }
    }

    /** Runs one console line; a line that fails is reported and the server goes on. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> running = false;
                case "wait" -> resumeAtTick = ticks + Long.parseLong(words[1]);
                case "join" -> join(words[1], words.length > 2 ? words[2] : "world");
                case "quit" -> quit(player(words[1]));
                case "perm" -> {
                    player(words[1]).addPermission(words[2]);
                    print(words[1] + " now has " + words[2]);
                }
                case "as" -> dispatchCommand(player(words[1]), rest(line, 2));
                case "tab" -> print("Completions: " + String.join(", ", tabComplete(
                        words[1].equals("console") ? console : player(words[1]), rest(line, 2))));
                case "tp" -> player(words[1]).teleport(location(words[2], words, 3));
                case "world" -> createWorld(words[1], World.Environment.valueOf(words[2].toUpperCase(Locale.ROOT)));
                case "view" -> view(player(words[1])).forEach(this::print);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "drag" -> drag(player(words[1]), Arrays.stream(words, 2, words.length).mapToInt(Integer::parseInt).toArray());
                case "close" -> player(words[1]).closeInventory();
                case "explode" -> explode(EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)), location(words[2], words, 3),
                        words.length > 6 ? Float.parseFloat(words[6]) : 4.0F);
                case "use" -> use(player(words[1]), material(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]),
                        Integer.parseInt(words[5]), words.length > 6 ? Integer.parseInt(words[6]) : 0,
                        words.length > 7 ? material(words[7]) : Material.AIR);
                default -> dispatchCommand(console, line);
            }
        } catch (RuntimeException exception) {
            print("Could not run \"" + line.trim() + "\": " + exception);
        }
    }

    public Player join(String name, String worldName) {
        if (players.containsKey(name)) throw new IllegalArgumentException(name + " is online already");
        // No login or PlayerJoinEvent fires here, unlike on Paper, and the player always starts at
        // 0, 64, 0 instead of the world's spawn or a saved position.
        Player player = new Player(this, name, new Location(world(worldName), 0.0D, 64.0D, 0.0D));
        players.put(name, player);
        print(name + " joined " + worldName);
        return player;
    }

    public void quit(Player player) {
        getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.disconnect();
        players.remove(player.getName());
        print(player.getName() + " left the game");
    }

    public Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " is online");
        return player;
    }

    /** The open menu's title, then each slot whose item has a visible name, with its lore. */
    public List<String> view(Player player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        if (top.getHolder() == player) return List.of(player.getName() + " has no menu open");
        List<String> lines = new ArrayList<>();
        lines.add("Menu: " + ChatColor.stripColor(top.getTitle()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta == null || meta.getDisplayName() == null || ChatColor.stripColor(meta.getDisplayName()).isBlank()) continue;
            StringBuilder text = new StringBuilder(String.format(Locale.ROOT, "%2d: %s", slot, ChatColor.stripColor(meta.getDisplayName())));
            meta.getLore().forEach(lore -> text.append(" | ").append(ChatColor.stripColor(lore)));
            lines.add(text.toString());
        }
        return lines;
    }

    /** A click that goes through swaps the slot's item with the cursor's. */
    public void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        getPluginManager().callEvent(event);
        Inventory top = view.getTopInventory();
        if (event.isCancelled() || rawSlot < 0 || rawSlot >= top.getSize()) {
            print(player.getName() + " clicked slot " + rawSlot + (event.isCancelled() ? ": cancelled" : ""));
            return;
        }
        // A click always swaps the slot with the cursor here, and clicks in the player's own
        // inventory change nothing; Paper's clicks also merge and split stacks, and shift-click
        // moves items.
        ItemStack taken = top.getItem(rawSlot);
        top.setItem(rawSlot, player.getItemOnCursor());
        player.setItemOnCursor(taken);
        print(player.getName() + " clicked slot " + rawSlot + " and now holds " + (taken == null ? "nothing" : taken.getType()));
    }

    /** A drag that goes through puts the cursor's item into each slot of the menu it covers. */
    public void drag(Player player, int... rawSlots) {
        InventoryView view = player.getOpenInventory();
        // The drag event carries only the view; Paper's also names the covered slots and the items
        // to be placed there, for handlers to check.
        InventoryDragEvent event = new InventoryDragEvent(view);
        getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print(player.getName() + " dragged over " + Arrays.toString(rawSlots) + ": cancelled");
            return;
        }
        Inventory top = view.getTopInventory();
        for (int slot : rawSlots) {
            if (slot >= 0 && slot < top.getSize()) top.setItem(slot, player.getItemOnCursor());
        }
        player.setItemOnCursor(null);
        print(player.getName() + " dragged over " + Arrays.toString(rawSlots));
    }

    /** An entity of that type explodes there, unless a plug-in cancels its ExplosionPrimeEvent. */
    public void explode(EntityType type, Location centre, float power) {
        Entity source = new Entity(type, centre);
        ExplosionPrimeEvent prime = new ExplosionPrimeEvent(source, power);
        getPluginManager().callEvent(prime);
        if (prime.isCancelled()) {
            print("The " + type + " explosion was cancelled");
            return;
        }
        // No EntityExplodeEvent and no block damage follow here, unlike on Paper, where that event
        // fires and the explosion breaks blocks.
        blast(source, centre, prime.getRadius());
    }

    /**
     * The player right-clicks a block in their world. A bed where beds do not work, or a charged
     * respawn anchor where anchors do not work, explodes at its centre in this tick, unless the
     * block's use was denied or glowstone is held on an anchor that is not full (it only charges).
     */
    public void use(Player player, Material material, int x, int y, int z, int charges, Material held) {
        World world = player.getWorld();
        BlockData data = material == Material.RESPAWN_ANCHOR ? new RespawnAnchor(charges) : new BlockData();
        Block block = new Block(world, x, y, z, material, data);
        PlayerInteractEvent event = new PlayerInteractEvent(Action.RIGHT_CLICK_BLOCK, block, held);
        getPluginManager().callEvent(event);
        boolean explodes = event.useInteractedBlock() != Event.Result.DENY
                && (Tag.BEDS.isTagged(material) && !world.isBedWorks()
                || material == Material.RESPAWN_ANCHOR && !world.isRespawnAnchorWorks() && charges > 0
                && !(held == Material.GLOWSTONE && charges < ((RespawnAnchor) data).getMaximumCharges()));
        // Paper fires BlockExplodeEvent and breaks blocks for a bed or anchor blast; here only the
        // blast on players follows.
        if (explodes) blast(null, block.getLocation().add(0.5D, 0.5D, 0.5D), BLOCK_EXPLOSION_POWER);
        else print(player.getName() + " used " + material + " in " + world.getName() + "; nothing exploded");
    }

    /**
     * Each player in the world within 2 * power blocks takes damage and knockback that fall off with
     * distance; source is null for a block explosion.
     */
    private void blast(Entity source, Location centre, float power) {
        print(String.format(Locale.ROOT, "Explosion of power %.1f at %s", power, centre));
        double reach = 2.0D * power;
        for (Player player : List.copyOf(players.values())) {
            Location at = player.getLocation();
            if (at.getWorld() != centre.getWorld()) continue;
            // The push points from the centre to the player's feet; vanilla aims it at the eyes of
            // a player.
            Vector away = new Vector(at.getX() - centre.getX(), at.getY() - centre.getY(), at.getZ() - centre.getZ());
            double distance = Math.sqrt(away.getX() * away.getX() + away.getY() * away.getY() + away.getZ() * away.getZ());
            if (distance > reach) continue;
            // Unlike vanilla, no blocks shield a player, so impact only falls with distance: power
            // 4 gives reach 8, and at distance 4 impact is 0.5 and damage 22.
            double impact = 1.0D - distance / reach;
            double damage = (impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D;
            EntityDamageEvent damageEvent = source == null
                    ? new EntityDamageEvent(player, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, damage)
                    : new EntityDamageByEntityEvent(source, player, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, damage);
            getPluginManager().callEvent(damageEvent);
            double taken = damageEvent.isCancelled() ? 0.0D : damageEvent.getDamage();
            player.damage(taken);
            knock(player, distance == 0.0D ? new Vector() : away.multiply(impact / distance));
            print(String.format(Locale.ROOT, "%s took %.2f damage, health %.2f, velocity %s",
                    player.getName(), taken, player.getHealth(), player.getVelocity()));
        }
    }

    /** Paper's knockback event, then Bukkit's, each from what the one before left; then the velocity. */
    private void knock(Player player, Vector knockback) {
        io.papermc.paper.event.entity.EntityKnockbackEvent paper = new io.papermc.paper.event.entity.EntityKnockbackEvent(
                player, io.papermc.paper.event.entity.EntityKnockbackEvent.Cause.EXPLOSION, knockback);
        getPluginManager().callEvent(paper);
        if (paper.isCancelled()) return;
        EntityKnockbackEvent bukkit = new EntityKnockbackEvent(player, EntityKnockbackEvent.KnockbackCause.EXPLOSION, paper.getKnockback());
        getPluginManager().callEvent(bukkit);
        if (bukkit.isCancelled()) return;
        PlayerVelocityEvent velocity = new PlayerVelocityEvent(player, player.getVelocity().add(bukkit.getFinalKnockback()));
        getPluginManager().callEvent(velocity);
        if (!velocity.isCancelled()) player.setVelocity(velocity.getVelocity());
    }

    private World world(String name) {
        World world = getWorld(name);
        if (world == null) throw new IllegalArgumentException("No world " + name);
        return world;
    }

    private Location location(String worldName, String[] words, int first) {
        return new Location(world(worldName), Double.parseDouble(words[first]),
                Double.parseDouble(words[first + 1]), Double.parseDouble(words[first + 2]));
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("No material " + name);
        return material;
    }

    /** The line from its word at index on, as typed. */
    private static String rest(String line, int index) {
        return line.stripLeading().split(" +", index + 1)[index];
    }
}
