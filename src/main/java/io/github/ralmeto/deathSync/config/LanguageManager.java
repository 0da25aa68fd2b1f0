package io.github.ralmeto.deathSync.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Texts of the configured language, from lang/<language>.yml in the data folder.
 */
public class LanguageManager {

    private final JavaPlugin plugin;
    private FileConfiguration language;

    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadLanguage();
    }

    /**
     * Reloads in place, as the listeners and the command keep this instance; a language with no file
     * throws.
     */
    public void loadLanguage() {
        // Defaults to en when config.yml has no language key; "language: de" reads lang/de.yml.
        String path = "lang/" + plugin.getConfig().getString("language", "en") + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        // Copied out of the jar only when absent, so a server owner's edits are kept.
        if (!file.exists()) {
            plugin.saveResource(path, false);
        }
        // Replaces the whole map, so keys removed from the file are gone after a reload.
        language = YamlConfiguration.loadConfiguration(file);
    }

    public String get(String path, String def) {
        return language.getString(path, def);
    }

    public boolean contains(String path) {
        return language.contains(path);
    }
}
