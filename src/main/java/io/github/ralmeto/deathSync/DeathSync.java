/*
 * Runs a shared-fate hardcore challenge. The first player death marks the whole group as defeated
 * and the others are killed, until a restart clears that state. The plugin class owns the defeat
 * flag and the chat-mute flag, and hands itself to the command and listeners so they can read and
 * flip both. Enable builds the config and language managers before anything asks for messages,
 * then registers the listeners, applies the configured mute and binds the command.
 */
package io.github.ralmeto.deathSync;

import io.github.ralmeto.deathSync.command.DeathSyncCommand;
import io.github.ralmeto.deathSync.config.ConfigManager;
import io.github.ralmeto.deathSync.config.LanguageManager;
import io.github.ralmeto.deathSync.listener.ChatListener;
import io.github.ralmeto.deathSync.listener.PlayerDeathListener;
import io.github.ralmeto.deathSync.webhook.Webhook;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathSync extends JavaPlugin {
    private ConfigManager configManager;
    private LanguageManager languageManager;
    /**
     * Volatile because the chat listener reads it on the asynchronous chat thread, while commands
     * and reload write it on the main thread.
     */
    private volatile boolean chatMuted = false;

    /**
     * Set by the first death and cleared only by restart. While it is true, further deaths are
     * ignored, including the ones the plugin causes itself.
     */
    private boolean isGroupDefeated = false;
    @Override
    public void onEnable()
    {
        saveDefaultConfig();

        this.configManager = new ConfigManager(this);
        // Both managers must exist before the listeners and command are built, because their
        // constructors fetch the language manager once and keep it.
        this.languageManager = new LanguageManager(this);

        World world = getServer().getWorlds().getFirst();

        boolean hardcore = world.isHardcore() || getServer().isHardcore();
        if(!hardcore)
        {
            getLogger().info(languageManager.get("plugin.not_hardcore", "World is not in hardcore mode (optional)"));
        }

        Webhook webhook = new Webhook();
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this, webhook),this);

        getServer().getPluginManager().registerEvents(new ChatListener(this), this);

        if (configManager.isChatMuted()) {
            muteChatServer();
        }

        Objects.requireNonNull(getCommand("deathsync")).setExecutor(new DeathSyncCommand(this));

        getLogger().info(languageManager.get("plugin.enabled", "DeathSync enabled"));
    }

    @Override
    public void onDisable()
    {
        // Plugin shutdown logic
        getLogger().info(languageManager.get("plugin.disabled", "DeathSync disabled"));
    }

    public boolean isGroupDefeated() {
        return isGroupDefeated;
    }

    public void markGroupDefeated() {
        isGroupDefeated = true;
    }

    public void restart() {
        isGroupDefeated = false;
        getLogger().info(languageManager.get("command.restart_log", "Challenge restarted"));
    }

    public void reload() {
        reloadConfig();
        languageManager.loadLanguage();
        getLogger().info(languageManager.get("plugin.reloaded", "DeathSync reloaded"));
        // Mute state is rebuilt from the freshly reloaded config, so a toggle made with the mute
        // command is lost. Players also get a mute or unmute broadcast even if nothing changed.
        if (configManager.isChatMuted()) {
            muteChatServer();
        } else {
            unmuteChatServer();
        }
    }

    public void muteChatServer() {
        chatMuted = true;
        getLogger().info(languageManager.get("chat.muted_log", "Chat is muted"));
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(languageManager.get("chat.muted_message", "§cChat is muted"));
        }
    }

    public void unmuteChatServer() {
        chatMuted = false;
        getLogger().info(languageManager.get("chat.unmuted_log", "Chat is unmuted"));
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(languageManager.get("chat.unmuted_message", "§aChat is unmuted"));
        }
    }

    public boolean isChatMuted() {
        return chatMuted;
    }


    public ConfigManager getConfigManager()
    {
        return configManager;
    }

    public LanguageManager getLanguageManager()
    {
        return languageManager;
    }

}
