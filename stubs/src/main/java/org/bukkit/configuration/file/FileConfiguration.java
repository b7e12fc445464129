// Stand-in for the Bukkit/Spigot server API (org.bukkit.configuration.file.FileConfiguration):
// values under dotted paths ("a.b.c"), with an optional defaults configuration behind them.
package org.bukkit.configuration.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {

    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    public FileConfigurationOptions options() {
        return options;
    }

    /** Values this configuration lacks are read from the defaults. */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /**
     * Every getter here, even one given an explicit def, falls back to the defaults configuration
     * before its own def; in Bukkit, a getter given def returns def when the path is absent and
     * consults the defaults only when called without one.
     */
    @SuppressWarnings("unchecked")
    private Object get(String path) {
        Object node = values;
        for (String part : path.split("\\.")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
        }
        if (node == null && defaults != null) {
            return defaults.get(path);
        }
        return node;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public double getDouble(String path, double def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    /** A new mutable list, empty when the path is absent. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Turns every non-null element into a string, maps and lists included; Bukkit's
                // getStringList keeps only strings and primitive wrappers such as numbers and
                // booleans.
                if (item != null) {
                    list.add(String.valueOf(item));
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = values;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = node.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(parts[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], value);
        }
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (InputStream in = new FileInputStream(file)) {
            load(in);
        }
    }

    public void load(InputStream in) throws IOException, InvalidConfigurationException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, read);
        }
        loadFromString(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    public void save(File file) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        if (options.copyDefaults() && defaults != null) {
            merge(map, defaults.values);
        }
        merge(map, values);
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        Files.write(file.toPath(), saveToString(map).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object current = into.get(entry.getKey());
            if (current instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) current, (Map<String, Object>) entry.getValue());
            } else if (entry.getValue() instanceof Map) {
                Map<String, Object> copy = new LinkedHashMap<>();
                merge(copy, (Map<String, Object>) entry.getValue());
                into.put(entry.getKey(), copy);
            } else {
                into.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    protected abstract String saveToString(Map<String, Object> map);
}
