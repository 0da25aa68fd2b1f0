// Stand-in for the Paper API.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PrintStream out;
    private final boolean hardcore;
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(PrintStream out, boolean hardcore) {
        this.out = out;
        this.hardcore = hardcore;
        Bukkit.server = this;
    }

    /** Webhook threads print here too. */
    public synchronized void print(String line) {
        out.println(line);
    }

    public List<World> getWorlds() {
        return List.of(new World(hardcore));
    }

    public boolean isHardcore() {
        return hardcore;
    }

    /**
     * Bukkit returns a read-only view, but this stub hands out its own mutable list, which join
     * lines add to.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
