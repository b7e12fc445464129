// Stand-in for the Bukkit/Spigot server API (org.bukkit.configuration.file.YamlConfiguration): YAML by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(file);
        } catch (Exception e) {
            if (file.exists()) {
                e.printStackTrace();
            }
        }
        return configuration;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        values.clear();
        // A top level that is not a mapping leaves the configuration empty here; Bukkit throws
        // InvalidConfigurationException for it.
        if (root instanceof Map) {
            values.putAll((Map<String, Object>) root);
        }
    }

    @Override
    protected String saveToString(Map<String, Object> map) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(new LinkedHashMap<>(map));
    }
}
