// Stand-in server (not the server API): the plug-in manager. It loads plug-ins by their plugin.yml,
// enables and disables them, and hands each event to every @EventHandler method registered for its type
// by an enabled plug-in.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInPluginManager implements PluginManager {

    private final StandInServer server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    final Map<String, PluginCommand> commands = new HashMap<>();

    private static final class Handler {
        private final Listener listener;
        private final Method method;
        private final Plugin plugin;

        Handler(Listener listener, Method method, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.plugin = plugin;
        }
    }

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Registers even for a disabled plug-in, where the real manager throws
        // IllegalPluginAccessException.
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    // Priority and ignoreCancelled are never read, so handlers run in registration
                    // order and get cancelled events too, unlike on a real server.
                    handlers.add(new Handler(listener, method, plugin));
                }
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Hands the event to each handler for its type whose plug-in is enabled; an exception is printed and the rest go on. */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.plugin.isEnabled() || !handler.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin.getName(), e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
    }

    /** Reads plugin.yml from the jar and creates its main class through a class loader on the jar. */
    void loadJar(File jar) throws Exception {
        try (JarFile file = new JarFile(jar)) {
            if (file.getEntry("plugin.yml") == null) {
                throw new IOException(jar + " has no plugin.yml");
            }
        }
        load(new URL("jar:" + jar.toURI().toURL() + "!/plugin.yml"),
                new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Creates the main class named by that plugin.yml and registers the plug-in under its name. */
    @SuppressWarnings("unchecked")
    void load(URL description, ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        Object authors = yml.containsKey("authors") ? yml.get("authors") : yml.get("author");
        List<String> authorList = new ArrayList<>();
        if (authors instanceof List) {
            ((List<Object>) authors).forEach(author -> authorList.add(String.valueOf(author)));
        } else if (authors != null) {
            authorList.add(String.valueOf(authors));
        }
        Map<String, PluginCommand> own = new HashMap<>();
        Object declared = yml.get("commands");
        if (declared instanceof Map) {
            for (String name : ((Map<String, Object>) declared).keySet()) {
                own.put(name, new PluginCommand(name));
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();
        // A missing name or version becomes the text "null" here; the real loader rejects such a
        // plugin.yml.
        register(plugin, new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")),
                authorList), own);
    }

    void register(JavaPlugin plugin, PluginDescriptionFile description, Map<String, PluginCommand> own) {
        plugin.init(description, own);
        // A later plug-in overwrites a command of the same name, and no aliases or prefixed names
        // are registered, unlike on a real server.
        commands.putAll(own);
        plugins.put(description.getName(), plugin);
    }

    void enableAll() {
        // Enables in load order, ignoring the depend and softdepend entries a real server orders
        // plug-ins by.
        for (JavaPlugin plugin : plugins.values()) {
            server.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(true);
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
                plugin.setEnabled(false);
            }
        }
    }

    /** Disables the plug-ins in the reverse order, each marked disabled before its onDisable; their listeners are dropped afterwards. */
    void disableAll() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        Collections.reverse(enabled);
        for (JavaPlugin plugin : enabled) {
            if (!plugin.isEnabled()) {
                continue;
            }
            server.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(false);
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            // Only the listeners go; a real server also cancels the plug-in's scheduled tasks on
            // disabling.
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }
}
