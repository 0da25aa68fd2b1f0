/*
 * Reads the mute and webhook settings from the plugin config on every call, so values refreshed by
 * reloadConfig apply at once; mute and webhook default to off when absent.
 */
package io.github.ralmeto.deathSync.config;

import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }


    public boolean isChatMuted() {
        return plugin.getConfig().getBoolean("mute-chat", false);
    }

    public boolean isWebhookEnabled()
    {
        return plugin.getConfig().getBoolean("webhook.enabled", false);
    }

    public String getWebhookUrl()
    {
        return plugin.getConfig().getString("webhook.url", "YOUR_WEBHOOK_URL_HERE");
    }
}
