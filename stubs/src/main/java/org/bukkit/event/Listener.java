// Stand-in for the Bukkit API's Listener: marks a class whose @EventHandler methods get events.
package org.bukkit.event;

/**
 * A holder of event handlers.
 */
public interface Listener
{
}
