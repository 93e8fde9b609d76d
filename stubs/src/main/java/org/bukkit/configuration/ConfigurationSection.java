// Stand-in for the Paper server's API: a section of a YAML configuration, addressed by dotted
// paths such as "per-world.world.tnt". Only get, getDouble and contains(path, false) consult the
// defaults; the other getters read this file's own values.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root == null ? this : root;
        this.path = path;
    }

    public Object get(String key) {
        Object own = find(key);
        FileConfiguration defaults = ((FileConfiguration) root).getDefaults();
        return own != null || defaults == null ? own : defaults.find(fullPath(key));
    }

    public ConfigurationSection getConfigurationSection(String key) {
        return find(key) instanceof ConfigurationSection section ? section : null;
    }

    /** A copy of the keys in file order; only direct children, the listing the plug-in asks for. */
    public Set<String> getKeys(boolean deep) {
        if (deep) throw new UnsupportedOperationException("Deep key listings are not part of the stand-in");
        return new LinkedHashSet<>(values.keySet());
    }

    public List<?> getList(String key, List<?> fallback) {
        return find(key) instanceof List<?> list ? list : fallback;
    }

    /** Any value present is given as its text; the fallback covers a missing value only. */
    public String getString(String key, String fallback) {
        Object value = find(key);
        return value == null ? fallback : value.toString();
    }

    public int getInt(String key, int fallback) {
        return find(key) instanceof Number number ? number.intValue() : fallback;
    }

    public double getDouble(String key) {
        return get(key) instanceof Number number ? number.doubleValue() : 0.0D;
    }

    public boolean contains(String key, boolean ignoreDefault) {
        return (ignoreDefault ? find(key) : get(key)) != null;
    }

    /** Creates the sections on the way; a null value removes the key. */
    public void set(String key, Object value) {
        String[] parts = key.split("\\.");
        ConfigurationSection parent = parent(parts, value != null);
        if (parent == null) return;
        String last = parts[parts.length - 1];
        if (value == null) parent.values.remove(last);
        else parent.values.put(last, value);
    }

    /** This file's own value at the path, defaults aside. */
    protected Object find(String key) {
        String[] parts = key.split("\\.");
        ConfigurationSection parent = parent(parts, false);
        return parent == null ? null : parent.values.get(parts[parts.length - 1]);
    }

    /**
     * The section that holds the path's last part. With create, a missing part, or one holding a
     * plain value, becomes a new section; without it, such a part gives null.
     */
    private ConfigurationSection parent(String[] parts, boolean create) {
        ConfigurationSection section = this;
        for (int index = 0; index < parts.length - 1; index++) {
            Object child = section.values.get(parts[index]);
            if (!(child instanceof ConfigurationSection)) {
                if (!create) return null;
                child = new ConfigurationSection(root, section.fullPath(parts[index]));
                section.values.put(parts[index], child);
            }
            section = (ConfigurationSection) child;
        }
        return section;
    }

    /** Replaces the contents with parsed YAML; nested maps become sections. */
    protected void replaceWith(Map<?, ?> data) {
        values.clear();
        data.forEach((key, value) -> {
            String name = String.valueOf(key);
            if (value instanceof Map<?, ?> map) {
                ConfigurationSection child = new ConfigurationSection(root, fullPath(name));
                child.replaceWith(map);
                values.put(name, child);
            } else {
                values.put(name, value);
            }
        });
    }

    /** The contents as plain maps, ready to be written as YAML. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }

    private String fullPath(String key) {
        return path.isEmpty() ? key : path + "." + key;
    }
}
