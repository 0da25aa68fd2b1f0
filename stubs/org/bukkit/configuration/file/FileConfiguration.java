// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Concrete here, while Bukkit's FileConfiguration is abstract and backed by a memory section.
 */
public class FileConfiguration {

    private final Map<?, ?> root;

    FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    /** Follows a dotted path into nested sections. */
    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }
}
