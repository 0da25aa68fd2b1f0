// Stand-in for the Paper API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public class Bukkit {

    /**
     * Each new Server overwrites it; Bukkit.setServer refuses a second one.
     */
    static Server server;

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
