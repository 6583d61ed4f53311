// Stand-in for the Bukkit API's AsyncPlayerChatEvent: a chat line that handlers may change or cancel.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A player's chat line, broadcast after the handlers unless one cancelled it.
 */
public class AsyncPlayerChatEvent
{
    private final Player player;
    private String message;
    private boolean cancelled;

    public AsyncPlayerChatEvent( Player player, String message )
    {
        this.player = player;
        this.message = message;
    }


    /**
     * The player who chatted.
     */
    public Player getPlayer()
    {
        return player;
    }


    /**
     * The line as it will be broadcast.
     */
    public String getMessage()
    {
        return message;
    }


    /**
     * Replaces the line that will be broadcast.
     */
    public void setMessage( String message )
    {
        this.message = message;
    }


    /**
     * True when the line will not be broadcast.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }


    /**
     * Stops the line being broadcast, or lets it through again.
     */
    public void setCancelled( boolean cancel )
    {
        cancelled = cancel;
    }
}
