package io.github.ralmeto.deathSync.listener;

import io.github.ralmeto.deathSync.DeathSync;
import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Blocks all player chat while the plugin's mute flag is set.
 */
public class ChatListener implements Listener {

    private final DeathSync plugin;

    public ChatListener(DeathSync plugin) {
        this.plugin = plugin;
    }
    @EventHandler
    public void onAsyncChat(AsyncChatEvent event) {
        // The event is asynchronous, so this reads the flag off the main thread; the flag is a
        // volatile field.
        if (plugin.isChatMuted()) {
            event.setCancelled(true);
            // Only the sender is told; the message itself is never delivered.
            event.getPlayer().sendMessage(plugin.getLanguageManager().get("chat.muted_message", "§cChat is muted"));
        }
    }
}
