// Stand-in for the Bukkit API's BukkitScheduler: hands tasks to the server's main thread.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The tasks that wait for the main thread.
 */
public class BukkitScheduler
{
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Runs the task on the main thread at the server's next tick.
     */
    public void runTask( JavaPlugin plugin, Runnable task )
    {
        tasks.add( task );
    }


    /**
     * Called by the server on its main thread: runs the tasks that wait.
     */
    public void tick()
    {
        for ( Runnable task = tasks.poll(); task != null; task = tasks.poll() )
        {
            task.run();
        }
    }
}
