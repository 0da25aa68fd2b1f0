// Stand-in for the Paper API.
package org.bukkit;

public class World {

    private final boolean hardcore;

    public World(boolean hardcore) {
        this.hardcore = hardcore;
    }

    public boolean isHardcore() {
        return hardcore;
    }
}
