// Stand-in for the Paper server's API: loads and enables plug-ins and passes events to their
// @EventHandler methods, in priority order.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> eventType,
                           EventPriority priority, boolean ignoreCancelled) {
    }

    private final Server server;
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0],
                    annotation.priority(), annotation.ignoreCancelled()));
        }
        // The sort is stable, so handlers of one priority keep the order they were registered in.
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** A handler that throws is reported and the others still run, as on the real server. */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.eventType().isInstance(event)
                    || handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                server.log("SEVERE", handler.plugin().getDescription().getName(), "Could not pass "
                        + event.getClass().getSimpleName() + ": " + exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    /**
     * Reads plugin.yml from the loader, creates the main class with the data folder
     * pluginsFolder/name, registers its commands and enables it. An enable that throws is reported
     * and leaves the plug-in disabled, with no listener or command left behind.
     */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream pluginYml = loader.getResourceAsStream("plugin.yml")) {
            if (pluginYml == null) throw new IOException("No plugin.yml");
            description = new PluginDescriptionFile(pluginYml);
        }
        String name = description.getName();
        server.log("INFO", "Server", "Loading " + name + " v" + description.getVersion());
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, name), loader);
        for (Map.Entry<?, ?> entry : description.getCommands().entrySet()) {
            Object usage = entry.getValue() instanceof Map<?, ?> details ? details.get("usage") : null;
            server.registerCommand(new PluginCommand(entry.getKey().toString(),
                    usage == null ? "/<command>" : usage.toString(), plugin));
        }
        server.log("INFO", "Server", "Enabling " + name + " v" + description.getVersion());
        try {
            plugin.onEnable();
        } catch (RuntimeException | LinkageError exception) {
            server.log("SEVERE", "Server", "Error occurred while enabling " + name + " (it stays disabled): " + exception);
            handlers.removeIf(handler -> handler.plugin() == plugin);
            server.unregisterCommands(plugin);
        }
        return plugin;
    }
}
