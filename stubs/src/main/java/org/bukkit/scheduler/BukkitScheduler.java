// Stand-in for the Paper server's API: runs plug-in tasks on the main thread a number of ticks later.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private record Task(long dueTick, Runnable task) {
    }

    private final Server server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    /** A delay below one tick still waits for the next tick. */
    public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        tasks.add(new Task(currentTick + Math.max(1L, delayTicks), task));
    }

    /** Called by the server once a tick: runs the tasks now due, in the order they were scheduled. */
    public void runDueTasks() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
        tasks.removeAll(due);
        for (Task task : due) {
            try {
                task.task().run();
            } catch (RuntimeException exception) {
                server.log("SEVERE", "Scheduler", "A scheduled task failed: " + exception);
            }
        }
    }
}
