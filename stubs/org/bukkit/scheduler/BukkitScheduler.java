// Stand-in for the Paper API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long tick;

    /**
     * Returns no BukkitTask, so nothing can cancel it.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(Map.entry(tick + delay, task));
    }

    /** Moves the clock on tick by tick, running each task when its tick comes. */
    public void tick(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            List<Map.Entry<Long, Runnable>> due = tasks.stream().filter(task -> task.getKey() <= tick).toList();
            tasks.removeAll(due);
            due.forEach(task -> task.getValue().run());
        }
    }
}
