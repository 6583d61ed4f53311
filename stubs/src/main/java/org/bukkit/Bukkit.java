// Stand-in for the Bukkit API's Bukkit class: hands out the one running stand-in server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

/**
 * Static access to the running server.
 */
public final class Bukkit
{
    private static Server server;

    private Bukkit()
    {
    }


    /**
     * The running server.
     */
    public static Server getServer()
    {
        return server;
    }


    /**
     * The running server's scheduler.
     */
    public static BukkitScheduler getScheduler()
    {
        return server.getScheduler();
    }


    /**
     * Called by the server as it starts.
     */
    public static void setServer( Server running )
    {
        server = running;
    }
}
