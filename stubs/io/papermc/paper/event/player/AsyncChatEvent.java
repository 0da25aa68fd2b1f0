// Stand-in for the Paper API.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Paper's event, it holds no message, viewers or renderer.
 */
public class AsyncChatEvent {

    private final Player player;
    private boolean cancelled;

    public AsyncChatEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
